// Stand-in for com.pierfrancescosoffritti.androidyoutubeplayer.utils.Utils of the android-youtube-player
// library (the old version that has it is not served here): whether the device is online.
package com.pierfrancescosoffritti.androidyoutubeplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /** True when ConnectivityManager reports a connected active network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
