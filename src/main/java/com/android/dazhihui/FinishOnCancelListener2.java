/*
 * Dialog cancel handler that finishes the given WindowsManager screen only when the flag passed at
 * construction is true; when it is false, a cancel just dismisses the dialog.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class FinishOnCancelListener2 implements DialogInterface.OnCancelListener {
	final WindowsManager manager;
	final boolean cancelOnTouchOutside;

	FinishOnCancelListener2(WindowsManager manager, boolean cancelOnTouchOutside) {
		this.manager = manager;
		this.cancelOnTouchOutside = cancelOnTouchOutside;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelOnTouchOutside) {
			manager.finish();
		}
	}

}
