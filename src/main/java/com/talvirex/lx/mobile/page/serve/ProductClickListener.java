/*
 * Opens the product content page for a tapped row by moving the result table to that row, copying
 * its prd_id and news_id into the arguments and building from them the request string stored as
 * url.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventListener;

class ProductClickListener implements ViewEventListener {
	final ServeGroupFragment owner;

	ProductClickListener(ServeGroupFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onViewEvent(View view, int position, Bundle args,
			RecordTable results) {
		// Relies on the list position matching the table row, as NewsListFragment builds its
		// titles in table order.
		results.setCursor(position);
		// These puts change the caller's arguments Bundle in place, which NewsItemClickListener
		// passes from the fragment.
		args.putString("prd_id", results.getText("prd_id"));
		args.putString("news_id", results.getText("news_id"));
		args.putString(
				"url",
				"tc_mfuncno=1100&tc_sfuncno=3&news_id="
						+ results.getText("news_id") + "&prd_id="
						+ results.getText("prd_id"));
		Intent i = new Intent();
		args.putString("pageName", "产品超市_内容");
		i.putExtras(args);
		i.setClass(owner.activity, Activity_Serve_page.class);
		owner.startActivity(i);
	}
}
