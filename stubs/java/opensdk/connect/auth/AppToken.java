// Stand-in for the QQ open SDK's QQToken (renamed); not the real SDK.
package opensdk.connect.auth;

public class AppToken {
    public String appId;
}
