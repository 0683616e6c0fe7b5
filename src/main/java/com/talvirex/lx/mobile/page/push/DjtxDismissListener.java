/*
 * Dialog button handler that dismisses the clicked dialog, then finishes the DJTX_Dialog activity
 * given at construction.
 */
package com.talvirex.lx.mobile.page.push;

import android.content.DialogInterface;

class DjtxDismissListener implements DialogInterface.OnClickListener {
	private final DJTX_Dialog dialog;
	
	DjtxDismissListener(DJTX_Dialog dialog)
	{
		this.dialog = dialog;
	}
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		dialog.finish();
	}
}
