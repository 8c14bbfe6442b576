package auth.task;

import android.content.Context;
import android.os.Bundle;

import auth.util.AuthLogger;
import auth.util.AuthTask;

/**
 * Task run when a pre-get-mobile step times out. It mirrors the mobile-auth task but sends
 * "preGetMobile" with 3 instead of "mobileAuth" with 0.
 */
public class PreGetMobileTimeoutTask extends AuthTask.Task {

	public final AuthnHelper helper;        
	public final Bundle params;        
	public final String requestId;
	public final String sessionId;
	public final TokenCallback callback;

	public PreGetMobileTimeoutTask(AuthnHelper helper, Context context, Bundle msg, Bundle params, String requestId, String sessionId, TokenCallback callback)
	{
		super(context, msg);
		this.helper = helper;
		this.params = params;
		this.requestId = requestId;
		this.sessionId = sessionId;
		this.callback = callback;
	}
	
    @Override
    public void handleTimeout()
    {
    	boolean success = AuthnHelper.sendRequest(helper, params, requestId, sessionId, "preGetMobile", 3, callback);
    	if (success) {
    		AuthLogger.logInfo("AuthnHelper", "超时时间：" + helper.timeout);
    		AuthnHelper.notifyResult(helper, String.valueOf(3), params);
    	}
    }

}
