/*
 * Wraps one prepared OkHttp Request and sends it through the shared HttpClientManager clients.
 * Each send creates a new Call, so the same HttpCall can be executed more than once.
 */
package com.qq.gdt.action.http;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HttpCall {
        public final Request request;

        public HttpCall(Request request) {
            this.request = request;
        }

        /**
         * Blocks the caller and uses the client with the full interceptor chain.
         */
        public Response execute() throws IOException {
            return HttpClientManager.getInstance().getClient().newCall(request).execute();
        }

        public void enqueue(Callback callback) {
            HttpClientManager.getInstance().getClient().newCall(request).enqueue(callback);
        }

        /**
         * Sends through the plain client, which has only the header and retry interceptors.
         */
        public void enqueuePlain(Callback callback) {
            HttpClientManager.getInstance().getPlainClient().newCall(request).enqueue(callback);
        }
    }
