// Stand-in for the Tencent GDT user-action SDK's ActionUtils: records what it is given; not the real SDK.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ActionUtils {
    /** Every call, as [method name, arguments...], in call order. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void onRegister(String method, boolean success) {
        CALLS.add(Arrays.asList("onRegister", method, success));
    }

    public static void onLogin(String method, boolean success) {
        CALLS.add(Arrays.asList("onLogin", method, success));
    }

    public static void onCreateRole(String roleId) {
        CALLS.add(Arrays.asList("onCreateRole", roleId));
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
            int value, boolean success) {
        CALLS.add(Arrays.asList("onPurchase", type, name, id, num, channel, currency, value, success));
    }
}
