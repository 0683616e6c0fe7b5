/*
 * Dismiss listener for the avatar popup; it only logs and leaves UserInfoFragment.popupShowing
 * unchanged.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.widget.PopupWindow;

import com.talvirex.base.log.Logger;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	private final UserInfoFragment userInfoFragment;

	PopupDismissListener(UserInfoFragment fragment) {
		userInfoFragment = fragment;
	}
	@Override
	public void onDismiss() {
		Logger.log("  setOnDismissListener   ");
	}

}
