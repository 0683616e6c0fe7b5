/*
 * Registers a connectivity-change receiver in onCreate and unregisters the same instance in
 * onDestroy, so the receiver lives exactly as long as the activity.
 */
package com.talvirex.lx.mobile.page;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

/**
 * Debug screen for the push service: logs each change of the network while it is open.
 */
public class Activity_push_test extends Activity {
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	Handler handler = new PushTestHandler(this);
	private NetworkChangeReceiver networkReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkReceiver = new NetworkChangeReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		// The receiver is kept in a field because unregistering takes the instance that was
		// registered.
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
