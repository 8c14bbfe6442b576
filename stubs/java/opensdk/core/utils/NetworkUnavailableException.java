// Stand-in for the QQ open SDK's HttpUtils.NetworkUnavailableException (renamed); not the real SDK.
package opensdk.core.utils;

public class NetworkUnavailableException extends Exception {
    public NetworkUnavailableException(String message) {
        super(message);
    }
}
