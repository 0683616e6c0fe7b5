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
		// A login target of 0 opens the trade menu; any other value shows the margin confirm
		// dialog.
		int loginTarget = TradeLogin.loggedInType;
		if (loginTarget == 0) {
			com.android.dazhihui.WindowsManager.launchScreenFromContext((Activity) title.context, TradeMenu.class);
		} else {
			MarginMenu.showExitDialog((Activity) title.context);
		}
	}
}
