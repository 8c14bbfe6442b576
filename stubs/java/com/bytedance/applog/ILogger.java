// Stand-in for the Bytedance (Toutiao) AppLog SDK's logger interface; not the real SDK.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
