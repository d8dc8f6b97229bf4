/*
 * Reports whether the active network is connected, using the application context so callers need
 * no Context of their own. A missing system service or no active network both count as offline.
 */
package com.alrilio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrilio.VideoDownloadApplication;

public class NetworkConnectivity {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) VideoDownloadApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
