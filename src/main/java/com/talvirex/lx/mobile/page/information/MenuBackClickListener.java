/*
 * Back button of the news menu screen: calls the activity's exit path, which finishes it.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class MenuBackClickListener implements View.OnClickListener {
	final Activity_show_news_menu activity;

	MenuBackClickListener(Activity_show_news_menu instance) {
		activity = instance;
	}

	public void onClick(View v) {
		activity.isAppLockedInBackground();
	}
}
