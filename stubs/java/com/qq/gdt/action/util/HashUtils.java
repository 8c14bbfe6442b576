// Stand-in for the Tencent GDT user-action SDK's HashUtils: records its input and hands it back unhashed; not the real SDK.
package com.qq.gdt.action.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HashUtils {
    /** Every text given to hash, in call order. */
    public static final List<String> INPUTS = Collections.synchronizedList(new ArrayList<>());

    public static String hash(String text) {
        INPUTS.add(text);
        return text;
    }
}
