/*
 * Asks the ConnectivityManager about the active network: isRestricted reports whether it is
 * metered, and isAdFree whether none is connected.
 */
package cn.elrimex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * True on a metered network, where the entries that lead to downloads are hidden.
     */
    public static boolean isRestricted(Context context) {
        return connectivity(context).isActiveNetworkMetered();
    }

    /**
     * True when no network is connected, so no ad could be fetched.
     */
    public static boolean isAdFree(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline
        // just like a disconnected network.
        return info == null || !info.isConnected();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
