/*
 * Forwards row taps from a NewsListFragment's list to that fragment's clickListener, passing the
 * tapped view, its position, the fragment's arguments Bundle and the last response table.
 */
package com.talvirex.lx.mobile.page.serve;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsListFragment fragment;

	NewsItemClickListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView av, View view, int position, long id) {
		if (fragment.clickListener != null) {
			fragment.clickListener.onViewEvent(view, position, fragment.getArguments(), fragment.result);
		}
	}
}
