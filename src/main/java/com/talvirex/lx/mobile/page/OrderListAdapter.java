/*
 * List adapter that shows each map in its item list as a row with two text lines and a button.
 * getView reuses a row view when one is passed in, tags the button with the row position and sets
 * a click listener that reports that position to the registered OnOrderClickListener. The Boolean
 * stored under flags picks the button's color and label.
 */
package com.talvirex.lx.mobile.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListAdapter extends BaseAdapter {
	private String logTag = "ListThirdItemAdapter";
	private Context context;
	private ArrayList items;
	OnOrderClickListener orderClickListener;
	
	public OrderListAdapter(Context paramContext, ArrayList arraylist) {
		this.context = paramContext;
		this.setItems(arraylist);
	}
	
	/**
	 * The list is stored as given, not copied, so the adapter reads whatever the caller's list
	 * holds when it binds rows.
	 */
	public void setItems(ArrayList arraylist) {
		this.items=arraylist;
	}
	
	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int position, View  convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater
						.from(context).inflate(
								R.layout.a_eno_item_list_3_textview, parent, false);
			}

			TextView textView1 = (TextView) convertView
					.findViewById(R.id.item_list_TextView1);
			TextView textView2 = (TextView) convertView
					.findViewById(R.id.item_list_TextView2);
		    Button cancelButton = (Button) convertView.findViewById(R.id.item_list_btn);
		    // The position tag is reset on every bind, since a reused view would otherwise still
		    // carry an earlier row's position.
		    cancelButton.setTag(Integer.valueOf(position));

			HashMap map = null;
			// Each item must be a HashMap with topText, bottomText and a non-null Boolean flags
			// entry; a missing flags value fails when it is unboxed below.
			map = (HashMap) items.get(position);

			// Concatenating with an empty string shows a missing key as the text null.
			textView1.setText("" + map.get("topText"));
			textView2.setText("" + map.get("bottomText"));
			textView1.setTextColor(context.getResources().getColor(R.color.black));
			if((Boolean) map.get("flags")){
				cancelButton.setTextColor(context.getResources().getColor(R.color.white_color));
				cancelButton.setText("取消订购");
			}else{
				cancelButton.setTextColor(context.getResources().getColor(R.color.black_color));
				cancelButton.setText("订购详情");
			}
			cancelButton.setOnClickListener( new OrderButtonClickListener(this));

		return convertView;
	}
	
	public void setOnOrderClickListener(OnOrderClickListener l){
		orderClickListener = l;
	}

    public interface OnOrderClickListener{
    	public void onOrderClick(int position);
    } 
}
