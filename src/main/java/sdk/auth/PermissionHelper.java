/*
 * Lazily created singleton that runs when the identifier callback fires. It logs all three ids
 * with the support flag and saves only the OAID to preferences under "dorratia_oaid".
 */
package sdk.auth;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import sdk.util.SdkLog;
import sdk.util.PrefsHelper;

/**
 * Receives the device identifiers from the Mdid SDK and stores the OAID.
 */
public class PermissionHelper implements IIdentifierListener {
	public static PermissionHelper instance;

	/**
	 * Must be assigned before OnSupport runs, because the OAID is written through the preferences
	 * helper obtained from it.
	 */
	public Context context;

	/**
	 * Synchronized on the class, so concurrent first calls still share one instance.
	 */
	public static synchronized PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	@Override
	public void OnSupport(boolean supported, IdSupplier idProvider) {
		final String oaid = idProvider.getOAID();
		String vaid = idProvider.getVAID();
		String aaid = idProvider.getAAID();
		StringBuilder builder = new StringBuilder();
		builder.append("support: ").append(supported ? "true" : "false").append("\n");
		builder.append("OAID: ").append(oaid).append("\n");
		builder.append("VAID: ").append(vaid).append("\n");
		builder.append("AAID: ").append(aaid).append("\n");
		String idsStr = builder.toString();
		SdkLog.log("MdidSHelper  OnSupport OAID:" + oaid);
		SdkLog.log("MdidSHelper " + idsStr);
		PrefsHelper.getInstance(context).put("dorratia_oaid", oaid);
	}
}
