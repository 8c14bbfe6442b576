// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: the reply type (the stand-in client never produces one); not the real SDK.
package com.qq.gdt.action.http.core;

public class Response {
}
