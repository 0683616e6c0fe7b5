/*
 * Delays searching while the user types. Each text change queues a what-0 message 600 ms later, so
 * a search runs only after a 600 ms pause.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	
	final DjtxSearchFragment owner;
	
	SearchTextWatcher(DjtxSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Bundle args = new Bundle();
		args.putString("code", s.toString());

		Message msg = Message.obtain();
		msg.what = 0;
		msg.setData(args);
		// Removing first means only the last change in a burst of typing survives.
		owner.handler.removeMessages(0);
		owner.handler.sendMessageDelayed(msg, 600);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
