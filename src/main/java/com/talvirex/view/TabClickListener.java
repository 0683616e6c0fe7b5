/*
 * Handles a click on one tab of a TabSwitcher by reading and changing that switcher's
 * package-private selection fields directly. When the clicked tab's index differs from the last
 * selected position, it restyles the old and new tabs, hides the soft keyboard and notifies the
 * switcher's item listener. A click on the tab that is already selected does nothing.
 */
package com.talvirex.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

class TabClickListener implements View.OnClickListener {
	final TabSwitcher switcher;

	TabClickListener(TabSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onClick(View v) {
		TextView oldTextView;

		LinearLayout l = (LinearLayout) v;
		// Each tab is a LinearLayout whose first child is its TextView, and that child gets the
		// selected background below.
		oldTextView = (TextView) l.getChildAt(0);
		// The tag must hold the tab's Integer index.
		switcher.selectedPosition = (Integer) v.getTag();
		if (switcher.selectedPosition != switcher.lastSelectedPosition) {
			switcher.tabViews[switcher.lastSelectedPosition].setBackgroundResource(switcher.normalBackgroundRes);
			switcher.tabViews[switcher.lastSelectedPosition].setTextColor(switcher.getResources().getColor(
					switcher.normalTextColor));
			switcher.lastSelectedPosition = switcher.selectedPosition;
			switcher.tabViews[switcher.lastSelectedPosition].setTextColor(switcher.getResources().getColor(
					switcher.selectedTextColor));
			oldTextView.setBackgroundResource(switcher.selectedBackgroundRes);
			InputMethodManager imm1 = (InputMethodManager) switcher.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(switcher.getWindowToken(), 0);

			if (switcher.itemClickListener != null) {
				switcher.itemClickListener.onItemClick(v, switcher.selectedPosition);
			}
		}

	}
}
