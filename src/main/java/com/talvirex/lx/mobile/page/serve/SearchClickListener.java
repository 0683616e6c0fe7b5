/*
 * Starts a search from the search icon, sending request 0 only when the trimmed input is not
 * blank.
 */
package com.talvirex.lx.mobile.page.serve;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	
	final DjtxSearchFragment owner;
	
	SearchClickListener(DjtxSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!"".equals(owner.searchInput.getText().toString().trim())) {
			owner.sendRequest(owner.progressBar, 0, null, false);
		}
	}
}
