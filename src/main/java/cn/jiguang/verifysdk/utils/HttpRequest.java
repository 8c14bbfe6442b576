/*
 * A mutable holder that is filled in before HttpClient runs it. HttpClient reads every field, and
 * HttpClient.post adds its extra headers into this same map.
 */
package cn.jiguang.verifysdk.utils;

import android.net.Network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: url, the network to send it on (null = default network), timeouts, headers.
 */
public class HttpRequest {
    public final String url;
    public Network network;
    /**
     * Both timeouts are in milliseconds (10000 is 10 s). For HttpURLConnection, 0 means wait
     * without limit.
     */
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setHeader(String name, String value) {
        // The LinkedHashMap keeps insertion order. Setting an existing name again replaces its
        // value but keeps its first position.
        headers.put(name, value);
    }
}
