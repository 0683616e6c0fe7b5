/*
 * Back button of the news detail screen: calls the activity's exit path, which finishes it.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class NewsBackClickListener implements View.OnClickListener {
	final Activity_show_news activity;

	NewsBackClickListener(Activity_show_news instance) {
		activity = instance;
	}

	public void onClick(View v) {
		activity.isAppLockedInBackground();
	}
}
