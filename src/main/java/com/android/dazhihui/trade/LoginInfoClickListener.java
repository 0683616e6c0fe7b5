package com.android.dazhihui.trade;

import android.view.View;

class LoginInfoClickListener implements View.OnClickListener {

	final TradeLoginInfo.LoginInfoAction loginInfoAction;

	LoginInfoClickListener(TradeLoginInfo.LoginInfoAction loginInfoaction) {
		super();
		this.loginInfoAction = loginInfoaction;
	}

	@Override
	public void onClick(View v) {
		// Any click on the view sends the owning screen's 12362 request again.
		loginInfoAction.owner.initPopup();
	}

}
