// Stand-in for the Tencent GDT user-action SDK's permission check: answers from the device's granted permissions; not the real SDK.
package com.qq.gdt.action.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static boolean check(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
