package com.android.dazhihui.widget;

import android.app.Activity;
import android.view.View;

import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;

class CustomTitleTradeListener implements View.OnClickListener {
	final CustomTitle title;

	CustomTitleTradeListener(CustomTitle customTitle) {
		title = customTitle;
	}

	@Override
	public void onClick(View v) {
		// A logged-in type of 0 asks to log out of the trade account; any other value asks to
		// leave the margin account.
		int loginTarget = TradeLogin.loggedInType;
		if (loginTarget == 0) {
			com.android.dazhihui.WindowsManager.launchScreenFromContext((Activity) title.context, TradeMenu.class);
		} else {
			MarginMenu.showExitDialog((Activity) title.context);
		}
	}
}
