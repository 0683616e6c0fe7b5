/*
 * Cancel listener for a dialog; cancelling the dialog makes the EarmarkedEitor screen run
 * exitAndLogout.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class EditorCancelListener implements DialogInterface.OnCancelListener {
	final EarmarkedEitor editor;

	EditorCancelListener(EarmarkedEitor meiyuanshuruactivity) {
		super();
		this.editor = meiyuanshuruactivity;
	}

	public void onCancel(DialogInterface dialoginterface) {
		editor.exitAndLogout();
	}
}
