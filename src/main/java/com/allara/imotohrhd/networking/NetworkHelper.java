/*
 * Reports whether the device currently has an active network that is connected, using
 * ConnectivityManager's active network info.
 */
package com.allara.imotohrhd.networking;

import android.app.Activity;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

public class NetworkHelper {

    public static boolean isNetworkEnabled(Activity context) {
        ConnectivityManager cm = ContextCompat.getSystemService(context, ConnectivityManager.class);

        // getActiveNetworkInfo returns null when there is no default network, so that check comes
        // first; a network that exists but is still connecting gives false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
