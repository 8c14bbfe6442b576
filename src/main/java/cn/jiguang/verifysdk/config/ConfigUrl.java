/*
 * Returns the config endpoint: a fixed host by default, or baseUrl plus the same path when
 * useCustomBase is true.
 */
package cn.jiguang.verifysdk.config;

public class ConfigUrl {

    public static boolean useCustomBase = false;
    public static String baseUrl;

    public static String getConfigUrl() {
        return useCustomBase ? (baseUrl + "/config/ver/v4/android") : "https://sdk.verification.jiguang.cn/config/ver/v4/android";
    }
}
