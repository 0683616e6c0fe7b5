/*
 * On click, opens Activity_seting_cont from the fragment's activity, passing an integer "type"
 * extra of 7 that the opened screen receives.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.Intent;
import android.view.View;

class OpenContentListener implements View.OnClickListener
{
    final SettingFragment owner;

    OpenContentListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.activity, Activity_seting_cont.class);
		intent.putExtra("type", 7);
		owner.startActivity(intent);
	}

}
