/*
 * Row-tap listener for InfoItemListFragment's list; a row tap does nothing, because ordering
 * starts from the row icon's own listener.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;
import android.widget.AdapterView;

class InfoItemClickListener implements AdapterView.OnItemClickListener {
	final InfoItemListFragment owner;

	InfoItemClickListener(InfoItemListFragment infoitemlistfragment) {
		owner = infoitemlistfragment;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}
}
