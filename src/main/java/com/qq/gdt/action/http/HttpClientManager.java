/*
 * Holds the process-wide pair of OkHttp clients used by HttpCall. Both are built once in the
 * constructor: client with header, retry, sign and logging interceptors, and plainClient with only
 * the first two.
 */
package com.qq.gdt.action.http;

import com.qq.gdt.action.http.core.interceptor.HeaderInterceptor;
import com.qq.gdt.action.http.core.interceptor.LoggingInterceptor;
import com.qq.gdt.action.http.core.interceptor.RetryInterceptor;
import com.qq.gdt.action.http.core.interceptor.SignInterceptor;

import okhttp3.OkHttpClient;

public class HttpClientManager {
    public OkHttpClient client;
    public OkHttpClient plainClient;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile HttpClientManager instance;

    /**
     * The unsynchronized first check avoids locking once the instance exists, and the second check
     * inside the lock stops two threads from each building a manager.
     */
    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public HttpClientManager() {
        // Passing null makes each builder create its own default client.
        buildClient(null);
        buildPlainClient(null);
    }


    private void buildClient(OkHttpClient client) {
         // OkHttp runs application interceptors in the order added, so headers are set before
         // retry, signing and logging see the request.
         this.client = client!=null ? client : new OkHttpClient.Builder()
                 .addInterceptor(new HeaderInterceptor())
                 .addInterceptor(new RetryInterceptor(3))
                 .addInterceptor(new SignInterceptor())
                 .addInterceptor(new LoggingInterceptor())
                 .build();
    }

    private void buildPlainClient(OkHttpClient plainClient) {
        this.plainClient = plainClient!=null ? plainClient : new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new RetryInterceptor(3))
                .build();
    }


    /**
     * Returns a new builder on every call; nothing is shared between requests.
     */
    public static JsonRequestBuilder newRequest() {
        return new JsonRequestBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getPlainClient() {
        return plainClient;
    }
}
