/*
 * Looks up the SIM subscriber ID (IMSI) for the SDK, with a per-process store as a cache in front
 * of TelephonyManager. getImsiFromContext returns an empty string early when the SDK is disabled,
 * when DeviceDataHelper denies the IMSI data type, or when hasSimCard reports no SIM. Otherwise it
 * reads the stored entry, queries the system only when that entry is empty and not valid, and
 * writes the result back through DeviceDataHelper.saveEntry. The method is synchronized, so
 * concurrent callers share one read-query-save sequence.
 */
package com.qq.gdt.action.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qq.gdt.action.SdkConfig;
import com.qq.gdt.action.multioprocess.store.ProcessStore;
import com.qq.gdt.action.multioprocess.store.StoreEntry;
import com.qq.gdt.action.util.Logger;
import com.qq.gdt.action.util.PermissionChecker;

public final class ImsiUtils {

    /**
     * Uses the SDK's global context and skips the READ_PHONE_STATE check, so only the checks
     * inside getImsiFromContext apply.
     */
    public static String getImsi() {
        return getImsiFromContext(SdkConfig.getInstance().getContext(), false);
    }

    /**
     * Any Throwable not caught by the inner block lands in the outer catch and yields an empty
     * string, so callers never get null from this path.
     */
    public static synchronized String getImsiFromContext(Context context, boolean checkPermission) {
        try {
            if (!SdkConfig.getInstance().isEnabled()) {
                return "";
            }
            if (!DeviceDataHelper.hasPermission(context, DeviceDataHelper.DataType.IMSI)) {
                return "";
            }
            if (!hasSimCard()) {
                Logger.log("imsi no sim card", new Object[0]);
                return "";
            }
            String imsi = "";
            ProcessStore processStore = DeviceDataHelper.getProcessStore();
            StoreEntry entry = DeviceDataHelper.getEntry(processStore, DeviceDataHelper.StoreType.IMSI_TYPE);
            try {
                imsi = entry.read();
                // A non-empty stored value, or an entry that DeviceDataHelper.isValid accepts,
                // ends the lookup here without touching TelephonyManager.
                if (!TextUtils.isEmpty(imsi) || DeviceDataHelper.isValid(entry.getKey(), entry.getValue())) {
                    return imsi;
                }
                // With checkPermission true and the permission missing, this returns before the
                // stored entry is removed.
                if (checkPermission && !PermissionChecker.check(context, "android.permission.READ_PHONE_STATE")) {
                    return imsi;
                }
                // From here imsi is still empty, so every early return below gives an empty string
                // after the old entry has been removed.
                entry.remove();
                if (context == null) {
                    return imsi;
                }
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    return imsi;
                }
                Object systemService = applicationContext.getSystemService("phone");
                if (!(systemService instanceof TelephonyManager)) {
                    return imsi;
                }
                TelephonyManager telephonyManager = (TelephonyManager) systemService;
                if (telephonyManager == null) {
                    return imsi;
                }
                // A failure here or above is only logged by the inner catch, and execution
                // continues to saveEntry with whatever imsi held at that moment.
                imsi = telephonyManager.getSubscriberId();
            } catch (Throwable e) {
                Logger.log("getSubscriberId throwable" + e, new Object[0]);
            }
            // Runs on both the normal path and after the inner catch, so an empty result is saved
            // too.
            DeviceDataHelper.saveEntry(imsi, entry, processStore);
            return imsi;
        } catch (Throwable e) {
            Logger.log("getSubscriberId outside throwable" + e, new Object[0]);
            return "";
        }
    }

    /**
     * Defaults to true, so a missing service or any exception while reading the SIM state is
     * treated as having a SIM.
     */
    public static boolean hasSimCard() {
        boolean hasSim = true;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) SdkConfig.getInstance().getContext().getSystemService("phone");
            int simState = telephonyManager.getSimState();
            // Only the UNKNOWN and ABSENT states count as no SIM; any other state leaves hasSim
            // true.
            if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
                hasSim = false;
            }
        } catch (Throwable e) {
            Logger.log("hasSimCard e =" + e, new Object[0]);
        }
        Logger.log(hasSim ? "has sim" : "no sim", new Object[0]);
        return hasSim;
    }
}
