// Stand-in for the QQ open SDK's http service (renamed): the SDK's transport is not present, so
// every request fails with an IOException; not the real SDK.
package opensdk.core.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {
    public static HttpClient instance;
    public final Executor executor = new Executor();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public HttpResponse get(String url, Map<String, String> params) throws IOException {
        throw new IOException("QQ open SDK http service not present: " + url);
    }

    public HttpResponse post(String url, Map<String, String> params) throws IOException {
        throw new IOException("QQ open SDK http service not present: " + url);
    }

    public static class Executor {
        public HttpResponse postMultipart(String url, Map<String, String> params, HashMap<String, byte[]> files)
                throws IOException {
            throw new IOException("QQ open SDK http service not present: " + url);
        }
    }
}
