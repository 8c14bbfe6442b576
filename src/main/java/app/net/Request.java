package app.net;

import java.util.Map;

public class Request {
    public String url;
    public Map<String, String> headers;
    /**
     * Both timeouts are in milliseconds, 20 seconds by default.
     */
    public int connectTimeout = 20000;
    public int readTimeout = 20000;
    /**
     * Total attempts, not extra retries after the first.
     */
    public int retryCount = 3;

    public Request(String url) {
        // Only spaces are encoded, so a query keeps its "?", "&" and "="; "a/b c?d=e f" becomes
        // "a/b%20c?d=e%20f".
        if(url.contains(" ")){
            url = url.replace(" ", "%20");
        }
        this.url = url;
    }
}
