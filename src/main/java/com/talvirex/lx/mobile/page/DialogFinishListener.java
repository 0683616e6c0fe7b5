/*
 * Click handler for a dialog button on the phone-number screen: it dismisses the dialog, then
 * finishes the activity that hosts the fragment.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {
	final PhoneModifyFragment fragment;
	DialogFinishListener(PhoneModifyFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.activity.finish();
	}
}
