package sdk.auth;

import android.Manifest;
import android.app.AlertDialog;

/**
 * Holds the permissions the SDK asks for, the permission dialog and the listener of the request.
 */
public class PermissionManager {
	public static PermissionManager instance;

	/**
	 * Checked and requested together when the privacy terms are accepted.
	 */
	public static String[] requiredPermissions = new String[]{
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Shared with the dialog listeners, which cancel it and set it back to null.
	 */
	public AlertDialog dialog;

	public PermissionListener callback;

	public interface PermissionListener {
		void onPermissionDenied();

		void onPermissionGranted();
	}
}
