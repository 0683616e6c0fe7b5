/*
 * Dismiss listener that refreshes the DropdownPopup anchor's arrow each time the window closes,
 * including by an outside touch.
 */
package com.android.dazhihui.trade;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final DropdownPopup dropdown;

	PopupDismissListener(DropdownPopup dropdownpopup) {
		super();
		dropdown = dropdownpopup;

	}

	public void onDismiss() {
		dropdown.updateArrow();
	}
}
