/*
 * Tracks the network traffic of one installed package across switches between mobile data and
 * Wi-Fi, keeping counters in private shared preferences. While mobile data is connected, each
 * broadcast stores the package's current sent-plus-received total in KB as a snapshot. When Wi-Fi
 * connects, the difference since that snapshot is added to a running total and the snapshot is
 * removed. Every key carries the suffix from SystemHelper.getKeySuffix(), so each suffix has its
 * own pair of counters.
 */
package com.talvirex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.talvirex.system.SystemHelper;

public class NetConnStateReceiver extends BroadcastReceiver {
    /**
     * Type name of the active network from this broadcast; it is not assigned when there is no
     * active network, because the resulting exception is caught.
     */
    String networkTypeName;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    PackageManager packageManager;
@Override
public void onReceive(Context context, Intent intent) {
        packageManager = context.getPackageManager();
        prefs = context.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // GRPS
        NetworkInfo wifi = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo connectIn4G = connectivityManager.getActiveNetworkInfo(); // 当前网络状态
        try {
            networkTypeName = connectIn4G.getTypeName();
        } catch (Exception e) {

        }

        // wifi and gprs come from getNetworkInfo and are null on a device with no such interface.
        if (wifi != null && wifi.isConnected()) { // wifi 已经连接
            // 累计移动网络期间产生的流量
            int mobileTraffic = prefs.getInt("mobileNetwork" + SystemHelper.getKeySuffix(), 0);
            // Traffic since the snapshot: a current total of 5000 KB against a snapshot of 3000 KB
            // gives 2000. The cast drops any fractional KB.
            int mobileTemp = (int) getTrafficKb(getPageUid())
                    - mobileTraffic;
            // A current total below the snapshot, for example 800 against 3000, first gives -2200.
            // Adding the snapshot back gives 800, so the whole current total is counted.
            if (mobileTemp < 0) {
                mobileTemp += mobileTraffic;
            }
            // Adds this mobile stretch to the running "tjmobileNetwork" total once; the stored
            // snapshot is then removed so later Wi-Fi broadcasts do not add it again.
            if (prefs.contains("mobileNetwork" + SystemHelper.getKeySuffix())) {
            prefsEditor.putInt("tjmobileNetwork" + SystemHelper.getKeySuffix(),
                    prefs.getInt("tjmobileNetwork" + SystemHelper.getKeySuffix(), 0) + mobileTemp);
            }
            // The remove happens even when no snapshot existed, and in that case nothing is added
            // to the running total.
            prefsEditor.remove("mobileNetwork" + SystemHelper.getKeySuffix());
            System.out.println("保存3G流量信息：" + mobileTemp);
            prefsEditor.commit();
        } else {

            if (gprs != null && gprs.isConnected()) {
                // The snapshot is overwritten on every mobile broadcast, so the difference is
                // measured from the last mobile broadcast before Wi-Fi connected.
                prefsEditor.putInt("mobileNetwork" + SystemHelper.getKeySuffix(),
                        (int) getTrafficKb(getPageUid()));
                prefsEditor.commit();
            }
        }

    }

/**
 * Looks up the uid of the named package. If that package is not installed, the stack trace is
 * printed and 1 is returned unchanged.
 */
public int getPageUid() {
    int localUid = 1;
    try {
        localUid = packageManager.getApplicationInfo(
                "com.talvirex.lx.mobile.page", 1).uid;
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }

    return localUid;
}

/** 获取流量。返回的单位是Kb */
public static double getTrafficKb(int localUid) {
    System.out.println("localUid=" + localUid);

    // Adds the bytes sent and received by the uid, as reported by TrafficStats, and divides by
    // 1024. For example, 1536 + 512 bytes gives 2.0.
    return (double) (TrafficStats.getUidTxBytes(localUid) + TrafficStats
            .getUidRxBytes(localUid)) / 1024;
}

}
