/*
 * Counterpart of AutoCheckListener: whenever remember-password is unchecked, auto login is
 * unchecked too. As a result, auto login is never left on without remember-password.
 */
package com.talvirex.lx.mobile.page;

import android.widget.CompoundButton;

class UncheckLinkListener implements
		CompoundButton.OnCheckedChangeListener {

	final Activity_login_check activity;

	UncheckLinkListener(
			Activity_login_check activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (!this.activity.rememberPwdBox.isChecked()) {
			this.activity.autoLoginBox.setChecked(false);
		}
	}
}
