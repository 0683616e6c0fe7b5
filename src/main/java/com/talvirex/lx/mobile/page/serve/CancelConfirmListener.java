/*
 * Handles the unsubscribe dialog's confirm button: it sends request type 2 through the fragment,
 * then closes the dialog.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.DialogInterface;

class CancelConfirmListener implements DialogInterface.OnClickListener{
	final ServiceListFragment fragment;
	CancelConfirmListener(ServiceListFragment fragment){
		this.fragment = fragment;
	}

	// 确定按钮单击事件
	public void onClick(DialogInterface dialog, int which) {
		fragment.sendRequest(fragment.progressBar, 2, null, false);
		dialog.cancel();
	}
}
