/*
 * Dialog button handler that shuts the app down whichever button invokes it: it fetches the SDK
 * singleton, finishes the activity, then ends the whole process with System.exit(0).
 */
package app.h5.bridge;

import android.content.DialogInterface;

import app.sdk.GameSdk;

import com.dorratia.h5.MainActivity;

public class ExitClickListener implements android.content.DialogInterface.OnClickListener {

	public final MainActivity activity;

	public ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameSdk.getInstance();
		activity.finish();
		System.exit(0);
	}
}
