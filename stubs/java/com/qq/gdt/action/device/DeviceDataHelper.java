// Stand-in for the Tencent GDT user-action SDK's DeviceDataHelper: answers from the device's permissions and an in-memory store; not the real SDK.
package com.qq.gdt.action.device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qq.gdt.action.multioprocess.store.ProcessStore;
import com.qq.gdt.action.multioprocess.store.StoreEntry;

public class DeviceDataHelper {
    public enum DataType { IMSI }

    public enum StoreType { IMSI_TYPE }

    private static final ProcessStore STORE = new ProcessStore();

    public static boolean hasPermission(Context context, DataType type) {
        return context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED;
    }

    public static ProcessStore getProcessStore() {
        return STORE;
    }

    public static StoreEntry getEntry(ProcessStore store, StoreType type) {
        return store.entry(type.name());
    }

    /** The stand-in keeps no freshness data, so it accepts no entry as still valid. */
    public static boolean isValid(String key, String value) {
        return false;
    }

    public static void saveEntry(String value, StoreEntry entry, ProcessStore store) {
        entry.value = value;
    }
}
