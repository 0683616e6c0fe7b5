/*
 * Delegates a click on the share row to the owning SettingFragment's shareApp method.
 */
package com.talvirex.lx.mobile.page.seting;

import android.view.View;

class ShareClickListener implements View.OnClickListener
{
    final SettingFragment owner;

    ShareClickListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onClick(View v) {
		owner.shareApp();
	}
}
