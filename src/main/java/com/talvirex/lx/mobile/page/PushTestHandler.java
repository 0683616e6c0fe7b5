/*
 * Handler bound to Activity_push_test whose handleMessage ignores every message it receives.
 */
package com.talvirex.lx.mobile.page;

import android.os.Handler;
import android.os.Message;

class PushTestHandler extends Handler {
	final Activity_push_test activity;

	PushTestHandler(Activity_push_test activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message message) {
		
	}
}
