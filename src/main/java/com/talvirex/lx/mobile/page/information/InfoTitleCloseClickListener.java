/*
 * Close button of the type list: finishes the host activity, whatever fragments are stacked.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class InfoTitleCloseClickListener implements View.OnClickListener {
	final InfoTitleFragment owner;

	InfoTitleCloseClickListener(InfoTitleFragment o) {
		owner = o;
	}

	public void onClick(View view) {
		owner.activity.finish();
	}
}
