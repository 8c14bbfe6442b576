// Stand-in for the QQ open SDK's CGI report manager (renamed): records the last report it is
// given, sends nothing; not the real SDK.
package opensdk.core;

public class Reporting {
    public static class RequestReporter {
        public static RequestReporter instance;
        public String lastUrl;
        public int lastResultCode;

        public static synchronized RequestReporter getInstance() {
            if (instance == null) {
                instance = new RequestReporter();
            }
            return instance;
        }

        public void report(String url, long startTime, long requestSize, long responseSize, int resultCode) {
            lastUrl = url;
            lastResultCode = resultCode;
        }
    }
}
