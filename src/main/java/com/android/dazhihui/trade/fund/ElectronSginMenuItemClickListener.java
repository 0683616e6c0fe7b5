/*
 * Opens a confirm dialog that lists every field of the tapped contract record, with the page's
 * detail and action labels.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

import java.util.Hashtable;

class ElectronSginMenuItemClickListener implements AdapterView.OnItemClickListener {

	final ElectronSginMenu menu;

	ElectronSginMenuItemClickListener(ElectronSginMenu menu) {
		this.menu = menu;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If the record array is null or the position is past its end, the tap is ignored and no
		// dialog opens.
		if (menu.contractRecords != null && position<menu.contractRecords.length) {
			Hashtable<String, String> row = menu.contractRecords[position];
			StringBuilder buf = new StringBuilder();
			// The loop bound comes from headerKeys, so headerNames must be at least as long; each
			// built line reads "name:\tvalue".
			int j = menu.headerKeys.length;
			for (int i = 0; i < j; i++) {
				// If a key is missing from the row, Hashtable.get returns null, and StringBuilder
				// appends that as the text null.
				buf.append(menu.headerNames[i]).append(":\t")
						.append(row.get(menu.headerKeys[i])).append("\n");
			}
			String oprStr = menu.getDetailLabel();
			String btnStr =menu.getActionLabel();
			ElectronSginMenu.callShowConfirmDialog(menu, oprStr, buf.toString(),btnStr, row);
		}
	}
}
