/*
 * Opens the history reminder page by restarting the serve page activity with the tapped row's
 * bundle, after tagging the bundle with that page name.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventListener;

class HistoryReminderItemListener implements ViewEventListener {
	private final Activity_Serve_page activity;

	HistoryReminderItemListener(Activity_Serve_page activity) {
		this.activity = activity;
	}

	@Override
	public void onViewEvent(View view, int position, Bundle data, RecordTable record) {
		data.putString("pageName", "历史提醒");
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is set only on this route; the other row listeners start the
		// serve page without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(data);
		intent.setClass(activity.context, Activity_Serve_page.class);
		activity.startActivity(intent);
	}
}
