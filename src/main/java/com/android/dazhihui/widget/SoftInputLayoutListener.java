/*
 * Layout callback that simulates one click on the SoftInput during a global layout pass whenever
 * its initialized flag is set.
 */
package com.android.dazhihui.widget;

import android.view.ViewTreeObserver;

class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SoftInput input;

	SoftInputLayoutListener(SoftInput softInput) {
		input = softInput;
	}

	@Override
	public void onGlobalLayout() {
		if (input.initialized) {
			input.performClick();
			// Clearing the flag keeps later layout passes from clicking again.
			input.initialized = false;
		}
	}
}
