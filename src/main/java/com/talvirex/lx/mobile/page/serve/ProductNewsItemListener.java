/*
 * Turns a tap on the news list into a bundle holding prd_id, news_id, title and a news query url
 * from table 1's tapped row, then hands it to the fragment's itemClickListener if one is set.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class ProductNewsItemListener implements AdapterView.OnItemClickListener {

	final ProductNewsFragment fragment;

	ProductNewsItemListener(ProductNewsFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Bundle data = new Bundle();
		// position indexes table 1 directly, which holds because the adapter's titles were filled
		// from that table in row order.
		fragment.tables[1].setCursor(position);
		fragment.fragmentHelper = fragment.fragmentManager.beginTransaction();
		data.putString("prd_id", fragment.tables[1].getText("prd_id"));
		data.putString("news_id", fragment.tables[1].getText("news_id"));
		data.putString("title", fragment.tables[1].getText("news_title"));
		String url = "tc_mfuncno=" + 1100 + "&tc_sfuncno=" + 3
				+ "&news_id="
				+ fragment.tables[1].getText("news_id") + "&prd_id="
				+ fragment.tables[1].getText("prd_id")
				;
		data.putString("url", url);
		if (fragment.itemClickListener != null)
			fragment.itemClickListener.onViewEvent(view, position, data,
					fragment.tables[1]);
	}

}
