/*
 * Dialog button listener with an empty body, so clicking the button only closes the dialog.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class NoOpClickListener
		implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
