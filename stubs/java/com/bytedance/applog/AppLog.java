// Stand-in for the Bytedance (Toutiao) AppLog SDK: records what it is given; not the real SDK.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** Every call, as [method name, arguments...], in call order. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, InitConfig config) {
        CALLS.add(Arrays.asList("init", context, config));
    }

    public static void setUserUniqueID(String id) {
        CALLS.add(Arrays.asList("setUserUniqueID", id));
    }

    public static void onResume(Context context) {
        CALLS.add(Arrays.asList("onResume", context));
    }

    public static void onPause(Context context) {
        CALLS.add(Arrays.asList("onPause", context));
    }
}
