/*
 * Reports whether the active network can currently reach the internet. It returns false when the
 * connectivity service, the active network or its capabilities are unavailable.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract class NetworkUtil {

    /**
     * Check if internet connection is available.
     *
     * @return true if network available with usable internet capability
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(network);

        // INTERNET alone only says the network is meant to reach the internet. VALIDATED requires
        // the system's own connectivity check to have passed, so a captive-portal Wi-Fi returns
        // false.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
