/*
 * Handles taps on watchlist rows: it marks the row selected, moves the shared record cursor to it
 * and passes that row's converted codeex value to DzhHelper.openStockMinute.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.DzhHelper;
import com.talvirex.system.SystemHelper;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ZxgpFragment fragment;

	ItemClickListener(ZxgpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.adapter.setSelectedPosition(position);
		fragment.records.setCursor(position);

		String codeEx = SystemHelper.convertCode(
				fragment.records.getText("codeex"));
		// With an empty converted code the row is still selected but nothing opens.
		if (!"".equals(codeEx)) {
			DzhHelper.openStockMinute(fragment.activity, codeEx);
		}

	}
}
