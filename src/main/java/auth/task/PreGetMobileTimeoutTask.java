/*
 * Keeps the helper, request params, app id, app key and token callback for handleTimeout.
 * handleTimeout sends them through AuthnHelper.sendRequest as a "preGetMobile" request with 3.
 */
package auth.task;

import android.content.Context;
import android.os.Bundle;

import auth.util.AuthLogger;
import auth.util.AuthTask;

public class PreGetMobileTimeoutTask extends AuthTask.Task {

	public final AuthnHelper helper;        
	public final Bundle params;        
	public final String appId;
	public final String appKey;
	public final TokenCallback callback;

	public PreGetMobileTimeoutTask(AuthnHelper helper, Context context, Bundle msg, Bundle params, String appId, String appKey, TokenCallback callback)
	{
		super(context, msg);
		this.helper = helper;
		this.params = params;
		this.appId = appId;
		this.appKey = appKey;
		this.callback = callback;
	}
	
    @Override
    public void handleTimeout()
    {
    	boolean success = AuthnHelper.sendRequest(helper, params, appId, appKey, "preGetMobile", 3, callback);
    	// On false nothing more happens. On true the timeout is logged and notifyResult gets "3"
    	// with the params.
    	if (success) {
    		AuthLogger.logInfo("AuthnHelper", "超时时间：" + helper.timeout);
    		AuthnHelper.notifyResult(helper, String.valueOf(3), params);
    	}
    }

}
