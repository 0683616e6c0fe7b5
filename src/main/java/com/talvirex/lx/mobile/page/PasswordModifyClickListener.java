/*
 * Checks the password form when OK is pressed and, if every check passes, has the fragment send
 * request 1; the back image finishes the activity.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class PasswordModifyClickListener implements View.OnClickListener {
	final PasswordModifyFragment fragment;
	PasswordModifyClickListener(PasswordModifyFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// The checks run in order and each failure marks one field and breaks out, so only the
		// first problem is shown: empty old password, empty new password, a new password shorter
		// than 6 characters, and then a confirmation that does not match.
		switch (v.getId()) {
		case R.id.okBtn:// 密码修改
			String oldpassword = fragment.oldPasswordInput.getText().toString().trim();
			String password = fragment.newPasswordInput.getText().toString().trim();
			String surepassword = fragment.confirmPasswordInput.getText().toString().trim();
			if ("".equals(oldpassword)) {
				fragment.oldPasswordInput.setError("请输入旧密码");
				fragment.oldPasswordInput.requestFocus();
				break;
			}

			if ("".equals(password)) {
				fragment.newPasswordInput.setError("请输入六位新密码");
				fragment.newPasswordInput.requestFocus();
				break;
			}
			// Lengths 1 to 5 fail here; the empty case was already caught above.
			if (fragment.newPasswordInput.length() > 0 && fragment.newPasswordInput.length() < 6) {
				fragment.newPasswordInput.setError("密码不足六位！");
				break;
			}
			if (!password.equals(surepassword)) {
				fragment.confirmPasswordInput.setError("两次输入的密码不一致，请重新输入");
				// On a mismatch the confirmation field is emptied so it has to be typed again.
				fragment.confirmPasswordInput.setText("");
				fragment.confirmPasswordInput.requestFocus();
				break;
			}
			// Flag 1 selects the password-change query in buildUrl and the matching branch in
			// handleResponse.
			fragment.sendRequest(fragment.progressBar, 1, null, false);
			break;
		case R.id.imageLeftView:
			fragment.activity.finish();
			break;
		default:
			break;
		}
		
	}
}
