/*
 * Dialog button handler that closes the controller's permission dialog, opens the system details
 * page for the given package and then finishes the activity.
 */
package sdk.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OpenSettingsListener implements DialogInterface.OnClickListener {
  public final PermissionManager controller;
  public final String packageName;
  public final Activity activity;

  public OpenSettingsListener(PermissionManager controller,
                              String packageName, Activity activity) {
    this.controller = controller;
    this.packageName = packageName;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (controller.dialog != null) {
      controller.dialog.cancel();
      controller.dialog = null;
    }
    // ACTION_APPLICATION_DETAILS_SETTINGS picks its app from this package: URI, so packageName
    // must name the app whose settings should open.
    Uri packageURI = Uri.parse("package:" + packageName);
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
    activity.startActivity(intent);
    activity.finish();
  }
}
