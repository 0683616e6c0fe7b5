/*
 * Handles a tap on a row's order icon. It finds the row from the icon's tag and stores the row's
 * product id in the fragment for buildUrl. It sends request code position + 1 only when the row is
 * not yet ordered.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

import com.talvirex.base.log.Logger;

import java.util.HashMap;

class InfoItemOrderClickListener implements View.OnClickListener {
	final InfoItemListFragment.InfoItemAdapter adapter;

	InfoItemOrderClickListener(
			InfoItemListFragment.InfoItemAdapter infoitemadapter) {
		adapter = infoitemadapter;
	}

	public void onClick(View view) {
		int position = (Integer) view.getTag();
		HashMap row = (HashMap) adapter.fragment.items.get(position);
		boolean isOrder = (Boolean) row.get("isOrder");
		adapter.fragment.prdId = (Integer) row.get("prd_id");
		Logger.log((new StringBuilder("Oh,You click me!!!   prd_id=")).append(
				adapter.fragment.prdId).toString());
		if (!isOrder) {
			adapter.fragment.sendRequest(adapter.fragment.progressBar,
					position + 1, null, false);
		}
	}
}
