/*
 * Opens the message center content page for a tapped row by relaunching the serve page activity
 * with the row's bundle.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventListener;

class MessageCenterItemListener implements ViewEventListener {
	private final Activity_Serve_page activity;

	MessageCenterItemListener(Activity_Serve_page activity) {
		this.activity = activity;
	}

	@Override
	public void onViewEvent(View view, int position, Bundle data, RecordTable record) {
		Intent intent = new Intent();
		// pageName tells the relaunched serve page which content to show; the caller's bundle is
		// changed in place.
		data.putString("pageName", "消息中心_内容");
		intent.putExtras(data);
		intent.setClass(activity.context, Activity_Serve_page.class);
		activity.startActivity(intent);
	}
}
