/*
 * Handles a tap on a service-list row. It records the row's id and index on the fragment, then
 * asks to confirm unsubscribing when the row's flags is true, or otherwise opens
 * Activity_show_dialog_group with ACTION 6 and the row's price and point fields for subscribing.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;
import com.talvirex.lx.mobile.page.OrderListAdapter;
import com.talvirex.base.log.Logger;

import java.util.HashMap;

class ServiceItemClickListener implements
	OrderListAdapter.OnOrderClickListener {

final ServiceListFragment fragment;

ServiceItemClickListener(ServiceListFragment fragment) {
	this.fragment = fragment;
}

@Override
public void onOrderClick(int index) {
	// Items are HashMaps built by ServiceListFragment.handleResponse; the Boolean "flags" entry
	// must be present, or the unboxing below throws.
	HashMap map = (HashMap) fragment.items.get(index);
	fragment.selectedProductId = map.get("id") + "";
	fragment.selectedIndex = index;
	// 服务详细介绍
	if ((Boolean) map.get("flags")) {
		fragment.showConfirmDialog(fragment.activity, "您是否取消订阅该服务？");
	} else {
		Bundle b = new Bundle();
		b.putInt("index", fragment.selectedIndex);
		b.putString("title", map.get("topText") + "");
		b.putString("cpms", map.get("cpms") + "");
		b.putString("cpdjdw", map.get("cpdjdw") + "");
		b.putString("cpdhjf", map.get("cpdhjf") + "");
		b.putString("cpid", map.get("id") + "");
		// Passes the points cached on app, which handleResponse type 1 refreshes before the list
		// loads.
		b.putInt("wdjf", fragment.app.getPoints());
		Logger
				.debug(fragment.logTag10 + "    " + map.get("cpdjdw") + "     "
						+ map.get("cpdhjf"));
		Intent intent = new Intent();
		intent.setClass(fragment.activity, Activity_show_dialog_group.class);
		intent.putExtra("ACTION", 6);
		intent.putExtras(b);
		// Request code 0 brings the result back to the fragment's onActivityResult.
		fragment.startActivityForResult(intent, 0);
	}
}

}
