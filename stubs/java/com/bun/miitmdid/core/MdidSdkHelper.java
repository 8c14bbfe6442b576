// Stand-in for the MSA OAID SDK 1.0.x (MdidSdkHelper): no identifier provider is present, so it
// answers "unsupported device" (1008612) and never calls the listener; not the real SDK.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return 1008612;
    }
}
