package app.net;

import android.util.Log;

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
            try {
                url = url.replace(" ", "%20");
            }catch (Exception e){
                try {
                    Log.e("DEMO_KIT", "Request_request Exception: " + e.getMessage());
                } catch (Exception exp) {
                }
            }
        }
        this.url = url;
    }
}
