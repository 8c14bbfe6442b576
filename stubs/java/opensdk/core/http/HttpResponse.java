// Stand-in for the QQ open SDK's http response (renamed); not the real SDK.
package opensdk.core.http;

public interface HttpResponse {
    int getStatusCode();

    String getContent();

    long getRequestSize();

    long getResponseSize();
}
