/*
 * Forwards a tap on a news title to the fragment's listener. It passes the tapped view and
 * position, the fragment's original arguments and the second table of the latest reply.
 */
package com.talvirex.lx.mobile.page.serve;

import android.view.View;
import android.widget.AdapterView;

class ProductListItemClickListener implements AdapterView.OnItemClickListener
{
	final ProductListFragment fragment;

	ProductListItemClickListener(ProductListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (fragment.listener != null)
			fragment.listener.onViewEvent(view, position, fragment.args, fragment.results[1]);
	}
}
