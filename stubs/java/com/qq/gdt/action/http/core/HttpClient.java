// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: records the requests it is given and sends nothing; not the real SDK.
package com.qq.gdt.action.http.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HttpClient {
    /** Every call made on any client, as [execute|enqueue, client, request(, callback)], in call order. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public final List<Interceptor> interceptors;

    HttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public class Call {
        public final Request request;

        Call(Request request) {
            this.request = request;
        }

        /** The stand-in has no network: records the request and fails. */
        public Response execute() throws IOException {
            CALLS.add(Arrays.asList("execute", HttpClient.this, request));
            throw new IOException("stand-in GDT HttpClient sends nothing");
        }

        /** The stand-in has no network: records the request; the callback is never called. */
        public void enqueue(Callback callback) {
            CALLS.add(Arrays.asList("enqueue", HttpClient.this, request, callback));
        }
    }

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(interceptors);
        }
    }
}
