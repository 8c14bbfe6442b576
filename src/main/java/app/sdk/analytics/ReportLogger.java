/*
 * Response callback that only logs whether a trace request succeeded or failed; the
 * AnalyticsReportUtil passed to the constructor is not stored.
 */
package app.sdk.analytics;

import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.SdkLog;

/**
 * 上报请求日志
 */
public class ReportLogger implements ResponseCallback {

    public ReportLogger(AnalyticsReportUtil reportUtil) {
    }


    @Override
    public void onSuccess(Response response) {
        SdkLog.log("AnalyticsReportUtil_analytics report success");
    }

    @Override
    public void onFailure(Request request, Exception e) {
        SdkLog.log("AnalyticsReportUtil_analytics report fail");
    }
}
