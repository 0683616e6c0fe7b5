/*
 * Dialog button handler that only dismisses the dialog; the NetRequest it holds is not touched by
 * the click.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

//回调:取消
class DismissListener implements
		DialogInterface.OnClickListener {

	final Activity_login_check.NetRequest holder;

	DismissListener(
			Activity_login_check.NetRequest holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
