// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: the SignInterceptor type, which does nothing here; not the real SDK.
package com.qq.gdt.action.http.core.interceptor;

import com.qq.gdt.action.http.core.Interceptor;

public class SignInterceptor implements Interceptor {
}
