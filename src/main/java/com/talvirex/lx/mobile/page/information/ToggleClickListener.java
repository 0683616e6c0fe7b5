/*
 * Switches collectFragment's content by the clicked view's Boolean tag: true loads comments, false
 * loads the detail.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final VideoClickListener owner;

	ToggleClickListener(VideoClickListener article) {
		owner = article;
	}

	public void onClick(View v) {
		if ((Boolean) v.getTag()) {
			owner.fragment.collectFragment.loadComments();
		} else {
			owner.fragment.collectFragment.loadDetail();
		}
	}
}
