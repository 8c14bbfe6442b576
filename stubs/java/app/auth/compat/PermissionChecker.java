// Stand-in for the support library's PermissionChecker (renamed): answers from the device's
// permission state; not the real library.
package app.auth.compat;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
