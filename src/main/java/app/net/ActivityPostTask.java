/*
 * Runnable that POSTs a body through HttpUtil, retrying when it throws, and delivers the result to
 * the callback on the activity's UI thread.
 */
package app.net;

import android.app.Activity;

import java.io.IOException;

public final class ActivityPostTask implements Runnable {

    public final Request request;
    public final String body;
    public final Activity activity;
    public final ResponseCallback callback;

    public ActivityPostTask(Request request, String body, Activity activity, ResponseCallback callback) {
        this.request = request;
        this.body = body;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // count starts at 1 for the first attempt, so retryCount caps the total number of
        // attempts: with the default of 3, the loop ends when the third attempt fails.
        int count = 1;
        while (true) {
            try {
                final Response response = HttpUtil.post(request, body);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-200 reply is not retried, because HttpUtil.post returns such
                            // codes instead of throwing; it goes straight to onFailure with a
                            // generic IOException.
                            if (response.code == 200) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailure(request, new IOException("Server Side is Error!"));
                            }
                        }
                    });
                }
                return;
            } catch (Exception e) {
                if (++count > request.retryCount) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The caught exception is replaced by a generic IOException, so
                                // the callback never sees the underlying cause.
                                callback.onFailure(request, new IOException("Server Side is Error!"));
                            }
                        });
                    }
                    return;
                }
            }
        }
    }
}
