package cn.jiguang.verifysdk.utils;

/**
 * Status code and body of a reply; code -1 with the error text when no reply came.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    /**
     * body may be null when a failed exchange had no exception message.
     */
    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
