// Stand-in for the Tencent GDT user-action SDK's RetryInterceptor, an OkHttp interceptor: passes each request on unchanged and keeps its retry count; not the real SDK.
package com.qq.gdt.action.http.core.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /** Passes the request on unchanged. */
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
