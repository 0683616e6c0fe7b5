/*
 * Click handler that calls WindowsManager.finishAllExcept with 3050, whatever view was clicked.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.WindowsManager;

class CustomTitleActionListener implements View.OnClickListener {
	final CustomTitle title;

	CustomTitleActionListener(CustomTitle customTitle) {
		title = customTitle;
	}

	@Override
	public void onClick(View v) {
		WindowsManager.finishAllExcept(3050);
	}
}
