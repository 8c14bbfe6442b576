/*
 * Each call posts one trace body to the fixed report endpoint, as a PostTask handed to
 * HttpUtil.executor, and reports the outcome only to the log. Callers get no result back. The body
 * is sent exactly as given, whether JSON from initAnalytics or a form string from TraceEvent.
 */
package app.sdk.analytics;

import app.net.HttpUtil;
import app.net.PostTask;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.SdkLog;

public class AnalyticsReportUtil {

    public static AnalyticsReportUtil instance;

    public static synchronized AnalyticsReportUtil getInstance() {
        if (instance == null) {
            instance = new AnalyticsReportUtil();
        }
        return instance;
    }


        /**
         * 上报行为轨迹 广告数据
         *
         * @param requestBody 请求参数
         */
        public void reportTrace(String requestBody) {
            // A new anonymous callback is made per call; it logs the same lines as ReportLogger.
            ResponseCallback rspCallback = new ResponseCallback() {

                @Override
                public void onSuccess(Response response) {
                    SdkLog.log("AnalyticsReportUtil_analytics report success");
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    SdkLog.log("AnalyticsReportUtil_analytics report fail");
                }
            };

            String REPORT_URL = "https://ads.sdk.example/trace/ocean";
            Request request = new Request(REPORT_URL);
            PostTask postTask = new PostTask(request, requestBody, rspCallback);
            HttpUtil.executor.execute(postTask);
        }

}
