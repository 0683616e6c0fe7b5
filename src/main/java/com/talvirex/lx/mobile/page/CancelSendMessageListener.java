/*
 * Dialog button handler that cancels the dialog and sends handler3 a message with what 0 and obj
 * Boolean false. What that result means is left to handler3.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;
import android.os.Message;

class CancelSendMessageListener implements
		android.content.DialogInterface.OnClickListener {

	final Activity_login_Info activity;

	CancelSendMessageListener(
			Activity_login_Info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Message.obtain takes a message from the shared pool instead of allocating a new one.
		Message message = Message.obtain();
		message.what = 0;
		message.obj = false;
		this.activity.handler3.sendMessage(message);
	}
}
