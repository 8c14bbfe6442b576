package cn.jiguang.verifysdk.carrier.auth.impl.telecom.net;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Outcome of a request for the mobile network; the url is the one the request was made for.
 */
public interface NetworkResultCallback {
    /**
     * callback is null when the request itself failed and nothing was registered.
     */
    void onError(int code, String msg, ConnectivityManager.NetworkCallback callback);

    void onAvailable(Network network, String url, ConnectivityManager.NetworkCallback callback);
}
