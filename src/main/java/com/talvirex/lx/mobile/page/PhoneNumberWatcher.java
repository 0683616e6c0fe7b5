/*
 * Watches the user name field on the login check screen. When an edit leaves its trimmed length
 * under 11 characters, remember-password is unchecked and the password field cleared.
 */
package com.talvirex.lx.mobile.page;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberWatcher implements TextWatcher {

	int textLength;
	final Activity_login_check activity;

	PhoneNumberWatcher(
			Activity_login_check activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		// The length is recorded here and read in afterTextChanged, which runs after this method
		// for the same edit.
		this.textLength = this.activity.userEdit.getText().toString()
				.trim().length();

		if (this.activity.userEdit.getText().toString()
				.trim().length() == 11) {
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting one digit of an 11-digit number leaves 10, so the password is wiped; an empty
		// field counts too.
		if (this.textLength < 11) {
			this.activity.rememberPwdBox.setChecked(false);
			this.activity.pwdEdit.setText("");
		}
	}
}
