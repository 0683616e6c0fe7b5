/*
 * On a type tap, reads its type_id and swaps in an InfoItemListFragment for it in
 * fragment_linear_1. The change goes on the back stack, so one back pop returns to the type list.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;
import android.widget.AdapterView;

import com.talvirex.lx.mobile.page.R;

class InfoTitleItemClickListener implements AdapterView.OnItemClickListener {
	final InfoTitleFragment owner;

	InfoTitleItemClickListener(InfoTitleFragment o) {
		owner = o;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		owner.data.setCursor(i);
		String typeId = owner.data.getText("type_id");
		InfoItemListFragment secondFragment = InfoItemListFragment
				.newInstance(typeId);
		owner.fragmentHelper = owner.fragmentManager.beginTransaction();
		owner.fragmentHelper.addToBackStack((String) null);
		owner.fragmentHelper.replace(R.id.fragment_linear_1, secondFragment);
		owner.fragmentHelper.commit();
	}
}
