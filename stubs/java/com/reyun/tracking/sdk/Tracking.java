// Stand-in for the Reyun tracking SDK: records what it is given; not the real SDK.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Tracking {
    /** Every call, as [method name, arguments...], in call order. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void setDebugMode(boolean debug) {
        CALLS.add(Arrays.asList("setDebugMode", debug));
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        CALLS.add(Arrays.asList("initWithKeyAndChannelId", context, parameters));
    }

    public static void setRegisterWithAccountID(String accountId) {
        CALLS.add(Arrays.asList("setRegisterWithAccountID", accountId));
    }

    public static void setLoginSuccessBusiness(String accountId) {
        CALLS.add(Arrays.asList("setLoginSuccessBusiness", accountId));
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        CALLS.add(Arrays.asList("setPayment", transactionId, paymentType, currencyType, amount));
    }

    public static void setAppDuration(long duration) {
        CALLS.add(Arrays.asList("setAppDuration", duration));
    }

    public static void exitSdk() {
        CALLS.add(Arrays.asList("exitSdk"));
    }
}
