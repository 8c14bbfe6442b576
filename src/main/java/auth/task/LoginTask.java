/*
 * Task that, when its timeout fires, sends a loginAuth request through the helper with the stored
 * bundle, client id, secret and listener. Only when that send returns true does it log the
 * helper's timeout and report result code 3 with the same bundle.
 */
package auth.task;

import android.content.Context;
import android.os.Bundle;

import auth.util.AuthLogger;
import auth.util.AuthTask;

public class LoginTask extends AuthTask.Task {
    public final AuthnHelper helper;
    public final Bundle bundle;
    public final String clientId;
    public final String secret;
    public final TokenCallback listener;

    public LoginTask(AuthnHelper helper, Context con, Bundle baseBundle, Bundle bundle, String clientId, String secret, TokenCallback listener) {
        super(con, baseBundle);

        this.helper = helper;

        this.clientId = clientId;
        this.secret = secret;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public void handleTimeout() {
        if (!AuthnHelper.sendRequest(helper, bundle, clientId, secret, "loginAuth", 1, listener)) {
            return;
        }

        AuthLogger.logInfo("AuthnHelper", "超时时间：" + helper.timeout);
        AuthnHelper.notifyResult(helper, String.valueOf(3), bundle);
    }
}
