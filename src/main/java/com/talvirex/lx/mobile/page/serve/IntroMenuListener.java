/*
 * Opens a new Activity_Serve_page for a tapped introduction menu item. It moves the record cursor
 * to the row named by data's "index", stores the query part of that row's prd_link as "url", picks
 * a pageName by position, and starts the activity with the bundle as extras.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

/**
 * 公司介绍菜单点击事件监听器
 * 
 */
class IntroMenuListener implements ViewEventListener {
	
	final Activity_Serve_page activity;

	IntroMenuListener(Activity_Serve_page activity) {
		this.activity = activity;
	}

	public void onViewEvent(View ctrl, int position, Bundle data,
			RecordTable rs) {

		this.activity.fragmentTransaction = this.activity.fragmentManager.beginTransaction();

		rs.setCursor(data.getInt("index"));
		// Keeps only the text after the first '?', e.g. "p?a=1&b=2" gives "a=1&b=2"; a link with
		// no '?' throws ArrayIndexOutOfBoundsException.
		data.putString("url", rs.getText("prd_link").split("\\?")[1]); // 访问url地址

		// Positions other than 0 to 2 leave any pageName already in data unchanged.
		switch (position) {
		case 0:
			data.putString("pageName", "联讯介绍_公司介绍");
			break;
		case 1:
			data.putString("pageName", "联讯介绍_营业网点");
			break;
		case 2:
			data.putString("pageName", "联讯介绍_融资融券");
			break;

		default:
			break;
		}

		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(activity.context, Activity_Serve_page.class);

		activity.startActivity(intent);
	}

}
