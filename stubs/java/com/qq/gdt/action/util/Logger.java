// Stand-in for the Tencent GDT user-action SDK's internal logger: records what it is given; not the real SDK.
package com.qq.gdt.action.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Logger {
    /** Every call, as [method name, arguments...], in call order. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void log(String message, Object... args) {
        CALLS.add(Arrays.asList("log", message, args));
    }

    public static void logError(String message, Throwable e) {
        CALLS.add(Arrays.asList("logError", message, e));
    }

    public static void logWarning(String message) {
        CALLS.add(Arrays.asList("logWarning", message));
    }
}
