/*
 * Click handler that launches StockMineListScreen using the CustomTitle's context.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.view.StockMineListScreen;

class CustomTitleMineLaunchListener implements View.OnClickListener {
	final CustomTitle title;

	CustomTitleMineLaunchListener(CustomTitle customTitle) {
		title = customTitle;
	}

	@Override
	public void onClick(View v) {
		// No launch happens when the title's context is already a StockMineListScreen, so that
		// screen ignores the click.
		if (! (title.getContext() instanceof StockMineListScreen)) {
			WindowsManager.launchScreenFromContext(title.getContext(),
					StockMineListScreen.class);
		}
	}
}
