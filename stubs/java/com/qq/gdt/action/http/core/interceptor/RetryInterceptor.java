// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: the RetryInterceptor type, which only keeps its count here; not the real SDK.
package com.qq.gdt.action.http.core.interceptor;

import com.qq.gdt.action.http.core.Interceptor;

public class RetryInterceptor implements Interceptor {
    public final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
