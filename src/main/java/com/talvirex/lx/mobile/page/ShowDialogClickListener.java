/*
 * Header click handler for Activity_show_dialog_group. The left and right header images both
 * finish the activity, and other views are ignored.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener{

	final Activity_show_dialog_group activity;

	ShowDialogClickListener(
			Activity_show_dialog_group activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageRightView:
			this.activity.finish();
			break;
		case R.id.imageLeftView:
			this.activity.finish();
			break;
		default:
			break;
		}
		
	}
	
}
