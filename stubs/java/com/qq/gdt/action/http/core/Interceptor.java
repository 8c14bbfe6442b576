// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: the interceptor type; not the real SDK.
package com.qq.gdt.action.http.core;

public interface Interceptor {
}
