/*
 * Dialog button listener that logs out of trading. It resets the margin, menu, manager and helper
 * session state and closes pages 3050 and 3002. It then starts TradeLogin and finishes the current
 * screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.fund.MarginWindowInfo;

class LogoutClickListener implements DialogInterface.OnClickListener {
	final WindowsManager manager;

	LogoutClickListener(WindowsManager windowsManager) {
		super();
		this.manager = windowsManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
				// 清除交易状态后返回交易登录界面
				MarginWindowInfo.reset();
				TradeMenu.clearSession();
				TradeManager.getInstance().clear();
				TradeHelper.clearSession();
				manager.finishPageById(3050);
				manager.finishPageById(3002);
	
				// The calling WindowsManager is the intent's Context and is finished last, so the
				// login screen takes its place.
				Intent intent1 = new Intent();
				intent1.setClass(manager, TradeLogin.class);
				manager.startActivity(intent1);
				manager.finish();
	}

}
