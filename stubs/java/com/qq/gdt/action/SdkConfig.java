// Stand-in for the Tencent GDT user-action SDK's SdkConfig: holds a context and switch that nothing sets, so the IMSI lookup stays off; not the real SDK.
package com.qq.gdt.action;

import android.content.Context;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public Context context;
    public boolean enabled;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
