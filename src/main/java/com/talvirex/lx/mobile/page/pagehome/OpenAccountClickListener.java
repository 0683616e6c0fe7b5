/*
 * Passes a tap on the open-account banner to the home activity's openTradingApp, using that
 * activity's own context.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.view.View;

class OpenAccountClickListener implements View.OnClickListener {

	private final Activity_PageHome_main activity;

	OpenAccountClickListener(Activity_PageHome_main a) {
		this.activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.openTradingApp(activity.context);

	}

}
