/*
 * Concrete CM implementation that makes itself the product of the shared singleton and adds
 * activity-aware behaviour on top of CmAuthImplBase. dispatch handles page closing and two
 * activity checks and passes every other id to the base. preGetPhoneInfo builds a request bundle,
 * runs a task on the executor and routes its JSON to handlePhoneInfoResult. login installs a
 * default UI config before delegating to the base login.
 */
package cn.jiguang.verifysdk.carrier.cmcc;

import android.content.Context;
import android.os.Bundle;

import auth.task.PreGetMobileTimeoutTask;
import auth.util.AuthLogger;
import c.c.a.a.f.i;
import c.c.a.a.f.s;

import cn.jiguang.verifysdk.carrier.AuthListener;
import cn.jiguang.verifysdk.carrier.CarrierAuthBase;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.ManifestUtils;

import com.cmic.sso.sdk.activity.LoginAuthActivity;

import org.json.JSONObject;

public class CmAuthImpl extends CmAuthImplBase {
	/**
	 * Installs the factory before asking for the singleton; once an instance exists, the factory
	 * is no longer consulted and the existing object is returned.
	 */
	public static CarrierAuthBase createInstance(Context context) {
		setAuthFactory(new AuthFactory() {
			@Override
			public CmAuthImplBase create(Context context) {
				return new CmAuthImpl();
			}
		});
		return CmAuthImplBase.getInstance(context);
	}

	@Override
	public Object dispatch(int id, Object arg) {
		// Has no return of its own: after the attempt it falls through to super.dispatch, which
		// yields null for this id.
		if (CarrierAuthBase.actionCloseAuthPage == id) {
			try {
				// Errors from the cast or the call are caught and logged, so the caller never sees
				// them.
				if (i.a().a != null) {
					((LoginAuthActivity.d) i.a().a).a();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AuthLogger.logDebug("AuthnHelper", "关闭授权页失败");
			}
		} else {
			if (CarrierAuthBase.actionCheckActivity == id) {
				boolean hasActivity = hasLoginActivity((Context) arg);
				return Boolean.valueOf(hasActivity);
			}
			if (CarrierAuthBase.actionIsLoginActivity == id) {
				// Here arg is the object under test, not a Context; null gives false.
				return Boolean.valueOf(arg instanceof LoginAuthActivity);
			}
		}
		return super.dispatch(id, arg);
	}

	@Override
	public void preGetPhoneInfo(AuthListener listener) {
		Logger.debug("CmAuthImpl", "preGetPhoneInfo appId: " + this.appId);
		CmTokenListener cmTokenListener = new CmTokenListener() {
			@Override
			public void onResult(boolean uiSdk, int requestCode, JSONObject json) {
				handlePhoneInfoResult(uiSdk, json, listener);
			}
		};
		// Same shape as the base login bundle, but with serviceType general.
		Bundle bundle = new Bundle(64);
		bundle.putInt("SDKRequestCode", -1);
		bundle.putString("serviceType", "general");
		bundle.putString("caller", this.sdkCore.f());
		bundle.putLong("methodTimes", System.currentTimeMillis());
		PreGetMobileTimeoutTask preGetTask = new PreGetMobileTimeoutTask(this.sdkCore, this.sdkCore.context, bundle,
				bundle, this.appId, this.appKey, cmTokenListener);
		s.a.execute(preGetTask);
	}

	@Override
	public void login(AuthListener listener) {
		Logger.debug("CmAuthImpl", "login appId: " + this.appId);
		// Every login call replaces the config in AuthnHelper.config with a new default before the
		// base login runs.
		auth.ui.LoginUiConfig.Builder uiConfigBuilder = new auth.ui.LoginUiConfig.Builder();
		auth.ui.LoginUiConfig uiConfig = new auth.ui.LoginUiConfig(uiConfigBuilder);
		auth.task.AuthnHelper.config = uiConfig;
		super.login(listener);
	}

	/**
	 * Any Throwable during the manifest check, such as a missing class, is logged and reported as
	 * false.
	 */
	public boolean hasLoginActivity(Context context) {
		try {
			Class cls = LoginAuthActivity.class;
			if (ManifestUtils.isActivityDeclared(context, cls)) {
				return true;
			}
			Logger.info("CmAuthImpl",
					"AndroidManifest.xml missing required activity: "
							+ cls.getCanonicalName());
			return false;
		} catch (Throwable e) {
			Logger.debug("CmAuthImpl", "hasActivityResolves", e);
		}
		return false;
	}
}
