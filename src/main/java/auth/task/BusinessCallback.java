package auth.task;

import android.os.Bundle;

import org.json.JSONObject;

public abstract interface BusinessCallback
{
  /**
   * Receives the result code, its text, message bundle and JSON object of a finished business step.
   */
  public abstract void onBusinessComplete(String resultCode, String resultDesc, Bundle msg, JSONObject jsonObj);
}
