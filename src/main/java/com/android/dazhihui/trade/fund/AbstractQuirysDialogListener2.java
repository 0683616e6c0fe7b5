/*
 * Dialog click listener that hands the object captured at construction back to the query page's
 * onDialogConfirm, whichever dialog button was pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class AbstractQuirysDialogListener2 implements DialogInterface.OnClickListener {

	final AbstractQuirys quirys;
	final Object data;

	AbstractQuirysDialogListener2(AbstractQuirys quirys, Object data) {
		this.quirys = quirys;
		this.data = data;
	}

	public void onClick(DialogInterface di, int which) {
		quirys.onDialogConfirm(data);
	}
}
