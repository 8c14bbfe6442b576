// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: the async callback type (the stand-in client calls it never); not the real SDK.
package com.qq.gdt.action.http.core;

public interface Callback {
}
