// Stand-in for the MSA OAID SDK 1.0.x (JLibrary): loads nothing; not the real SDK.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
