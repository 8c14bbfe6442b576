/*
 * Receives an integer code and a JSONObject through onGetTokenComplete.
 */
package auth.task;

import org.json.JSONObject;

public abstract interface TokenCallback
{
  public abstract void onGetTokenComplete(int code, JSONObject jsonObject);
}
