package app.sdk.analytics;

/**
 * Plain purchase data holder; price is kept as text.
 */
public class PayInfo {
    public String payTime;
    public String payChannel;
    public String orderId;
    public String productName;
    public Integer quantity;
    public String productId;
    public String price;
    public String currency;

}
