/*
 * Opens the serve page for the tapped entry of the serve main menu, passing the entry's position,
 * its page name and the serialized record.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventListener;

class ServeMainItemListener implements ViewEventListener {
	private final Activity_Serve_main activity;

	ServeMainItemListener(Activity_Serve_main activity) {
		this.activity = activity;
	}

	@Override
	public void onViewEvent(View view, int index, Bundle bundle, RecordTable record) {
		String[] pageNames = bundle.getStringArray("pageName");
		Bundle b = new Bundle();
		b.putInt("type", index);
		// The position indexes the pageName array from the bundle, so the array must have an entry
		// for every position.
		b.putString("pageName", pageNames[index]);
		// The record travels as bytes under "rs" for the next page to read.
		b.putByteArray("rs", record.serialize());

		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setClass(activity.context, Activity_Serve_page.class);
		activity.startActivity(intent);
	}
}
