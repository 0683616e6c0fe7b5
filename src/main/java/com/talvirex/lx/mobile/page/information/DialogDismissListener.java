/*
 * Dialog button handler that dismisses the dialog, first finishing the fragment's activity when
 * its finishOnClose flag is set.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final NewsDetailFragment fragment;
	
	DialogDismissListener(NewsDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(fragment.finishOnClose){
			fragment.activity.finish();
		}
		dialog.dismiss();
	}

}
