package app.sdk;

/**
 * Plain holder for trace fields; boxed numbers may stay null when unset.
 */
public class TraceData {
    public String appId;
    public String eventType;
    public Integer amount;
    public String playerId;
    public String roleId;
    public Integer count;
    public String channelId;
    public String os;
    public String osVersion;
    public Integer timestamp;
    public String brand;
}
