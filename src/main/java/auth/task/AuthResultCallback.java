/*
 * Callback with separate success and failure methods, each given a Context and a JSONObject.
 */
package auth.task;

import android.content.Context;

import org.json.JSONObject;

public abstract interface AuthResultCallback
{
	public abstract void onAuthSuccess(Context paramContext, JSONObject paramJSONObject);
    public abstract void onAuthFailure(Context paramContext, JSONObject paramJSONObject);
}
