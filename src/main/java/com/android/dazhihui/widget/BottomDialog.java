/*
 * Bottom-anchored dialog whose constructor shows it briefly to set up its window, then dismisses
 * it, so callers must call show() afterwards. The window is pinned to the bottom and made as wide
 * as the activity's default display; the context must be an Activity or the cast fails.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

public class BottomDialog extends Dialog {
	Activity activity;

	public BottomDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
		setupWindow();
	}

	private void setupWindow() {
		show();
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = d.getWidth();
		this.getWindow().setAttributes(lp);
		// DIM_BEHIND is only in the mask and not in the value, so it is cleared while the other
		// two flags are set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN + WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN + WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE + WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
