package com.talvirex.lx.mobile.page.serve;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Checks the points balance before sending the order request.
 */
class OrderOkClickListener implements View.OnClickListener {
	private final PointsOrderFragment fragment;

	OrderOkClickListener(PointsOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Role "1" (a trial user) is not allowed to order: the screen closes at once with isfinish
		// true and no request is sent.
		if ("1".equals(fragment.app.getRoleId())) {
			Intent intent = new Intent();
			intent.putExtra("isfinish", true);
			fragment.activity.setResult(Activity.RESULT_CANCELED, intent);
			fragment.activity.finish();
			return;
		}
		fragment.needPoints = Integer.valueOf(fragment.scores[fragment.tabSwitcher.getSelectedPosition()]);
		// Points exactly equal to the cost are enough to order.
		boolean isIns = fragment.needPoints > fragment.myPoints;
		if (isIns) {
			fragment.showInsufficientPointsDialog();
			return;
		}

		fragment.sendRequest(fragment.progressBar, 0, null, false);
	}
}
