package app.net;

/**
 * Status code, -1 until set, and body text, which stays null for non-200 replies.
 */
public class Response {
    public int code = -1;
    public String body = null;
}
