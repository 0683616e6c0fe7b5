/*
 * Screen class whose lifecycle and menu hooks all have empty bodies; its static launchVoteScreen
 * opens a vote screen chosen by the menu label.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.fund.TradeUtils;
import com.android.dazhihui.trade.fund.VoteEntrust;
import com.android.dazhihui.trade.fund.VoteQuirys;

public class VoteMenu extends WindowsManager{
	
	/** 根据菜单名称打开投票查询或网上投票界面 */
	public static void launchVoteScreen(WindowsManager orginal,String str){
		// Labels must match exactly, trailing space included, and any other label opens nothing.
		// The query screen opens with 12452 and the label; the voting screen gets the label in a
		// Bundle under mark_name.
		if (str.equals("投票查询 ")){
			TradeUtils.openWindowWithName(orginal, VoteQuirys.class, 12452 , str);
		}else if (str.equals("网上投票 ")){
			Bundle extras = new Bundle();
			extras.putString("mark_name", str);
			orginal.launchScreenWithBundle(VoteEntrust.class, extras);
		}
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int menuId) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onResponse(Response response) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void setupViews() {
	}
}
