// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: the media type text as given; not the real SDK.
package com.qq.gdt.action.http.core;

public class MediaType {
    public final String value;

    MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }
}
