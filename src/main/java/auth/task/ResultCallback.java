/*
 * Callback given a type string and a JSONObject as its result.
 */
package auth.task;

import org.json.JSONObject;

public abstract interface ResultCallback
{
  public abstract void onResult(String type, JSONObject jsonObject);
}
