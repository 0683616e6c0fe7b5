/*
 * Opens Activity_Serve_page for the tapped menu row. The page name and url come from that row's
 * prd_link.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

/**
 *  点击item项之后，切换到其它页面 的处理
 *
 */
class ServeItemLauncher implements ViewEventListener {
	/** 点击事件源 */
	final CpcsItemClickListener owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            点击事件源
	 */
	ServeItemLauncher(CpcsItemClickListener owner) {
		this.owner = owner;
	}

	/**
	 * 进行页面跳转的事件处理方法
	 * 
	 * @param view
	 *            事件源
	 * @param event
	 *            event值
	 * @param arg
	 *            需要附带的参数
	 * @param rs
	 *            对应事件源中数据源的当前记录
	 */
	@Override
	public void onViewEvent(View view, int event, Bundle arg, RecordTable rs) {
		Logger.log("  Activity_Serve_cpcs   index=" + event + "   "
				+ arg.getString("title"));

		// arg must be non-null and hold "index", the table row chosen by the click, as
		// PartnerItemClickListener sets it.
		rs.setCursor(arg.getInt("index"));
		owner.activity.fragmentTransaction = owner.activity.fragmentManager.beginTransaction();

		String prd_link = rs.getText("prd_link");
		// An empty link gives the bare page name. Otherwise the text before the first "?" picks
		// the page and the text after it becomes the url. For example, "list?a=1" gives url "a=1"
		// and the list page, and so does any prefix other than "sevice".
		if ("".equals(prd_link)) {
			arg.putString("pageName", "产品超市_");
		} else {
			String[] links = prd_link.split("\\?");
			arg.putString("url", links[1]);
			if ("sevice".equals(links[0]))
				arg.putString("pageName", "产品超市_sevice");
			else if ("list".equals(links[0]))
				arg.putString("pageName", "产品超市_list");
			else
				arg.putString("pageName", "产品超市_list");
		}

		// 跳转到 Activity_Serve_page 页面
		Intent skipIntent = new Intent();
		skipIntent.putExtras(arg);
		skipIntent.setClass(owner.activity.context, Activity_Serve_page.class);
		owner.activity.startActivity(skipIntent);
	}
}
