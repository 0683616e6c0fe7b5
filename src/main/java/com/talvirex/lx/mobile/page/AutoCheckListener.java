/*
 * Links the login checkboxes one way: whenever the auto-login box is checked, remember-password is
 * checked too.
 */
package com.talvirex.lx.mobile.page;

import android.widget.CompoundButton;

class AutoCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final Activity_login_check activity;

	AutoCheckListener(
			Activity_login_check activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Unchecking auto login leaves remember-password as it is; UncheckLinkListener handles the
		// reverse link.
		if (this.activity.autoLoginBox.isChecked()) {
			this.activity.rememberPwdBox.setChecked(true);
		}
	}
}
