/*
 * Closes the unsubscribe dialog without sending any request when its negative button is pressed.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	final ServiceListFragment fragment;
	DismissDialogListener(ServiceListFragment fragment){
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		// 取消按钮事件监听
		dialog.cancel();
	}
}
