/*
 * Opens a product mall item's content page by relaunching the serve page activity with the row's
 * bundle and the current page's title.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventListener;

class ProductMallItemListener implements ViewEventListener {
	private final Activity_Serve_page activity;

	ProductMallItemListener(Activity_Serve_page activity) {
		this.activity = activity;
	}

	@Override
	public void onViewEvent(View view, int position, Bundle data, RecordTable record) {
		Intent intent = new Intent();
		data.putString("pageName", "产品超市_内容");
		// Carries the title from the current activity's extras so the content page shows the same
		// heading.
		data.putString("title", this.activity.extras.getString("title"));
		intent.putExtras(data);
		intent.setClass(activity.context, Activity_Serve_page.class);
		activity.startActivity(intent);
	}
}
