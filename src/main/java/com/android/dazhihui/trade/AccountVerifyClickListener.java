/*
 * Click listener that hands every click on its view to the AccountVerify screen's initPopup
 * method.
 */
package com.android.dazhihui.trade;

import android.view.View;

class AccountVerifyClickListener implements View.OnClickListener{
	final AccountVerify verify;

	AccountVerifyClickListener(AccountVerify xiugaizhanghumingchengactivity) {
		verify = xiugaizhanghumingchengactivity;
	}

	@Override
	public void onClick(View v) {
		verify.initPopup();
	}

}
