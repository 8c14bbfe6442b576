/*
 * Runnable that POSTs through HttpUtil on the calling thread, retries on any thrown exception up
 * to request.retryCount attempts in total, and reports to the callback on that same thread.
 */
package app.net;

import java.io.IOException;

public final class PostTask implements Runnable {

    public final Request request;
    public final String body;
    public final ResponseCallback callback;

    public PostTask(Request request, String body, ResponseCallback callback) {
        this.request = request;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        int count = 1;
        while (true) {
            try {
                Response response = HttpUtil.post(request, body);
                if (response.code == 200) {
                    callback.onSuccess(response);
                } else {
                    // A non-200 reply ends the loop at once; only thrown exceptions are retried.
                    callback.onFailure(request, new IOException("Server Side is Error!"));
                }
                return;
            } catch (Exception e) {
                if (++count > request.retryCount) {
                    // The last exception itself is passed on, unlike in ActivityPostTask.
                    callback.onFailure(request, e);
                    return;
                }
            }
        }
    }
}
