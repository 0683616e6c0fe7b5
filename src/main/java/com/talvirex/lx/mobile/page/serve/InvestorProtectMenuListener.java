/*
 * Opens the second-level investor-protection menu page for a tapped menu entry, passing the row's
 * link query as url and the tapped position as eno_index.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

class InvestorProtectMenuListener implements ViewEventListener{
	final Activity_Serve_page activity;

	InvestorProtectMenuListener(Activity_Serve_page activity) {
		this.activity = activity;
	}

		// 点击投资者保护的时候
		public void onViewEvent(View ctrl, int position, Bundle data,
				RecordTable rs) {
			
			// The row comes from data's "index", not from position; position is only passed on as
			// eno_index.
			rs.setCursor(data.getInt("index"));
			// Takes the part after the first '?'; a prd_link with no '?' throws.
			data.putString("url", rs.getText("prd_link").split("\\?")[1]); // 访问url地址
			
			Intent intent  = new Intent();
                     data.putString("pageName", "投资者保护_二级菜单");
                     data.putInt("eno_index", position);
                     System.out.println("!!!!!!!"+position);
                     intent.putExtras(data);
                     intent.setClass(activity.context, Activity_Serve_page.class);
                     activity.startActivity(intent);
		}
}
