// Stand-in for the Tencent GDT user-action SDK's LoggingInterceptor, an OkHttp interceptor: passes each request on unchanged; not the real SDK.
package com.qq.gdt.action.http.core.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    /** Passes the request on unchanged. */
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
