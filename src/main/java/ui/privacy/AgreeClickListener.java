/*
 * Handles acceptance of the privacy terms: it closes the dialog, records consent and starts the
 * permission request. A PermissionCallback wrapping the PermissionRequest is registered on the
 * shared PermissionManager. On API 23 and later, if a required permission is missing, the system
 * request is started and the method returns. Otherwise the grant is reported at once.
 */
package ui.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import app.auth.util.PermissionRunnable;
import app.sdk.PermissionCallback;
import app.sdk.PermissionRequest;
import sdk.auth.PermissionManager;
import sdk.auth.PermissionRequester;
import sdk.util.PrefsHelper;

public final class AgreeClickListener implements View.OnClickListener {
  public final Dialog dialog;
  public final Activity activity;
  public final PermissionRequester callback;

  public AgreeClickListener(Dialog dialog, Activity activity, PermissionRequester callback) {
    this.dialog = dialog;
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * The requester given to the constructor must be a PermissionRequest, or the cast below throws
   * ClassCastException.
   */
  @Override
  public void onClick(View v) {
    // 关闭隐私政策对话框
    dialog.dismiss();

    // 保存用户同意状态
    PrefsHelper.getInstance(activity).put("privacy_is_agree", true);

    // 回调执行权限请求, 委托PermissionRequest执行权限请求
    final PermissionRequest permissionRequest = (PermissionRequest)callback;
    if (permissionRequest == null) {
      throw null;
    }
    // Created lazily and shared through the static field, so any later code that reads
    // PermissionManager.instance sees the callback set here.
    if (PermissionManager.instance == null) {
      PermissionManager.instance = new PermissionManager();
    }
    final PermissionManager helper = PermissionManager.instance;
    final Activity requestActivity = permissionRequest.activity;
    final PermissionCallback permissionCallback = new PermissionCallback(permissionRequest);
    helper.callback = permissionCallback;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Log.d("sdk", "------ 权限申请开始 ------");
      final ArrayList<String> permissionList = new ArrayList<String>();
      // Example: with READ_PHONE_STATE granted and WRITE_EXTERNAL_STORAGE not, the list holds one
      // entry, so the request below is made.
      for (int i = 0; i < PermissionManager.requiredPermissions.length; i++) {
        final int permissionResult = PermissionChecker.checkSelfPermission(requestActivity, PermissionManager.requiredPermissions[i]);
        if (permissionResult != PermissionChecker.PERMISSION_GRANTED) {
          permissionList.add(PermissionManager.requiredPermissions[i]);
        }
      }
      if (permissionList.size() > 0) {
        // The request asks for the full requiredPermissions array with request code 1024, and the
        // answer arrives in the activity's permission-result callback.
        final String[] permissionsArr = PermissionManager.requiredPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (requestActivity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
            ((ActivityCompat.RequestPermissionsRequestCodeValidator) requestActivity).validateRequestPermissionsRequestCode(1024);
          }
          requestActivity.requestPermissions(permissionsArr, 1024);
        } else {
          if (requestActivity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            new Handler(Looper.getMainLooper()).post(new PermissionRunnable(permissionsArr, requestActivity, 1024));
          }
        }
        return;
      }
    }
    // Reached below API 23, or when every required permission is already granted.
    permissionCallback.onPermissionGranted();
  }
}
