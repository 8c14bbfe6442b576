package auth.task;

import android.os.Bundle;

import org.json.JSONObject;

public abstract interface BusinessCallback
{
  /**
   * Receives the action, return code, message bundle and JSON object of a finished business step.
   */
  public abstract void onBusinessComplete(String action, String retCode, Bundle msg, JSONObject jsonObj);
}
