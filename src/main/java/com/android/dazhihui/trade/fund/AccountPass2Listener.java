/*
 * Validates the three password fields of the change-password page in a fixed order and opens the
 * popup only when every check passes.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class AccountPass2Listener implements View.OnClickListener {
	final AccountPass2 pass;
	AccountPass2Listener(AccountPass2 pass){
		this.pass = pass;
	}
        public void onClick(View v) {
			// Each empty field gets its own tip, checked old, then new, then confirm.
			if(pass.oldPassEdit.getText().toString().length()==0){
				pass.showPasswordTip(0);
			}else if(pass.newPassEdit.getText().toString().length()==0){
				pass.showPasswordTip(1);
			}else if(pass.confirmPassEdit.getText().toString().length()==0){
				pass.showPasswordTip(2);
			}else if(!pass.newPassEdit.getText().toString().equals(pass.confirmPassEdit.getText().toString())){
				pass.showPasswordTip(4);
			}else if(pass.newPassEdit.getText().toString().equals(pass.oldPassEdit.getText().toString())){
				pass.showPasswordTip(5);
			}else{
				// Reached only when all three fields are filled, new equals confirm, and new
				// differs from old.
				pass.initPopup();
			}
        }
    }
