// Stand-in for the Bytedance (Toutiao) AppLog SDK's GameReportHelper: records what it is given; not the real SDK.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    /** Every call, as [method name, arguments...], in call order. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void onEventRegister(String method, boolean success) {
        CALLS.add(Arrays.asList("onEventRegister", method, success));
    }

    public static void onEventCreateGameRole(String roleId) {
        CALLS.add(Arrays.asList("onEventCreateGameRole", roleId));
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
            String paymentChannel, String currency, boolean success, int currencyAmount) {
        CALLS.add(Arrays.asList("onEventPurchase", contentType, contentName, contentId, contentNum, paymentChannel,
                currency, success, currencyAmount));
    }
}
