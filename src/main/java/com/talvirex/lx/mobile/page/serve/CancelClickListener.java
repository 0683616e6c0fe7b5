/*
 * Closes the activity hosting the points order screen when the cancel button is clicked, without
 * sending any request or setting a result.
 */
package com.talvirex.lx.mobile.page.serve;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	private final PointsOrderFragment fragment;

	CancelClickListener(PointsOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.finish();
	}
}
