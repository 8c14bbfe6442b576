/*
 * Reads application meta-data from the manifest; getWeixinAppId prefers the static weixinAppId
 * field whenever it is non-empty.
 */
package app.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppConfig {
  public static String weixinAppId = "";
  public static String qqAppId = "";

  /**
   * Values are converted with toString, so an integer entry 12345 returns "12345". An absent key
   * or any lookup failure, including an app with no meta-data bundle, returns an empty string.
   */
  public static String readMetaData(Context context, String keyName) {
    try {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);
      Object appid = appInfo.metaData.get(keyName);
      if (appid != null) {
        return appid.toString();
      }
    } catch (Exception e) {
      // ignore
    }
    return "";
  }

  public static String getWeixinAppId(Context context) {
    if (!TextUtils.isEmpty(weixinAppId)) {
      return weixinAppId;
    }
    return readMetaData(context, "WEIXIN_APPID");
  }
}
