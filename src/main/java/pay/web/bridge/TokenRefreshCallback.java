/*
 * Receives the refresh-token reply for one PayQueryThread. Success starts a fresh query thread
 * carrying the new token pair, which waits its own ten seconds before querying; any other result
 * reports a failed payment through the owner.
 */
package pay.web.bridge;

import app.login.data.SdkUtils;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import api.response.TokenResponse;
import sdk.util.SdkLog;

public class TokenRefreshCallback implements ResponseCallback {
    public final PayQueryThread owner;

    public TokenRefreshCallback(PayQueryThread payQueryThread) {
        this.owner = payQueryThread;
    }

    @Override
    public void onSuccess(Response response) {
        TokenResponse tokenResponse = SdkUtils.fromJson(TokenResponse.class, response.body);
        // Only code 0 retries; any other result, or a failure, ends the status check as a failed
        // payment.
        if (tokenResponse!=null && tokenResponse.code == 0) {
            SdkLog.log("PayQueryThread" + "get token success");
            // A new thread is needed because a Thread object can be started only once.
            PayQueryThread thread = new PayQueryThread(this.owner.context, this.owner.orderNo, tokenResponse.token, tokenResponse.refreshToken, this.owner.payInfo);
            thread.start();
        } else {
            this.owner.notifyPayResult(false);
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        this.owner.notifyPayResult(false);
    }
}
