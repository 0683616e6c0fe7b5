/*
 * Passes list clicks to the panel. The wrapped position goes to the activity, and the clicked
 * row's text becomes the selection before the adapter redraws.
 */
package com.android.dazhihui.chart;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
	final GalleryPanel panel;

	ListItemClickListener(GalleryPanel g)
	{
		panel = g;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id)
	{
		// This wraps the position into the item count, so position 7 with 5 items gives index 2.
		position %= panel.items.length;
		panel.activity.onScrollChanged(position);
		if (v != null) { 
			panel.selectedText = ((TextView) v).getText().toString();
	        panel.adapter.notifyDataSetChanged();
		}
	}
}
