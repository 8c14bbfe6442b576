package app.net;

/**
 * Outcome callback: a response on success, or the request and its cause on failure.
 */
public interface ResponseCallback {

    void onSuccess(Response response);

    void onFailure(Request request, Exception exception);
}
