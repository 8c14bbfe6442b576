package app.sdk.analytics;

/**
 * Plain purchase data holder; the amount is in cents.
 */
public class PayInfo {
    public String userId;
    public String roleId;
    public String productType;
    public String productId;
    public Integer amount;
    public String productName;
    public String orderId;
    public String payChannel;

}
