/*
 * Click handler that opens StockMineListScreen from the CustomTitle's context.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.view.StockMineListScreen;

class CustomTitleMineLaunchGuard implements View.OnClickListener {
	final CustomTitle title;

	CustomTitleMineLaunchGuard(CustomTitle customTitle) {
		title = customTitle;
	}

	@Override
	public void onClick(View v) {
		// The launch is skipped when the title already sits in a StockMineListScreen, so a click
		// there does nothing.
		if (! (title.getContext() instanceof StockMineListScreen)) {
			WindowsManager.launchScreenFromContext(title.getContext(),
					StockMineListScreen.class);
		}
	}
}
