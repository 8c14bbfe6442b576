/*
 * requestMobileNetwork only registers a request with ConnectivityManager, and the system reports
 * back through the NetworkCallback later. Successes pass the network and the url on unchanged.
 * Failures use code -10002. The NetworkCallback is handed along with each result, or null when
 * registration itself failed.
 */
package cn.jiguang.verifysdk.carrier.auth.impl.telecom.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * Asks the system for the mobile (cellular) network, so a request can go over mobile data while
 * WiFi is the default network.
 */
public class NetworkRequester {
    public static void requestMobileNetwork(Context context, final String url, final NetworkResultCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // this is the registered NetworkCallback; passing it lets the receiver unregister
                // it with unregisterNetworkCallback.
                callback.onAvailable(network, url, this);
            }

            @Override
            public void onUnavailable() {
                // Called when no cellular network meets the request within the 10000 ms given
                // below.
                callback.onError(-10002, "mobile network unavailable", this);
            }
        };
        try {
            // Registration can throw a RuntimeException, e.g. SecurityException without the
            // network permission. It is reported with the same code and with no callback to
            // unregister.
            manager.requestNetwork(request, networkCallback, 10000);
        } catch (RuntimeException e) {
            callback.onError(-10002, e.getMessage(), null);
        }
    }
}
