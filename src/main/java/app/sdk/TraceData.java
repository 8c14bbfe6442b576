package app.sdk;

/**
 * A pay order's fields, named as the page sends them; boxed numbers may stay null when unset.
 */
public class TraceData {
    public String playerId;
    public String gameOrderNo;
    public Integer roleLevel;
    public String roleId;
    public String roleName;
    public Integer time;
    public String sign;
    public String productId;
    public String productName;
    public Integer amount;
    public String ext;
}
