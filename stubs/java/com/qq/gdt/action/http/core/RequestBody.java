// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: a body as given; not the real SDK.
package com.qq.gdt.action.http.core;

public class RequestBody {
    public final MediaType contentType;
    public final byte[] content;

    RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(contentType, content);
    }
}
