// Stand-in for the QQ open SDK's HttpUtils.HttpStatusException (renamed); not the real SDK.
package opensdk.core.utils;

public class HttpStatusException extends Exception {
    public HttpStatusException(int statusCode) {
        super("http status " + statusCode);
    }
}
