/*
 * Base for request builders: it holds the URL, extra headers and the underlying OkHttp builder,
 * and applyHeaders fills in the headers. The self type T lets setUrl return the subclass so calls
 * can chain.
 */
package com.qq.gdt.action.http;

import com.qq.gdt.action.device.Md5Hasher;

import okhttp3.Request;

import java.util.Map;

public abstract class RequestBuilder<T extends RequestBuilder> {
    public final Request.Builder requestBuilder = new Request.Builder();
    public String url;
    public Map<String, String> headers;

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }
    public void applyHeaders() {
        // The User-Agent value is the MD5 hex of a fixed prefix wrapped around the http.agent
        // system property, not the raw agent string.
        String hash = Md5Hasher.md5Hex("GDTActionSDK-[" + System.getProperty("http.agent") + "]", "UTF-8");
        requestBuilder.addHeader("User-Agent", hash);
        // Extra headers are added after User-Agent; addHeader appends, so names already present
        // are kept rather than replaced.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
    }
}
