/*
 * Bottom navigation handler for the login info screen, called through LXBottomFrame's click
 * interface. Each tab click starts another top-level activity from the clicked view's context.
 * Only the information tab also finishes the current activity, so back from settings, services or
 * quote returns here. Ranking and trade selections do nothing.
 */
package com.talvirex.lx.mobile.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.widget.LXBottomFrame;
import com.talvirex.lx.mobile.page.information.Activity_Information_main;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_cpcs;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_main;

class LoginInfoBottomListener implements
		LXBottomFrame.BottomClickListener {

	final Activity_login_Info activity;

	LoginInfoBottomListener(Activity_login_Info activity) {
		this.activity = activity;
	}

	@Override
	public void onInfoClick(View view) {
		Intent intent = new Intent();
		intent.setClass(view.getContext(), Activity_Information_main.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

	@Override
	public void onRankingSelected() {
	}

	@Override
	public void onSettingsClick(View view) {
		Intent settingIntent = new Intent();
		settingIntent.setClass(view.getContext(), Activity_seting_main.class);
		this.activity.startActivity(settingIntent);
	}

	@Override
	public void onServiceClick(View view) {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(view.getContext(), Activity_Serve_main.class);
		this.activity.startActivity(serviceIntent);
	}

	@Override
	public void onTradeSelected() {
	}

	@Override
	public void onQuoteClick(View view) {
		Intent serviceIntent = new Intent();
		Bundle zxcpBundle = new Bundle();
		// The quote tab opens the service product page, configured only by type -2 and a page-name
		// title in the extras.
		zxcpBundle.putInt("type", -2);
		zxcpBundle.putString("pageName", "产品超市");
		serviceIntent.putExtras(zxcpBundle);
		serviceIntent.setClass(view.getContext(), Activity_Serve_cpcs.class);
		this.activity.startActivity(serviceIntent);
	}
}
