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
		// Any click on the view refreshes the screen that owns this action.
		loginInfoAction.outer.refresh();
	}

}
