/*
 * Reacts to connectivity-change broadcasts on behalf of PushMsgService. It refreshes the service's
 * connectivity fields, calls connect() when a network is available, and otherwise stops and resets
 * the shared long connection. Every exception is printed and swallowed.
 */
package com.talvirex.lx.mobile.page.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

class NetworkChangeReceiver extends BroadcastReceiver {
	final PushMsgService service;
	NetworkChangeReceiver(PushMsgService service)
	{
		this.service = service;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("mark", "网络状态已经改变");
				service.connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
				service.activeNetwork = service.connectivityManager.getActiveNetworkInfo();
				if (service.activeNetwork != null  && service.activeNetwork.isAvailable()) {  
					Log.d("mark", "-----------NO---------"  + "当前网络已连接：" + service.activeNetwork.getTypeName());
					service.connect();
				} else {
					Log.d("mark", "-----------OFF-----------" + "没有可用网络停止长连接维护");
					// longConnection is static and stays null until connect() first runs; the
					// catch below absorbs that case.
					PushMsgService.longConnection.stop();
					PushMsgService.longConnection.reset();
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
