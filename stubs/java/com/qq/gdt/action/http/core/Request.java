// Stand-in for the Tencent GDT user-action SDK's internal HTTP client: a request as built, nothing more; not the real SDK.
package com.qq.gdt.action.http.core;

import java.util.ArrayList;
import java.util.List;

public class Request {
    public final String url;
    public final String method;
    public final List<String[]> headers;
    public final RequestBody body;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = new ArrayList<>(builder.headers);
        this.body = builder.body;
    }

    public static class Builder {
        String url;
        String method = "GET";
        final List<String[]> headers = new ArrayList<>();
        RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
