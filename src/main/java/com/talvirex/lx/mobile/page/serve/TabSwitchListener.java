/*
 * Swaps the content area for a ProductNewsFragment when a tab is picked, passing as index the row
 * in results[0] that matches that tab.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.view.TabSwitcher;

class TabSwitchListener implements TabSwitcher.OnItemClickListener {
	final ProductTabFragment host;

	TabSwitchListener(ProductTabFragment host) {
		this.host = host;
	}

	@Override
	public void onItemClick(View v, int position) {
		Bundle args = host.getArguments();
		host.results[0].moveFirst();
		int i = 0;
		// find the row of the position-th entry that belongs to the current product
		while (!host.results[0].isAfterLast()) {
			if (host.productId.equals(host.results[0].getText("partenid"))) {
				if (position == 0) {
					break;
				}
				position--;
			}
			i++;
			host.results[0].moveNext();
		}
		// i counts every row scanned, not only matches. Example: partenid values A, B, A, A with
		// productId A and position 1 skip row 0, pass row 1 and stop at row 2, so index is 2. With
		// no match, index equals the row count.
		args.putInt("index", i);
		host.fragmentHelper = host.fragmentManager.beginTransaction();
		host.newsFragment = ProductNewsFragment.newInstance(args);
		host.newsFragment.setItemClickListener(host.itemClickListener);
		host.fragmentHelper.replace(R.id.fragment_linear_3, host.newsFragment);
		host.fragmentHelper.commit();
	}
}
