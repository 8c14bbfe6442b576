/*
 * Builds a JSON POST request from a byte array body and the URL and headers set on the base
 * builder.
 */
package com.qq.gdt.action.http;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonRequestBuilder extends RequestBuilder<JsonRequestBuilder> {
    public byte[] body;
    public JsonRequestBuilder setBody(byte[] body) {
        this.body = body;
        return this;
    }

    /**
     * Headers are added before post and url are set; all of them go into the one Request.Builder
     * inherited from the base class.
     */
    public HttpCall buildCall() {
        applyHeaders();
        Request request = requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).url(url).build();
        return new HttpCall(request);
    }
}
