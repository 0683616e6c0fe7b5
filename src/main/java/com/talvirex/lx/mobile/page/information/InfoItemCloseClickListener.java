/*
 * Close button of the item list: returns result code 1 with isAdd true if any item was ordered
 * successfully here, then finishes the host activity.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.Intent;
import android.view.View;

class InfoItemCloseClickListener implements View.OnClickListener {
	final InfoItemListFragment owner;

	InfoItemCloseClickListener(InfoItemListFragment itemListFragment) {
		owner = itemListFragment;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("isAdd", owner.isAdded);
		owner.activity.setResult(1, intent);
		owner.activity.finish();
	}
}
