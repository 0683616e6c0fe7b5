/*
 * Runs the delayed search queued by SearchTextWatcher. A what-0 message sends request 0 unless the
 * input is blank when it is delivered.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	final DjtxSearchFragment owner;

	SearchHandler(DjtxSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!"".equals(owner.searchInput.getText().toString().trim()))
				owner.sendRequest(owner.progressBar, 0, null, false);
			break;
		}
	}
}
