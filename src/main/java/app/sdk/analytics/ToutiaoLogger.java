/*
 * Forwards AppLog log lines to Logcat at debug level under the tag "toutiao"; the constructor
 * argument is ignored.
 */
package app.sdk.analytics;

import android.util.Log;

import com.bytedance.applog.ILogger;

/**
 * 今日头条日志输出
 */
public class ToutiaoLogger implements ILogger {

    public ToutiaoLogger(ToutiaoState toutiaoState) {

    }

    @Override
    public void log(String s, Throwable throwable) {
        Log.d("toutiao", s, throwable);
    }
}
