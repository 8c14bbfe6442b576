package auth.task;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import auth.ui.LoginUiConfig;
import auth.util.AuthLogger;
import android.text.TextUtils;

import org.json.JSONObject;

public class BusinessCompleteListener implements BusinessCallback
{
  public final AuthnHelper.TimeoutRunnable listener;
  public final AuthnHelper helper;
  
  @Override
  public void onBusinessComplete(String resultCode, String resultDesc, Bundle msg, JSONObject js)
  {
    AuthLogger.logDebug("onBusinessComplete", "onBusinessComplete");
    // only the first of the result and the timeout is handled
    boolean firstRespond;
    // The done flag is read and set under the lock so only one caller, the result or the timeout,
    // goes on. Later calls do nothing.
    synchronized (this.listener)
    {
      firstRespond = !this.listener.done;
      this.listener.done = true;
    }
    if (firstRespond)
    {
      // The first response removes the pending timeout runnable so it cannot fire afterwards.
      helper.handler.removeCallbacks(listener);
      // Only login type 1 with this text and a non-empty traceId opens the login activity. Every
      // other result goes to notifyComplete.
      if ((1 == msg.getInt("logintype")) && "显示登录取号成功".equals(resultDesc)
          && !TextUtils.isEmpty(msg.getString("traceId")))
      {
          final Context context = this.helper.context;
          LoginUiConfig config = AuthnHelper.config;
          String enterAnim = config.enterAnim;
          String exitAnim = config.exitAnim;
          
          try
          {
            Intent intent = new Intent();
            intent.setClassName(context, "com.cmic.sso.sdk.activity.LoginAuthActivity");
            intent.putExtras(msg);
            // NEW_TASK is set because the start may come from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The custom animation is used only when both the enter and the exit animation are set.
            if ((enterAnim != null) && (exitAnim != null))
            {
            	a.b.a.a.d_2 compat = null;
            	ActivityOptions anim = ActivityOptions.makeCustomAnimation(context, app.auth.util.AccountUtils.getAnimId(context, enterAnim), app.auth.util.AccountUtils.getAnimId(context, exitAnim));
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            		compat = new a.b.a.a.d_2.c_2(anim);
            	}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            		compat = new a.b.a.a.d_2.b_2(anim);
            	}else{
            		compat = new a.b.a.a.d_2.a_2(anim);
            	}
            	context.startActivity(intent, compat.a.toBundle());
            } else {
            	context.startActivity(intent);
            }
          } catch (Exception e) {
        	  e.printStackTrace();
        	  // If the animated start fails, it is retried once without options. Without both
        	  // animations nothing is retried; then, or when the retry fails too, notifyComplete
        	  // gets the error with code -1.
        	  if ((enterAnim != null) && (exitAnim != null))
              {
                  Intent intent = new Intent();
                  intent.setClassName(context, "com.cmic.sso.sdk.activity.LoginAuthActivity");
                  intent.putExtras(msg);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  try {
                      context.startActivity(intent);
                      return;
                  } catch (Exception retryError) {
                      e = retryError;
                  }
              }
              this.helper.notifyComplete("-1", resultDesc, msg, js, e);
          }
      } else {
    	  this.helper.notifyComplete(resultCode, resultDesc, msg, js, null);
      }
    }
  }
  
  public BusinessCompleteListener(AuthnHelper authnHelper, AuthnHelper.TimeoutRunnable listener)
  {
    this.helper = authnHelper;
    this.listener = listener;
  }
}
