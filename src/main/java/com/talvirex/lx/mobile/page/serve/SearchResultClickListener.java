/*
 * Opens the dialog group activity for a tapped search result. It passes the row's code and exchid
 * in the fragment's arguments.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	
	final DjtxSearchFragment owner;
	
	SearchResultClickListener(DjtxSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		owner.results[0].setCursor(position);
		// The code and exchid are joined by a dot, so code "123" with exchid "X" gives "123.X".
		final String codeName = owner.results[0].getText("code") + "."
				+ owner.results[0].getText("exchid");

		Intent intent = new Intent();
		intent.setClass(owner.activity, Activity_show_dialog_group.class);
		intent.putExtra("ACTION", 5) ;
		// This writes into the fragment's own arguments bundle, which then goes out as the
		// "bundle" extra.
		owner.arguments.putString("code", codeName);
		intent.putExtra("bundle", owner.arguments);

		// The request code 0 comes back through onActivityResult, which finishes the activity.
		owner.startActivityForResult(intent, 0);
	}
}
