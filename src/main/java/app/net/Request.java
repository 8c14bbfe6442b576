package app.net;

import android.util.Log;

import java.net.URLEncoder;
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
        // Only the part after the last "/" is encoded; "a/b c" becomes "a/b%20c".
        if(url.contains(" ")){
            try {
                url = url.substring(0, url.lastIndexOf("/") + 1) + URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
                // URLEncoder turns spaces into "+", which is rewritten to "%20" for a path.
                url = url.replaceAll("\\+", "%20");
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
