/*
 * Adapter that shows a fixed array of strings as text rows, one per index, and getItem returns the
 * string itself. Each row is inflated once and its TextView kept in a TextHolder tag. Every bind
 * reapplies the size, color and text.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.ViewIds;

public class StringListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] labels;

	public StringListAdapter(Context context, String[] labels) {
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
	}

	@Override
	public int getCount() {
		// The count follows the array length, so a null array fails here.
		return this.labels.length;
	}

	@Override
	public Object getItem(int position) {
		return this.labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(LayoutIds.listItem,null);
			holder = new TextHolder();
			holder.label = (TextView) convertView.findViewById(ViewIds.itemText);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		// Size and color are set on each bind so that a recycled row always picks up the current
		// GlobalState.listTextSize; 0xFFFFFFFF is opaque white.
		holder.label.setTextSize(GlobalState.listTextSize);
		holder.label.setTextColor(0xFFFFFFFF);
		holder.label.setText(this.labels[position]);
		return convertView;
	}

	private class TextHolder {
		TextView label;
	}
}
