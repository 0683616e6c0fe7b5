/*
 * Dismisses the dialog it is attached to, as the only button of the insufficient-points alert.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	private final PointsOrderFragment fragment;

	DialogDismissListener(PointsOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
