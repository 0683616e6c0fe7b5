/*
 * Logs connectivity changes for Activity_push_test. On CONNECTIVITY_CHANGE it refreshes the
 * activity's connectivity manager and network-info fields. It then logs the active network's type
 * name, or that no network is available.
 */
package com.talvirex.lx.mobile.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

// 这个接收者是用来监测网络状态的。
class NetworkChangeReceiver extends BroadcastReceiver {

	final Activity_push_test activity;

	NetworkChangeReceiver(Activity_push_test activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Log.d("mark", "网络状态已经改变");
			activity.connectivityManager = (ConnectivityManager) activity
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			activity.networkInfo = activity.connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so the null test must
			// come before isAvailable.
			if (activity.networkInfo != null && activity.networkInfo.isAvailable()) {
				Log.d("mark", "当前网络名称：" + activity.networkInfo.getTypeName());			
			} else {
				Log.d("mark", "没有可用网络");		
			}
		}
	}

}
