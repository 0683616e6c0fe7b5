/*
 * One click listener shared by the four main-menu icons; it dispatches on the view id, and other
 * ids do nothing. The prompt, announcement and watch-list items open Activity_show_news_menu with
 * a title, a request parameter string, type 2 and type_id "2". The message item follows the same
 * two routes as the unread-count text in UserInfoClickListener.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.information.Activity_show_news_menu;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_page;

class MainMenuClickListener implements View.OnClickListener {

	private final MainMenuFragment menuFragment;

	MainMenuClickListener(MainMenuFragment fragment) {
		this.menuFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Stock codes are resolved on every click, although only the prompt and watch-list
		// parameters use them.
		String codeex = menuFragment.app.getStockCodes();
		if (codeex == null || "".equals(codeex)) {
			codeex = "399001.1|000001.2";
		}
		Intent intent = new Intent();
		intent.setClass(menuFragment.activity, Activity_show_news_menu.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.mainMenu_tishi:
			// With the default codes this gives
			// tc_mfuncno=1100&tc_sfuncno=8&prd_id=21&codeex=399001.1|000001.2; the announcement
			// item uses prd_id=22 without codes.
			String url = "tc_mfuncno=1100&tc_sfuncno=8&prd_id=21&codeex="
					+ codeex;
			bundle.putString("title", "今日提示");
			bundle.putString("url", url);
			bundle.putInt("type", 2);
			bundle.putString("type_id", "2");
			intent.putExtras(bundle);
			menuFragment.startActivity(intent);
			break;
		case R.id.mainMenu_gonggao:
			bundle.putString("title", "示例公告");
			bundle.putString("url", "tc_mfuncno=1100&tc_sfuncno=8&prd_id=22");
			bundle.putInt("type", 2);
			bundle.putString("type_id", "2");
			intent.putExtras(bundle);
			menuFragment.startActivity(intent);
			break;
		case R.id.mainMenu_xiaoxi:
			bundle.putInt("type", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Cached serve records are passed serialized under "rs" to Activity_Serve_page.
			// Without them, Activity_Serve_main opens instead and the host activity finishes,
			// leaving the home page.
			if (menuFragment.app.getServeRecords() != null) {
				intent.setClass(menuFragment.activity, Activity_Serve_page.class);
				bundle.putByteArray("rs", menuFragment.app.getServeRecords().serialize());
				bundle.putString("pageName", "消息中心");
				intent.putExtras(bundle);
				menuFragment.startActivity(intent);
			} else {
				intent.setClass(menuFragment.activity, Activity_Serve_main.class);
				bundle.putString("pageName", "消息中心");
				intent.putExtras(bundle);
				menuFragment.startActivity(intent);
				menuFragment.activity.finish();
			}
			break;
		case R.id.mainMenu_zixuan:
			String url2 = "tc_mfuncno=1100&tc_sfuncno=17" + "&codeex="
					+ codeex;
			bundle.putString("title", "自选股资讯");
			bundle.putString("url", url2);
			bundle.putInt("type", 2);
			bundle.putString("type_id", "2");
			intent.putExtras(bundle);
			menuFragment.startActivity(intent);
			break;
		}
	}

}
