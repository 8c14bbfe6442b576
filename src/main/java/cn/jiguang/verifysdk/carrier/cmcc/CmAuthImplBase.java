/*
 * Shared CM carrier logic behind a lazily built process-wide singleton whose concrete type comes
 * from a factory set beforehand. The singleton holds the app id and key and a helper fetched when
 * it is created. login and getToken build a request bundle, wrap the caller's AuthListener in a
 * CmTokenListener and hand a task to the executor. The task's JSON is then turned by the result
 * handlers into numeric codes passed to onAuthResult. initAppInfo or setAppInfo must run before a
 * request so that appId and appKey are set.
 */
package cn.jiguang.verifysdk.carrier.cmcc;

import app.auth.util.AccountUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import c.c.a.a.f.g;
import auth.util.AuthLogger;
import c.c.a.a.f.m;
import c.c.a.a.f.o;
import c.c.a.a.f.s;

import cn.jiguang.verifysdk.carrier.AuthListener;
import cn.jiguang.verifysdk.carrier.CarrierAuthBase;
import cn.jiguang.verifysdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CmAuthImplBase extends CarrierAuthBase {
	/**
	 * Must be set through setAuthFactory before the first getInstance; otherwise creation throws
	 * inside the guarded block and getInstance returns null.
	 */
	public static AuthFactory authFactory;
	/**
	 * volatile so the unsynchronized first check in getInstance sees a fully built object.
	 */
	public static volatile CarrierAuthBase instance;
	/**
	 * Equals "CM" by value and is the first argument of every onAuthResult call in this class.
	 */
	public static final String operatorName = CarrierAuthBase.mobileAltCode;
	public static Context appContext;
	public String appId;
	public String appKey;
	/**
	 * Assigned by getInstance right after the factory builds the object; the request methods read
	 * it, so they need an instance obtained that way.
	 */
	public auth.task.AuthnHelper sdkCore;

	@Override
	public Object dispatch(int id, Object arg) {
		// arg must be a Boolean, or the cast throws.
		if (CarrierAuthBase.actionSetLog == id) {
			AuthLogger.debug = (Boolean) arg;
		} else {
			// Init failures are recorded and printed rather than thrown; like setLog, this id then
			// still ends in super.dispatch and returns null.
			if (CarrierAuthBase.actionInit == id) {
				try {
					m.b(true);
				} catch (Exception e) {
					c.c.a.a.e.a_2.F.add(e);
					e.printStackTrace();
				}
			} else if (CarrierAuthBase.actionNetworkInfo == id) {
				// operator and network type; failures are reported inside the JSON
				Context applicationContext = ((Context) arg)
						.getApplicationContext();
				JSONObject networkInfo = new JSONObject();
				try {
					c.c.a.a.b.c_2.b().f(applicationContext,
							AccountUtils.hasPermission(applicationContext,
									"android.permission.READ_PHONE_STATE"));
					String operatorType = o.a(applicationContext).c(true);
					int networkType = g.a(applicationContext);
					networkInfo.put("operatorType", operatorType);
					networkInfo.put("networkType", "" + networkType);
					AuthLogger.logInfo("AuthnHelper", "网络类型: " + networkType);
					AuthLogger.logInfo("AuthnHelper", "运营商类型: " + operatorType);
				} catch (Exception e) {
					try {
						networkInfo.put("errorDes", "发生未知错误");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// Returns directly, unlike the other ids, which fall through to super.dispatch.
				return networkInfo;
			}
		}
		return super.dispatch(id, arg);
	}

	@Override
	public void login(final AuthListener listener) {
		Logger.debug("CmAuthImplBase", "login appId: " + this.appId);
		CmTokenListener cmTokenListener = new CmTokenListener() {
			@Override
			public void onResult(boolean uiSdk, int requestCode, JSONObject json) {
				// uiSdk and requestCode are dropped; only the JSON reaches handleLoginResult.
				handleLoginResult(json, listener);
			}
		};
		// The same bundle object is passed as both bundle arguments of the task; 64 is only an
		// initial capacity.
		Bundle bundle = new Bundle(64);
		bundle.putInt("SDKRequestCode", -1);
		bundle.putString("serviceType", "login");
		bundle.putString("caller", sdkCore.f());
		bundle.putLong("methodTimes", System.currentTimeMillis());
		auth.task.LoginTask loginTask = new auth.task.LoginTask(sdkCore, sdkCore.context,
				bundle, bundle, appId, appKey, cmTokenListener);
		s.a.execute(loginTask);
	}

	@Override
	public void getToken(final AuthListener listener) {
		Logger.debug("CmAuthImplBase", "getToken appId: " + this.appId);
		CmTokenListener cmTokenListener = new CmTokenListener() {
			@Override
			public void onResult(boolean uiSdk, int requestCode, JSONObject json) {
				parseTokenResult(json, listener);
			}
		};
		// Unlike login, this bundle carries no caller entry.
		Bundle bundle = new Bundle(64);
		bundle.putInt("SDKRequestCode", -1);
		bundle.putString("serviceType", "authentication");
		bundle.putLong("methodTimes", System.currentTimeMillis());
		auth.task.MobileAuthTimeoutTask tokenTask = new auth.task.MobileAuthTimeoutTask(sdkCore, sdkCore.context,
				bundle, bundle, appId, appKey, cmTokenListener);
		s.a.execute(tokenTask);
	}

	@Override
	public boolean isSdkAvailable() {
		return true;
	}

	public static void setAuthFactory(AuthFactory factory) {
		authFactory = factory;
	}

	/**
	 * Gives 2000 only for resultCode 103000 with a non-empty token, and 2001 otherwise. For
	 * example, {resultCode:105012} yields 2001 with operatorType "CT", and {resultCode:103000,
	 * token:""} yields 2001 with "CM".
	 */
	private void parseTokenResult(JSONObject json, AuthListener listener) {
		try {
			String operatorType = "";
			// A missing or non-integer resultCode becomes -1, which matches no case and leaves
			// operatorType empty.
			int resultCode = json.optInt("resultCode", -1);
			String token = json.optString("token");
			String desc = json.toString();
			boolean success = false;
			switch (resultCode) {
			case 103000:
				operatorType = CarrierAuthBase.mobileCode;
				if (!TextUtils.isEmpty(token)) {
					success = true;
				}
				break;
			case 105012:
				operatorType = CarrierAuthBase.telecomCode;
				break;
			case 105013:
				operatorType = CarrierAuthBase.unicomCode;
				break;
			}
			String message = json.optString("resultDesc");
			String traceId = json.optString("traceId");
			String cm_authtype = json.optString("authType");

			Bundle bundle = new Bundle();
			bundle.putString("cm_authtype", cm_authtype);

			int codeInt = 2001;
			if (success) {
				codeInt = 2000;
			}

			listener.onAuthResult(operatorName, desc, codeInt, operatorType,
					resultCode, message, token, "", traceId, bundle);
		} catch (Throwable t) {
			Logger.warn("CmAuthImplBase", "cmcc getToken e:" + t);
			listener.onAuthResult(operatorName,
					json == null ? null : json.toString(), 2001, "", -1,
					t.getMessage(), "", "", "", null);
		}
	}

	/**
	 * Double-checked locking: only the first successful call builds the object. A call that throws
	 * leaves instance null, so it returns null and a later call retries.
	 */
	public static CarrierAuthBase getInstance(Context context) {
		if (instance == null) {
			synchronized (CmAuthImplBase.class) {
				if (instance == null) {
					try {
						auth.task.AuthnHelper helper = auth.task.AuthnHelper
								.getInstance(context);
						CmAuthImplBase impl = authFactory.create(context);
						impl.sdkCore = helper;
						appContext = context.getApplicationContext();
						instance = impl;
					} catch (NoClassDefFoundError e) {
						Logger.fatal("CmAuthImplBase",
								"init Did not find cm sdk " + operatorName);
					} catch (Throwable e) {
						Logger.error("CmAuthImplBase", "init cm sdk failed:", e);
					}
				}
			}
		}
		return instance;
	}

	@Override
	public void initAppInfo(String appID, String appKEY, int timeout, Bundle bd) {
		appId = appID;
		appKey = appKEY;
	}

	/**
	 * Maps 103000 with a token to 6000, 200020 to 6002, 200040 to 6003, 103119 to 2017, 103902 to
	 * 6006, and all else to 6001. The three 103000/2000x codes also set operatorType to "CM".
	 */
	public void handleLoginResult(JSONObject jsonObject, AuthListener callback) {
		try {
			Logger.error("CmAuthImplBase", "cm loginAuth=" + jsonObject);
			String desc = jsonObject.toString();
			String operatorType = "";
			int resultCode = jsonObject.optInt("resultCode", -1);
			String token = jsonObject.optString("token");
			boolean success = false;
			switch (resultCode) {
			case 103000:
				operatorType = CarrierAuthBase.mobileCode;
				if (!TextUtils.isEmpty(token)) {
					success = true;
				}
				break;
			case 200020:
			case 200040:
				operatorType = CarrierAuthBase.mobileCode;
				break;
			}

			// number stays empty on this path, and traceId is passed as an empty string.
			String number = "";
			String resultMsg = jsonObject.optString("resultDesc");
			// Falls back to the desc key when resultDesc is missing or empty.
			if (TextUtils.isEmpty(resultMsg)) {
				resultMsg = jsonObject.optString("desc");
			}

			String cm_authtype = jsonObject.optString("authType");

			Bundle bundle = new Bundle();
			bundle.putString("cm_authtype", cm_authtype);

			// A 103000 with an empty token is not success and matches no later branch, so it ends
			// as 6001 while operatorType is still "CM".
			int loginCode = 6001;
			if (success) {
				loginCode = 6000;
			} else if (resultCode == 200020) {
				loginCode = 6002;
			} else if (resultCode == 200040) {
				loginCode = 6003;
			} else if (resultCode == 103119) {
				loginCode = 2017;
			} else if (resultCode == 103902) {
				loginCode = 6006;
			}
			callback.onAuthResult(operatorName, desc, loginCode, operatorType,
					resultCode, resultMsg, token, number, "", bundle);
		} catch (Throwable t) {
			Logger.error("CmAuthImplBase", "cmcc loginAuth e:", t);
			callback.onAuthResult(operatorName, jsonObject == null ? ""
					: jsonObject.toString(), 6001, "", -1, t.getMessage(), "",
					"", "", null);
		}
	}

	/**
	 * The listener is called exactly once, with 7001 for a null JSON. On the UI path, success
	 * needs resultCode 103000 and a true boolean "desc". Otherwise 103000 alone is enough, and
	 * number comes from securityphone.
	 */
	public void handlePhoneInfoResult(boolean isUiSdk, JSONObject jsonObject,
			AuthListener callback) {
		String result = "";
		String resultMsg = "";
		int resultCode = -1;
		String number = "";
		int code = 7001;
		try {
			Logger.error("CmAuthImplBase", "CM getPhoneInfo jsonObject: "
					+ jsonObject);
			Logger.error("CmAuthImplBase", "CM getPhoneInfo isUiSdk: "
					+ isUiSdk);
			if (jsonObject != null) {
				result = jsonObject.toString();
				boolean success = false;
				if (isUiSdk) {
					resultCode = jsonObject.optInt("resultCode", -1);
					// optBoolean gives false for a missing or non-boolean value. On this path
					// resultMsg is never read from the JSON, so it stays empty unless overwritten
					// below.
					boolean state = jsonObject.optBoolean("desc");
					if (resultCode == 103000 && state) {
						success = true;
					}
				} else {
					resultCode = jsonObject.optInt("resultCode", -1);
					resultMsg = jsonObject.optString("desc");
					number = jsonObject.optString("securityphone");
					if (resultCode == 103000) {
						success = true;
					}
				}
				if (success) {
					code = 7000;
				} else if (resultCode == 103119) {
					code = 2017;
				} else {
					resultMsg = "getPhoneInfo result failed";
				}
			} else {
				Logger.info("CmAuthImplBase",
						"CM getPhoneInfo result error, result is null");
			}
			callback.onAuthResult(operatorName, result, code, "", resultCode,
					resultMsg, "", number, "", null);
		} catch (Throwable t) {
			Logger.error("CmAuthImplBase", "CM getPhoneInfo result error."
					+ t.getMessage(), t);
			callback.onAuthResult(operatorName,
					jsonObject == null ? "" : jsonObject.toString(),
					7001, "", -1, t.getMessage(), "", "", "", null);
		}
	}

	@Override
	public String getOperatorType() {
		return operatorName;
	}

	@Override
	public void setAppInfo(String appID, String appKEY, int timeout, Bundle bd) {
		appId = appID;
		appKey = appKEY;
	}

	/**
	 * Supplies the concrete subclass that getInstance builds; CmAuthImpl.createInstance installs
	 * one that returns CmAuthImpl.
	 */
	public interface AuthFactory {
		CmAuthImplBase create(Context context);
	}
}
