/*
 * Dialog button handler that cancels and forgets the controller's permission dialog, then reports
 * denial. The controller's callback must be set before the button is pressed.
 */
package sdk.auth;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
  public final PermissionManager controller;

  public CancelClickListener(PermissionManager controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (controller.dialog != null) {
      controller.dialog.cancel();
      controller.dialog = null;
    }
    controller.callback.onPermissionDenied();
  }
}
