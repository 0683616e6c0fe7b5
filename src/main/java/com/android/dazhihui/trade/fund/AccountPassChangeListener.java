/*
 * Validates the old, new and confirmation password fields of the change-password screen, then
 * either submits the change or shows one coded toast.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.TradeLogin;

class AccountPassChangeListener implements android.view.View.OnClickListener {
	final AccountPass pass;

	AccountPassChangeListener(AccountPass pass) {
		super();
		this.pass = pass;
	}

	@Override
	public void onClick(android.view.View v) {
		if(this.pass.oldPasswordEdit.getText().toString().length() == 0) {
			this.pass.showToastByCode(0);
		}
		else if(this.pass.newPasswordEdit.getText().toString().length() == 0) {
			this.pass.showToastByCode(1);
		}
		else if(this.pass.confirmPasswordEdit.getText().toString().length() == 0) {
			this.pass.showToastByCode(2);
		}
		else if(TradeLogin.loginPassword.equals(this.pass.oldPasswordEdit.getText().toString())) {
			if(this.pass.newPasswordEdit.getText().toString().equals(this.pass.confirmPasswordEdit.getText().toString())) {
				if(this.pass.oldPasswordEdit.getText().toString().equals(this.pass.newPasswordEdit.getText().toString())) {
					this.pass.showToastByCode(5);
				}
				else {
					this.pass.submitPasswordChange();
				}
			}
			else {
				this.pass.showToastByCode(4);
			}
		}
		else {
			this.pass.showToastByCode(3);
		}
	}
}
