/*
 * Stores the helper, request params, app id, app key and token callback so that handleTimeout can
 * pass them to AuthnHelper.sendRequest as a "mobileAuth" request with 0. The context and msg go
 * only to the AuthTask.Task constructor.
 */
package auth.task;

import android.content.Context;
import android.os.Bundle;

import auth.util.AuthLogger;
import auth.util.AuthTask;

public class MobileAuthTimeoutTask extends AuthTask.Task
{
  public final AuthnHelper helper;        
  public final Bundle params;        
  public final String appId;
  public final String appKey;
  public final TokenCallback callback;
  
  @Override
  public void handleTimeout()
  {
    boolean mobileAuthSuccess = AuthnHelper.sendRequest(this.helper, this.params, this.appId, this.appKey, "mobileAuth", 0, this.callback);
    // Only a true result from sendRequest logs the helper's timeout and calls notifyResult with
    // "3" and the same params.
    if (mobileAuthSuccess)
    {
      AuthLogger.logInfo("AuthnHelper", "超时时间：" + this.helper.timeout);
      AuthnHelper.notifyResult(this.helper, String.valueOf(3), this.params);
    }
  }
  
  public MobileAuthTimeoutTask(AuthnHelper authnHelper, Context context, Bundle msg, Bundle params, String appId, String appKey, TokenCallback callback)
  {
    super(context, msg);
    this.helper = authnHelper;
    this.params = params;
    this.appId = appId;
    this.appKey = appKey;
    this.callback = callback;
  }
}
