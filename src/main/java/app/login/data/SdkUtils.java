/*
 * Keeps login accounts in a local SQLite table through DbHelper and session fields in preferences
 * through PrefsHelper, sends OpenAPI HTTP requests with retry and result reporting, and offers
 * resource, file, device, WebView and environment helpers. Account writes pass
 * InputValidator.checkAccount and then update or insert the row depending on whether it already
 * exists, and reads copy DbHelper.Account fields back into a new AccountInfo. requestOpenApi
 * resolves the URL and calls openUrl, which turns a Bundle into string and binary maps through
 * bundleToMap; failures become negative report codes, partly through getIoErrorCode. Nothing here
 * assigns appContext, so getAppPackageName returns "" until it is set elsewhere. getRiskLevel runs
 * four environment probes and folds them into a bit mask, using readFileToBytes and
 * isSuspiciousMapping.
 */
package app.login.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.model.AccountInfo;
import sdk.util.JsonParsable;
import sdk.util.PrefsHelper;
import common.util.StringUtils;

import okhttp3.HttpUrl;

import opensdk.connect.auth.AppToken;
import opensdk.connect.tracking.EventTracker;
import opensdk.core.Reporting;
import opensdk.core.http.HttpClient;
import opensdk.core.http.HttpResponse;
import opensdk.core.log.SdkLog;
import opensdk.core.log.StorageInfo;
import opensdk.core.utils.ConfigStore;
import opensdk.core.utils.HttpStatusException;
import opensdk.core.utils.NetworkUnavailableException;
import opensdk.core.utils.OpenUtils;
import opensdk.core.utils.ServerSettings;
import opensdk.env.guard.EncodedStrings;
import opensdk.env.guard.MainThreadProbe;
import opensdk.env.guard.RiskUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.NotActiveException;
import java.io.NotSerializableException;
import java.io.OptionalDataException;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;
import java.io.SyncFailedException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.io.WriteAbortedException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileLockInterruptionException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils
{
	/**
	 * Shared static context, read through getContext and returned as it is, null included.
	 */
	public static Context appContext;
	public static int APP_ID = 105548;

    public static final Context getContext() {
        return appContext;
    }

    /**
     * Guards against an unset context so callers get "" instead of a NullPointerException.
     */
    public static final String getAppPackageName() {
        if (getContext() == null) {
            return "";
        }
        return getContext().getPackageName();
    }

	/**
	 * Every AccountInfo field, bindPhone included, is copied into a DbHelper.Account before the
	 * write.
	 */
	public static void saveAccountInfo(Context context, AccountInfo accountInfo) {
		// An account is saved only when the validator returns "1" for its openId. An existing
		// record is updated, and a new one is inserted. lastLoginTime keeps the caller's value.
		if (InputValidator.checkAccount(accountInfo.openId, context).equals("1")) {
			DbHelper instance = DbHelper.getInstance(context);
			DbHelper.Account account = new DbHelper.Account();
			account.openId = accountInfo.openId;
			account.token = accountInfo.token;
			account.refreshToken = accountInfo.refreshToken;
			account.name = accountInfo.name;
			account.password = accountInfo.password;
			account.accountType = accountInfo.accountType;
			account.timestamp = accountInfo.timestamp;
			account.sign = accountInfo.sign;
			account.age = accountInfo.age;
			account.bindPhone = accountInfo.bindPhone;
			account.lastLoginTime = accountInfo.lastLoginTime;
			if (instance.isAccountPresent(account)) {
				instance.updateAccount(account);
			} else {
				instance.insertAccount(account);
			}
		}
	}

	/**
	 * Unlike saveAccountInfo, the validator here is given name rather than openId. bindPhone is
	 * not a parameter and is filled only when an existing row is updated.
	 */
	public static void saveLoginInfo(Context context, String openId, String name, String password, int accountType,
			String token, String refreshToken, int age, String sign, int timestamp) {
		if (InputValidator.checkAccount(name, context).equals("1")) {
			DbHelper instance = DbHelper.getInstance(context);
			DbHelper.Account account = new DbHelper.Account();
			account.openId = openId;
			account.token = token;
			account.refreshToken = refreshToken;
			account.name = name;
			account.password = password;
			account.accountType = accountType;
			account.timestamp = timestamp;
			account.sign = sign;
			account.age = age;
			// The login time is stamped here as wall-clock milliseconds, so each login moves
			// lastLoginTime forward.
			account.lastLoginTime = System.currentTimeMillis();
			if (instance.isAccountPresent(account)) {
				// A login carries no bound-phone mark: the saved one is kept.
				account.bindPhone = getAccountInfo(context, openId).bindPhone;
				instance.updateAccount(account);
			} else {
				instance.insertAccount(account);
			}
		}
	}

	/**
	 * Writes four session fields under fixed keys. getToken reads the token key back, and
	 * clearLoginState resets all four keys to "".
	 */
	public static void saveAccountPrefs(Context context, AccountInfo accountInfo)
	{
		PrefsHelper.getInstance(context).put("dorratia_account_name", accountInfo.name);
		PrefsHelper.getInstance(context).put("dorratia_open_id", accountInfo.openId);
		PrefsHelper.getInstance(context).put("dorratia_token", accountInfo.token);
		PrefsHelper.getInstance(context).put("dorratia_refresh_token", accountInfo.refreshToken);
	}

	/**
	 * The keys are set to "" rather than removed, so getToken returns "" both after clearing
	 * and when nothing was ever saved.
	 */
	public static void clearLoginState(Activity activity) {
		PrefsHelper.getInstance(activity).put("dorratia_open_id", "");
		PrefsHelper.getInstance(activity).put("dorratia_account_name", "");
		PrefsHelper.getInstance(activity).put("dorratia_token", "");
		PrefsHelper.getInstance(activity).put("dorratia_refresh_token", "");
		PrefsHelper.getInstance(activity).put("dorratia_account_name", "");
	}

	/**
	 * The default "" is returned both when nothing was saved and after clearLoginState, so callers
	 * test for empty rather than null.
	 */
	public static String getToken(Context context) {
		return (String) PrefsHelper.getInstance(context).get("dorratia_token", "");
	}

	/**
	 * Takes the first row in whatever order getAllAccounts returns. An empty table yields null, so
	 * callers must check before reading fields.
	 */
	public static AccountInfo getAccountInfo(Context context) {
		AccountInfo accountInfo;
		DbHelper instance = DbHelper.getInstance(context);
		ArrayList<DbHelper.Account> allAccounts = instance.getAllAccounts();
		if (allAccounts.size() > 0) {
			DbHelper.Account account = allAccounts.get(0);
			accountInfo = new AccountInfo();
			accountInfo.name = account.name;
			accountInfo.password = account.password;
			accountInfo.accountType = account.accountType;
			accountInfo.lastLoginTime = account.lastLoginTime;
			accountInfo.openId = account.openId;
			accountInfo.token = account.token;
			accountInfo.refreshToken = account.refreshToken;
			accountInfo.age = account.age;
			accountInfo.timestamp = account.timestamp;
			accountInfo.sign = account.sign;
			accountInfo.bindPhone = account.bindPhone;
		} else {
			accountInfo = null;
		}
		return accountInfo;
	}

	/**
	 * Queries by open_id and keeps the first row that fromCursor turns into a non-null Account,
	 * skipping rows it rejects. The cursor is closed before the copy, and the result is null when
	 * no row matches.
	 */
	public static AccountInfo getAccountInfo(Context context, String openId) {
		DbHelper.Account account = null;
		Cursor query = DbHelper.getInstance(context).db.query("hitalksdk_gl_Account", null, "open_id=?",
				new String[] { openId }, null, null, null);
		// moveToFirst returns false for an empty result, so account stays null and the method
		// returns null.
		if (query.moveToFirst()) {
			while (!query.isAfterLast()) {
				account = DbHelper.Account.fromCursor(query);
				if (account == null) {
					query.moveToNext();
				} else {
					sdk.util.SdkLog.log("DBHelper.getAccountByOpenId() - ");
					break;
				}
			}
		}
		query.close();
		if (account != null) {
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.name = account.name;
			accountInfo.password = account.password;
			accountInfo.accountType = account.accountType;
			accountInfo.lastLoginTime = account.lastLoginTime;
			accountInfo.openId = account.openId;
			accountInfo.token = account.token;
			accountInfo.refreshToken = account.refreshToken;
			accountInfo.age = account.age;
			accountInfo.timestamp = account.timestamp;
			accountInfo.sign = account.sign;
			accountInfo.bindPhone = account.bindPhone;
			return accountInfo;
		}
		return null;
	}

	/**
	 * A null or empty openId deletes nothing. Any other value removes every row whose open_id
	 * equals it.
	 */
	public static void removeAccount(Context context, String openId) {
		DbHelper instance = DbHelper.getInstance(context);
		if (openId == null || "".equals(openId)) {
			return;
		}
		instance.db.delete("hitalksdk_gl_Account", "open_id=?", new String[] { openId });
	}

	public static void deleteAllAccounts(Context context) {
		// A null where clause makes SQLiteDatabase.delete remove every row of the table.
		DbHelper.getInstance(context).db.delete("hitalksdk_gl_Account", null, null);
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) then throws
	 * Resources.NotFoundException, so the name must exist in the app's own package.
	 */
	public static String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/**
	 * Returns 0 when no layout of that name exists in the app package. getViewId and getDrawableId
	 * behave the same way for ids and drawables.
	 */
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/**
	 * As with getString, an unknown color name resolves to 0 and the getColor lookup throws.
	 */
	public static int getColorByName(Context context, String name) {
		return context.getResources().getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
	}

	/**
	 * The comparison is case-sensitive: only "GET" and "HEAD" count as bodiless, and every other
	 * string, "get" included, returns true.
	 */
	public static boolean needsRequestBody(String method) {
		return (method.equals("GET") || method.equals("HEAD")) ? false : true;
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Keeps the encoded forms so the result can go into a request line unchanged. For example,
	 * path /v3/user with query a=1 gives "/v3/user?a=1", and a URL without a query gives the path
	 * alone.
	 */
	public static String requestPath(HttpUrl url) {
		String path = url.encodedPath();
		String query = url.encodedQuery();
		return query != null ? path + "?" + query : path;
	}

	/**
	 * Runs one OpenAPI call. It checks the network, resolves the URL, optionally tracks write
	 * APIs, then tries openUrl up to the configured retry count, reports every outcome to
	 * RequestReporter and returns the parsed JSON body.
	 */
	public static JSONObject requestOpenApi(AppToken token, Context context, String url, Bundle params, String httpMethod)
			throws HttpStatusException, NetworkUnavailableException, IOException, JSONException {
		String requestUrl = url;
		SdkLog.info("openSDK_LOG.HttpUtils", "OpenApi request");
		if (!OpenUtils.isNetworkAvailable(context)) {
			throw new NetworkUnavailableException("network unavailable");
		}
		String reportUrl;
		// A URL that does not start with "http" (compared case-insensitively) is treated as
		// relative and appended to the base URL that ServerSettings returns. The reported URL is
		// the same full address.
		if (!url.toLowerCase().startsWith("http")) {
			requestUrl = ServerSettings.getInstance().getUrl(context, "https://openmobile.qq.com/") + url;
			reportUrl = ServerSettings.getInstance().getUrl(context, "https://openmobile.qq.com/") + url;
		} else {
			reportUrl = requestUrl;
		}
		// These are plain substring tests on the raw URL. "add_t" also matches any URL containing
		// "add_topic" or "add_t" elsewhere in the path.
		if (url.indexOf("add_share") > -1 || url.indexOf("upload_pic") > -1 || url.indexOf("add_topic") > -1
				|| url.indexOf("set_user_face") > -1 || url.indexOf("add_t") > -1 || url.indexOf("add_pic_t") > -1
				|| url.indexOf("add_pic_url") > -1 || url.indexOf("add_video") > -1) {
			String[] args = { url };
			// Tracking runs only when EventTracker.enabled is set. A failed reflective call is
			// logged and does not stop the request.
			if (EventTracker.enabled) {
				EventTracker.init(context, token);
				try {
					EventTracker.trackMethod.invoke(EventTracker.instance, context, "requireApi", args);
				} catch (Exception e) {
					SdkLog.error("OpenConfig",
							StringUtils.builderOf("trackCustomEvent exception: ").append(e.toString()).toString());
				}
			}
		}
		long startTime = SystemClock.elapsedRealtime();
		// The retry count comes from per-app config. A stored 0 means unset and becomes 3, so by
		// default a request is tried at most three times when it times out.
		int retryCount = ConfigStore.getInstance(context, token.appId).getInt("Common_HttpRetryCount");
		SdkLog.debug("OpenConfig_test",
				"config 1:Common_HttpRetryCount            config_value:" + retryCount + "   appid:" + token.appId + "     url:" + reportUrl);
		if (retryCount == 0) {
			retryCount = 3;
		}
		SdkLog.debug("OpenConfig_test",
				"config 1:Common_HttpRetryCount            result_value:" + retryCount + "   appid:" + token.appId + "     url:" + reportUrl);
		JSONObject result = null;
		int attempt = 0;
		long requestSize;
		long responseSize;
		int resultCode;
		// Only timeouts are retried; every other failure is reported and rethrown
		do {
			attempt++;
			try {
				HttpResponse response = openUrl(requestUrl, httpMethod, params);
				int statusCode = response.getStatusCode();
				SdkLog.info("openSDK_LOG.HttpUtils", "request statusCode " + statusCode);
				// A non-200 status is reported with the status code itself and thrown before any
				// parsing, so no retry happens.
				if (statusCode != 200) {
					Reporting.RequestReporter.getInstance().report(reportUrl, startTime, 0L, 0L, statusCode);
					throw new HttpStatusException(statusCode);
				}
				result = OpenUtils.parseJson(response.getContent());
				// -4 stays as the reported result when the body has no integer "ret" field. The
				// body is still returned.
				resultCode = -4;
				try {
					resultCode = result.getInt("ret");
				} catch (JSONException e) {
				}
				requestSize = response.getRequestSize();
				responseSize = response.getResponseSize();
				// The loop exits only through this break after a successful parse, so the report
				// after the loop always carries this attempt's sizes and ret code.
				break;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				resultCode = -8;
				requestSize = 0L;
				responseSize = 0L;
				// With retryCount 3, timeouts on attempts 1 and 2 loop again, and a timeout on
				// attempt 3 reports -8 and rethrows.
				if (attempt >= retryCount) {
					Reporting.RequestReporter.getInstance().report(reportUrl, startTime, 0L, 0L, -8);
					throw e;
				}
				// Resetting the start time makes the report after a later attempt measure only
				// that attempt.
				startTime = SystemClock.elapsedRealtime();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Reporting.RequestReporter.getInstance().report(reportUrl, startTime, 0L, 0L, -3);
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				int errorCode = getIoErrorCode(e);
				Reporting.RequestReporter.getInstance().report(reportUrl, startTime, 0L, 0L, errorCode);
				throw e;
			} catch (JSONException e) {
				e.printStackTrace();
				Reporting.RequestReporter.getInstance().report(reportUrl, startTime, 0L, 0L, -4);
				throw e;
			}
		} while (attempt < retryCount);
		Reporting.RequestReporter.getInstance().report(reportUrl, startTime, requestSize, responseSize, resultCode);
		return result;
	}

	/**
	 * Works on a copy of params, or on an empty bundle for null, so removals made for logging
	 * never reach the caller's bundle.
	 */
	public static HttpResponse openUrl(String url, String httpMethod, Bundle params) throws IOException {
		Bundle bundle = params != null ? new Bundle(params) : new Bundle();
		HttpResponse response;
		// The method is compared case-insensitively here, unlike in needsRequestBody.
		if (httpMethod.equalsIgnoreCase("GET")) {
			Map<String, String> map = bundleToMap(bundle);
			Bundle logBundle;
			// Credentials are left out of the logged parameters
			if (!(bundle.containsKey("access_token") || bundle.containsKey("pay_token")
					|| bundle.containsKey("pfkey") || bundle.containsKey("expires_in")
					|| bundle.containsKey("openid") || bundle.containsKey("proxy_code")
					|| bundle.containsKey("proxy_expires_in"))) {
				logBundle = bundle;
			} else {
				logBundle = new Bundle(bundle);
				logBundle.remove("access_token");
				logBundle.remove("pay_token");
				logBundle.remove("pfkey");
				logBundle.remove("expires_in");
				logBundle.remove("openid");
				logBundle.remove("proxy_code");
				logBundle.remove("proxy_expires_in");
			}
			StringBuilder builder;
			String logged;
			// logBundle differs from bundle only when a credential key was stripped. In that case
			// the stripped bundle is logged, and otherwise the string map is logged.
			if (logBundle != bundle) {
				builder = StringUtils.builderOf("-->openUrl encodedParam =");
				logged = logBundle.toString();
			} else {
				builder = StringUtils.builderOf("-->openUrl encodedParam =");
				logged = map.toString();
			}
			SdkLog.info("openSDK_LOG.HttpUtils", builder.append(logged).append(" -- url = ").append(url).toString());
			// A GET sends only String and String[] values, through bundleToMap. Other value types
			// are dropped with a warning.
			response = HttpClient.getInstance().get(url, map);
		} else {
			// Only GET and POST are accepted. Any other method throws IOException before a request
			// is made.
			if (!httpMethod.equalsIgnoreCase("POST")) {
				SdkLog.error("openSDK_LOG.HttpUtils", "openUrl: http method " + httpMethod + " is not supported.");
				throw new IOException("http method is not supported.");
			}
			Map<String, String> map = bundleToMap(bundle);
			// byte[] values are gathered separately. A single one switches the POST to multipart,
			// sent with the string fields alongside.
			HashMap<String, byte[]> binaryMap = new HashMap<>(0);
			if (bundle.size() != 0) {
				for (String key : bundle.keySet()) {
					Object value = bundle.get(key);
					if (!(value instanceof byte[])) {
						continue;
					}
					binaryMap.put(key, (byte[]) value);
				}
			}
			if (binaryMap.size() == 0) {
				response = HttpClient.getInstance().post(url, map);
			} else {
				SdkLog.warn("openSDK_LOG.HttpUtils",
						StringUtils.builderOf("openUrl: has binary ").append(binaryMap.size()).toString());
				HttpClient client = HttpClient.getInstance();
				response = binaryMap.size() == 0 ? client.post(url, map) : client.executor.postMultipart(url, map, binaryMap);
			}
		}
		return response;
	}

	/**
	 * Maps an IOException to a negative report code. The instanceof tests run in order and the
	 * first match wins, and any unlisted type, plain IOException included, gives -2. For example,
	 * a ConnectException gives -46, and a SocketTimeoutException gives -8, the same code
	 * requestOpenApi reports for timeouts.
	 */
	public static int getIoErrorCode(IOException e) {
		if (e instanceof CharConversionException) {
			return -20;
		}
		if (e instanceof MalformedInputException) {
			return -21;
		}
		if (e instanceof UnmappableCharacterException) {
			return -22;
		}
		if (e instanceof ClosedChannelException) {
			return -24;
		}
		if (e instanceof EOFException) {
			return -26;
		}
		if (e instanceof FileLockInterruptionException) {
			return -27;
		}
		if (e instanceof FileNotFoundException) {
			return -28;
		}
		if (e instanceof HttpRetryException) {
			return -29;
		}
		if (e instanceof SocketTimeoutException) {
			return -8;
		}
		if (e instanceof InvalidPropertiesFormatException) {
			return -30;
		}
		if (e instanceof MalformedURLException) {
			return -3;
		}
		if (e instanceof InvalidClassException) {
			return -33;
		}
		if (e instanceof InvalidObjectException) {
			return -34;
		}
		if (e instanceof NotActiveException) {
			return -35;
		}
		if (e instanceof NotSerializableException) {
			return -36;
		}
		if (e instanceof OptionalDataException) {
			return -37;
		}
		if (e instanceof StreamCorruptedException) {
			return -38;
		}
		if (e instanceof WriteAbortedException) {
			return -39;
		}
		if (e instanceof ProtocolException) {
			return -40;
		}
		if (e instanceof SSLHandshakeException) {
			return -41;
		}
		if (e instanceof SSLKeyException) {
			return -42;
		}
		if (e instanceof SSLPeerUnverifiedException) {
			return -43;
		}
		if (e instanceof SSLProtocolException) {
			return -44;
		}
		if (e instanceof BindException) {
			return -45;
		}
		if (e instanceof ConnectException) {
			return -46;
		}
		if (e instanceof NoRouteToHostException) {
			return -47;
		}
		if (e instanceof PortUnreachableException) {
			return -48;
		}
		if (e instanceof SyncFailedException) {
			return -49;
		}
		if (e instanceof UTFDataFormatException) {
			return -50;
		}
		if (e instanceof UnknownHostException) {
			return -51;
		}
		if (e instanceof UnknownServiceException) {
			return -52;
		}
		if (e instanceof UnsupportedEncodingException) {
			return -53;
		}
		if (e instanceof ZipException) {
			return -54;
		}
		return -2;
	}

	/**
	 * A null or empty bundle yields an empty map. String values are kept, and String[] values are
	 * joined with commas, so {"a","b"} becomes "a,b" and an empty array becomes "". Other types
	 * and null values are skipped with a warning.
	 */
	public static Map<String, String> bundleToMap(Bundle bundle) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (bundle == null || bundle.size() == 0) {
			return hashMap;
		}
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if ((value instanceof String) || (value instanceof String[])) {
				String text;
				if (value instanceof String[]) {
					String[] values = (String[]) value;
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < values.length; i++) {
						if (i != 0) {
							builder.append(",");
						}
						builder.append(values[i]);
					}
					text = builder.toString();
				} else {
					text = (String) value;
				}
				hashMap.put(key, text);
			} else {
				SdkLog.warn("openSDK_LOG.HttpUtils", StringUtils.builderOf("parseBundleToMap: the type ")
						.append(value == null ? null : value.getClass()).append(" is unsupported").toString());
			}
		}
		return hashMap;
	}

	/**
	 * Keys and values pass through URLEncoder, so {"q":"a b"} becomes "q=a+b". A bundle with no
	 * string values gives "".
	 */
	public static String encodeBundleToQuery(Bundle bundle) {
		Map<String, String> hashMap = bundleToMap(bundle);
		if (hashMap.size() == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		// Keys come out in HashMap iteration order, not bundle order.
		for (String key : hashMap.keySet()) {
			if (first) {
				first = false;
			} else {
				builder.append("&");
			}
			builder.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(hashMap.get(key)));
		}
		return builder.toString();
	}

	/**
	 * Reads the http.proxyPort system property. When it is missing, parseInt(null) throws
	 * NumberFormatException and -1 is returned.
	 */
	public static int getProxyPort(Context context) {
		if (1 == 1) {
			try {
				return Integer.parseInt(System.getProperty("http.proxyPort"));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return Proxy.getPort(context);
	}

	/**
	 * Returns the http.proxyHost system property, which is null when no proxy is set.
	 */
	public static String getProxyHost(Context context) {
		if (1 == 1) {
			return System.getProperty("http.proxyHost");
		}
		return Proxy.getHost(context);
	}

	/**
	 * Only two fixed package names are queried. Any other package, or any null argument, returns
	 * null without touching a provider.
	 */
	public static String getAppVersionForPackage(Context context, String appId, String packageName) {
		if (context == null || packageName == null || appId == null) {
			return null;
		}
		if ("com.tencent.mobileqq".equals(packageName)) {
			return queryTargetAppVersion(context, appId, "com.tencent.mobileqq");
		}
		return "com.tencent.tim".equals(packageName) ? queryTargetAppVersion(context, appId, "com.tencent.tim") : null;
	}

	/**
	 * Returns null when the cursor is null, empty or the query throws. Otherwise it returns the
	 * version from the first column if it passes the check, and "UNKNOWN" if it does not.
	 */
	public static String queryTargetAppVersion(Context context, String appId, String packageName) {
		try {
			Cursor queryAppVersionCursor = queryAppVersionCursor(context, appId, packageName);
			if (queryAppVersionCursor == null) {
				SdkLog.error("openSDK_LOG.OpenApiProviderUtils", "queryTargetAppVersion null");
				return null;
			} else if (queryAppVersionCursor.getCount() > 0) {
				queryAppVersionCursor.moveToFirst();
				String version = queryAppVersionCursor.getString(0);
				queryAppVersionCursor.close();
				SdkLog.info("openSDK_LOG.OpenApiProviderUtils", new StringBuilder("AppVersion: ").append(version).toString());
				// A usable version has at least three numeric parts
				boolean valid = false;
				if (!(version == null || version.isEmpty())) {
					String[] split = version.split("\\.");
					if (split.length >= 3) {
						valid = true;
						for (String part : split) {
							try {
								Integer.parseInt(part);
							} catch (NumberFormatException e) {
								valid = false;
								break;
							}
						}
					}
				}
				if (!valid) {
					version = "UNKNOWN";
				}
				return version;
			} else {
				queryAppVersionCursor.close();
				SdkLog.error("openSDK_LOG.OpenApiProviderUtils", "queryTargetAppVersion empty");
				return null;
			}
		} catch (Exception e) {
			SdkLog.exception("openSDK_LOG.OpenApiProviderUtils", "queryTargetAppVersion exception: ", e);
			return null;
		}
	}

	public static Cursor queryAppVersionCursor(Context context, String appId, String packageName) {
		if (context == null) {
			return null;
		}
		try {
			return context.getContentResolver().query(Uri.parse(new StringBuilder("content://").append(packageName).append(".openapi.provider/query_app_version").append("?appid=").append(appId).append("&pkgName=").append(context.getPackageName()).toString()), new String[0], null, null, null);
		} catch (Exception e) {
			SdkLog.exception("openSDK_LOG.OpenApiProviderUtils", "query exception: ", e);
			return null;
		}
	}

	/**
	 * Removes three named JavaScript interfaces and turns off password saving and file access.
	 * setJavaScriptEnabled sits outside the try, so JavaScript is enabled even if an earlier
	 * settings call throws.
	 */
	public static void hardenWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		WebSettings settings = webView.getSettings();
		if (settings != null) {
			try {
				settings.setSavePassword(false);
				settings.setAllowFileAccess(false);
				settings.setAllowFileAccessFromFileURLs(false);
				settings.setAllowUniversalAccessFromFileURLs(false);
			} catch (Exception e) {
				SdkLog.exception("WebViewUtils", "Exception", e);
			}
			settings.setJavaScriptEnabled(true);
		}
	}

	/**
	 * Below Lollipop the status bar is made translucent. Lollipop and later draw the system bar
	 * backgrounds instead, and Android P and later also lay the window out into the short-edge
	 * display cutout.
	 */
	public static void setFullScreen(Window window) {
		if (window == null) {
			return;
		}
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(attributes);
				return;
			}
			return;
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/**
	 * Deletes depth-first because a directory must be empty before File.delete removes it. Delete
	 * results are ignored, and a null listFiles (an I/O error) leaves only the parent to try.
	 */
	public static void deleteRecursively(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] listFiles = file.listFiles();
				if (listFiles != null) {
					for (File child : listFiles) {
						deleteRecursively(child);
					}
				}
			}
			file.delete();
		}
	}

	/**
	 * A missing file counts as success. The return value reflects only the top-level delete, so a
	 * child that fails shows up only as the parent directory failing to delete.
	 */
	public static boolean deleteTree(File file) {
		if (!file.exists()) {
			return true;
		}
		if (!file.isDirectory()) {
			try {
				return file.delete();
			} catch (Throwable e) {
				return false;
			}
		}
		File[] listFiles = file.listFiles();
		if (listFiles != null) {
			for (File child : listFiles) {
				deleteTree(child);
			}
		}
		try {
			return file.delete();
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Overwrites any file at path. Failures are printed and not thrown, so the caller cannot tell
	 * whether the write happened.
	 */
	public static void writeBytesToFile(byte[] bytes, String path) {
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			File file = new File(path);
			fileOutputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			bufferedOutputStream.write(bytes);
			bufferedOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole file in 4 KB chunks. available() only sizes the first buffer, and a missing
	 * file throws FileNotFoundException to the caller.
	 */
	public static byte[] readFileToBytes(String path) throws IOException {
		FileInputStream fileInputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			fileInputStream = new FileInputStream(path);
			outputStream = new ByteArrayOutputStream(fileInputStream.available());
			byte[] buffer = new byte[4096];
			while (true) {
				int read = fileInputStream.read(buffer);
				if (-1 == read) {
					break;
				}
				outputStream.write(buffer, 0, read);
			}
			byte[] toByteArray = outputStream.toByteArray();
			byte[] bytes = toByteArray == null ? "".getBytes() : toByteArray;
			return bytes;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Throwable e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Returns at most length bytes from the start of the file. The loop is needed because a single
	 * read may return fewer bytes. For example, length 16 on a 10-byte file gives a 10-byte array.
	 * A missing or empty file, length 0 or any error gives null.
	 */
	public static byte[] readFileHead(String path, int length) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			byte[] buffer = new byte[length];
			int total = 0;
			do {
				int read = fileInputStream.read(buffer, total, length - total);
				if (read == -1) {
					break;
				}
				total += read;
			} while (total < length);
			if (total == 0) {
				return null;
			}
			byte[] result;
			if (total < length) {
				result = new byte[total];
				System.arraycopy(buffer, 0, result, 0, total);
			} else {
				result = buffer;
			}
			return result;
		} catch (Throwable e) {
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Reads the whole file with one readFully. Any failure, a missing file included, gives an
	 * empty array rather than null.
	 */
	public static byte[] readFileFully(String path) {
		File file = new File(path);
		byte[] bytes;
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			long length = randomAccessFile.length();
			int size = (int) length;
			// The int cast checks for oversized files. A length of 3,000,000,000 wraps to a
			// negative int that differs from the long, so the method returns an empty array.
			if (((long) size) != length) {
				throw new IOException("");
			}
			bytes = new byte[size];
			randomAccessFile.readFully(bytes);
		} catch (Throwable e) {
			bytes = new byte[0];
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	/**
	 * Copies the stream in 8 KB chunks and always closes the stream it was given. On an
	 * IOException it returns null.
	 */
	public static byte[] readStreamToBytes(InputStream inputStream) {
		byte[] bytes = null;
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream(8192);
			byte[] buffer = new byte[8192];
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				outputStream.write(buffer, 0, read);
			}
			outputStream.flush();
			bytes = outputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	/**
	 * Fingerprints each certificate that signs AndroidManifest.xml through RiskUtils. Failures
	 * after the jar opens are swallowed and give an empty list, while a jar that cannot be opened
	 * throws IOException.
	 */
	public static List<String> getApkSignatures(File file) throws IOException {
		ArrayList<String> list = new ArrayList<>();
		JarFile jarFile = new JarFile(file);
		try {
			Certificate[] certificates = readCertificates(jarFile, jarFile.getJarEntry("AndroidManifest.xml"), new byte[8192]);
			if (certificates != null) {
				for (Certificate certificate : certificates) {
					list.add(RiskUtils.fingerprint(certificate.getEncoded()));
				}
			}
		} catch (Exception e) {
		} finally {
			jarFile.close();
		}
		return list;
	}

	// The entry must be read to its end before its certificates are available
	public static Certificate[] readCertificates(JarFile jarFile, JarEntry entry, byte[] buffer) {
		Certificate[] certificates = null;
		InputStream inputStream = null;
		try {
			inputStream = jarFile.getInputStream(entry);
			// The loop drains the entry so JarFile can verify it. The read data is discarded.
			while (inputStream.read(buffer, 0, buffer.length) != -1) {
			}
			if (entry != null) {
				// getCertificates returns null for an unsigned entry, and getApkSignatures then
				// adds nothing.
				certificates = entry.getCertificates();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return certificates;
	}

	/**
	 * Returns null unless storage is mounted, writable or read-only. Sizes are block count times
	 * block size in long, so 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes without int
	 * overflow.
	 */
	public static StorageInfo getExternalStorageInfo() {
		boolean mounted = true;
		String externalStorageState = Environment.getExternalStorageState();
		if (!("mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState))) {
			mounted = false;
		}
		if (!mounted) {
			return null;
		}
		File externalStorageDirectory = Environment.getExternalStorageDirectory();
		StorageInfo storageInfo = new StorageInfo();
		storageInfo.directory = externalStorageDirectory;
		StatFs statFs = new StatFs(externalStorageDirectory.getAbsolutePath());
		long blockSize = (long) statFs.getBlockSize();
		long blockCount = (long) statFs.getBlockCount();
		long availableBlocks = (long) statFs.getAvailableBlocks();
		storageInfo.totalSize = blockCount * blockSize;
		storageInfo.availableSize = availableBlocks * blockSize;
		return storageInfo;
	}

	public static int getBatteryLevel(Context context) {
		Intent intent;
		try {
			// Registering a null receiver for this sticky broadcast registers nothing and returns
			// the last battery intent, or null if there is none.
			intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		} catch (Throwable e) {
			return -1;
		}
		if (intent == null) {
			return -1;
		}
		if (!TextUtils.equals(intent.getAction(), "android.intent.action.BATTERY_CHANGED")) {
			return -1;
		}
		int level;
		int scale;
		try {
			level = intent.getIntExtra("level", 0);
			scale = intent.getIntExtra("scale", 100);
		} catch (Throwable e) {
			return -1;
		}
		// A scale of 0 would divide by zero, so it returns -1 like the other failure cases.
		if (scale == 0) {
			return -1;
		}
		// Level 45 on scale 50 gives 90. The result is then clamped to 0..100, and missing extras
		// give 0 * 100 / 100 = 0.
		int percent = level * 100 / scale;
		if (percent < 0) {
			percent = 0;
		}
		return percent <= 100 ? percent : 100;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
	 * 0.5 = 28.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
	}

	/**
	 * cls must implement JsonParsable and have an accessible no-argument constructor. JSON or
	 * instantiation failures return null, but a cls that is not JsonParsable throws
	 * ClassCastException, which is not caught.
	 */
	public static <T> T fromJson(Class<T> cls, String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			JsonParsable jsonParsable = (JsonParsable) cls.newInstance();
			jsonParsable.parseJson(jsonObject);
			sdk.util.SdkLog.log("Response Jason is all parsed without exceptions");
			return cls.cast(jsonParsable);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requires exactly 11 characters: a leading 1 followed by ten digits, such as "12345678901".
	 */
	public static boolean isPhoneNumber(String text) {
		if (text == null || text.length() != 11) {
			return false;
		}
		return Pattern.compile("1\\d{10}$").matcher(text).matches();
	}

	public static boolean isEmpty(CharSequence charSequence) {
		return charSequence == null || charSequence.length() == 0;
	}

	// Combines four environment checks into a bit mask, one bit per check
	public static int getRiskLevel(Context context) {
		System.currentTimeMillis();
		PackageManager packageManager = context.getPackageManager();
		boolean classFound = true;
		boolean packageInstalled;
		// Bit 0 is set when getPackageInfo finds the decoded package name. A null PackageManager
		// counts as not installed.
		if (packageManager != null) {
			String packageName = EncodedStrings.decode(EncodedStrings.PROBE_PACKAGE);
			try {
				packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
				packageInstalled = true;
			} catch (Throwable e) {
				packageInstalled = false;
			}
		} else {
			packageInstalled = false;
		}
		int level = RiskUtils.setFlag(0, packageInstalled, 0);
		System.currentTimeMillis();
		boolean mappingFound = false;
		try {
			// Bit 1 is set when any line of the decoded file passes isSuspiciousMapping. Any read
			// or parse failure leaves it unset.
			String path = EncodedStrings.decode(EncodedStrings.PROBE_FILE);
			String content = new String(readFileToBytes(path));
			if (!TextUtils.isEmpty(content)) {
				String[] lines = content.split("\\n");
				if (lines != null && lines.length != 0) {
					String packageName = context.getPackageName();
					for (String line : lines) {
						if (isSuspiciousMapping(packageName, line)) {
							mappingFound = true;
							break;
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		level = RiskUtils.setFlag(level, mappingFound, 1);
		System.currentTimeMillis();
		// The probe posted to the main looper reports through atomicReference, which starts FALSE,
		// so a probe that has not run within the 100 ms wait counts as false. Called on the main
		// thread, the wait always times out, because the posted task cannot run until this method
		// returns.
		final Object lock = new Object();
		final AtomicReference atomicReference = new AtomicReference<>();
		final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
		atomicReference.set(Boolean.FALSE);
		Handler handler = new Handler(context.getMainLooper());
		System.currentTimeMillis();
		handler.post(new MainThreadProbe(atomicBoolean, atomicReference, lock));
		synchronized (lock) {
			try {
				lock.wait(100L);
			} catch (InterruptedException e) {
			}
		}
		// The flag shared with the probe is set once the wait ends, before the result is read.
		atomicBoolean.set(true);
		level = RiskUtils.setFlag(level, (Boolean) atomicReference.get(), 2);
		System.currentTimeMillis();
		// Bit 3 stays set only if the system class loader can load the decoded class name. Any
		// Throwable clears it.
		try {
			String className = EncodedStrings.decode(EncodedStrings.PROBE_CLASS);
			ClassLoader.getSystemClassLoader().loadClass(className);
		} catch (Throwable e) {
			classFound = false;
		}
		return RiskUtils.setFlag(level, classFound, 3);
	}

	// Checks one memory-map line for a foreign library or jar under /data/
	public static boolean isSuspiciousMapping(String packageName, String line) {
		if (line == null) {
			return false;
		}
		int index = line.indexOf('/');
		if (index == -1) {
			return false;
		}
		String path = line.substring(index).trim();
		if (!path.startsWith("/data/")) {
			return false;
		}
		if (path.startsWith("/data/data/" + packageName + "/")) {
			return false;
		}
		boolean isLibrary = path.endsWith(".so");
		boolean isJar = !isLibrary && path.endsWith(".jar");
		if (!isLibrary && !isJar) {
			return false;
		}
		if (line.contains(EncodedStrings.decode(EncodedStrings.PROBE_MARKER))) {
			return true;
		}
		return false;
	}

}
