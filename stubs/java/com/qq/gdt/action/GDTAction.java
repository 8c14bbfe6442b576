// Stand-in for the Tencent GDT user-action SDK: records what it is given; not the real SDK.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    /** Every call, as [method name, arguments...], in call order. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        CALLS.add(Arrays.asList("init", context, userActionSetId, appSecretKey));
    }

    public static void logAction(String actionType) {
        CALLS.add(Arrays.asList("logAction", actionType));
    }

    public static void setUserUniqueId(String userId) {
        CALLS.add(Arrays.asList("setUserUniqueId", userId));
    }
}
