package app.net;

import java.io.IOException;

/**
 * Runnable that GETs through HttpUtil and retries on IOException, which includes the exception get
 * throws for non-200 codes. After request.retryCount attempts it passes the last exception to
 * onFailure.
 */
public final class RetryGetTask implements Runnable{

    public final Request request;
    public final ResponseCallback callback;

    public RetryGetTask(Request request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        // count counts attempts, so the default retryCount of 3 allows three GETs.
        int count = 1;
        while (true) {
            try {
                Response response = HttpUtil.get(request);
                if (response.code == 200){
                    callback.onSuccess(response);
                }else {
                    callback.onFailure(request, new IOException("Server Side is Error!"));
                }
                return;
            } catch (IOException e) {
               if (++count > request.retryCount){
                   callback.onFailure(request, e);
                   return;
               }
            }
        }
    }
}
