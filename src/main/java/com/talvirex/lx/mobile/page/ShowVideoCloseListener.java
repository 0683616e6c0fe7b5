/*
 * Finishes Activity_show_video when the header back image it is attached to is clicked.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class ShowVideoCloseListener implements View.OnClickListener {

	final Activity_show_video activity;

	ShowVideoCloseListener(
			Activity_show_video activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
