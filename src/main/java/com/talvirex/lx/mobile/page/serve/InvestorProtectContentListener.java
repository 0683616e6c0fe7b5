/*
 * Opens the content page for a tapped item in the investor-protection news list, passing the row's
 * ids, title and a news query url.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

class InvestorProtectContentListener implements ViewEventListener{
	final Activity_Serve_page activity;

	InvestorProtectContentListener(Activity_Serve_page activity) {
		this.activity = activity;
	}

		// 在投资者保护页面点击新闻列表的时候
		public void onViewEvent(View ctrl, int position, Bundle data,
				RecordTable rs) {
			// Here the cursor follows the tapped position directly, unlike the menu listeners,
			// which take the row from data's "index".
			rs.setCursor(position);
			data.putString("prd_id", rs.getText("prd_id"));
			data.putString("news_id", rs.getText("news_id"));
			data.putString("title", rs.getText("news_title"));
			// For example, news_id 55 and prd_id 9 give
			// "tc_mfuncno=1100&tc_sfuncno=3&news_id=55&prd_id=9".
			String url = "tc_mfuncno=" + 1100 + "&tc_sfuncno=" + 3
					+ "&news_id=" + rs.getText("news_id") 
					+ "&prd_id=" + rs.getText("prd_id")
					;
			data.putString("url", url);
			Intent intent  = new Intent();
            data.putString("pageName", "投资者保护_内容");
            intent.putExtras(data);
            intent.setClass(activity.context, Activity_Serve_page.class);
            activity.startActivity(intent);
		}
}
