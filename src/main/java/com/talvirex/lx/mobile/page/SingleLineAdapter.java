/*
 * Adapter for a one-line list built from a String array. It highlights the row at the selected
 * position, and when the selection is negative it shows a right arrow on each row.
 */
package com.talvirex.lx.mobile.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SingleLineAdapter extends BaseAdapter {
	private String[] items;
	private Context context;
	private String logTag = "ListSingleItemAdapter  ";
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public SingleLineAdapter(Context context,String[] it) {
		this.context = context;
		this.items = it;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of an exception.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.a_eno_item_list_1_single,parent,false);
		}
		ImageView rightView = (ImageView) convertView.findViewById(R.id.item_list_rightView);
		TextView itemText = (TextView) convertView.findViewById(R.id.item_list_TextView);
		
		itemText.setText(items[position]);
		// Rows are recycled, so the colour is reset to black on every call before the selection
		// check may replace it.
		itemText.setTextColor(context.getResources().getColor(R.color.black));
		
		if(position ==  selectedPosition){
			convertView.setBackgroundResource(R.drawable.eno_item_selected);
			itemText.setTextColor(context.getResources().getColor(R.color.eno_text_lx));
		} else 
			convertView.setBackgroundDrawable(null);
		
		// A negative selection highlights no row and makes the arrow visible; with a selection of
		// 0 or more, the arrow keeps whatever visibility the layout or the recycled row already
		// had.
		if(selectedPosition < 0){
			rightView.setVisibility(View.VISIBLE);
			rightView.setImageResource(R.drawable.eno_arrow_right);
			rightView.setScaleType(ImageView.ScaleType.CENTER);
		}
		
		return convertView;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}
}
