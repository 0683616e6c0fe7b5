/*
 * Checks the new phone number when OK is pressed and, if it is non-empty and at least 11
 * characters long, has the fragment send request 1; the back image finishes the activity.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class PhoneModifyClickListener implements View.OnClickListener {
	final PhoneModifyFragment fragment;
	PhoneModifyClickListener(PhoneModifyFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			String phoneNumString = fragment.newPhoneInput.getText().toString().trim();
			if ("".equals(phoneNumString)) {
				fragment.newPhoneInput.setError("请输入手机号码");
				fragment.newPhoneInput.requestFocus();
				break;
			}
			// Only a minimum is enforced: 1 to 10 characters fail, while 11 or more pass.
			if (phoneNumString.length() > 0 && phoneNumString.length() < 11) {
				fragment.newPhoneInput.setError("手机号码位数不足11位！");
				break;
			}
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
