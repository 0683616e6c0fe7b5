/*
 * Adapter that fills a two-line list row from a list of maps. It greys the top line of rows whose
 * "news_id" is in a stored read list, and it highlights one selected row. The caller supplies the
 * list through the constructor or setItems and picks the highlighted row with setSelectedPosition;
 * getView reads both on each call.
 */
package com.talvirex.lx.mobile.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirex.base.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class DoubleLineAdapter extends BaseAdapter {
	/**
	 * Each element must be a HashMap with String values under "topText", "bottomText" and
	 * "news_id"; getView casts and trims them without null checks.
	 */
	private ArrayList items;
	private Context context;
	private String logTag = "ListDoubleItemAdapter";
	private SharedPreferences prefs;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called; a value
	 * outside the list highlights no row.
	 */
	private int selectedPosition;

	public DoubleLineAdapter(Context context,ArrayList it) {
		this.context =context;
		setItems(it);
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
		// Rows are recycled, so every property set below must be set again for each position; this
		// is why colour and background both have an explicit else branch.
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.a_eno_item_list_2_textview,parent,false);
		}
		TextView textView1 = (TextView) convertView.findViewById(R.id.item_list_TextView1);
		TextView textView2 = (TextView) convertView.findViewById(R.id.item_list_TextView2);
		
		HashMap map = (HashMap) items.get(position);
		textView1.setText(((String) map.get("topText")).trim());
		textView2.setText(((String) map.get("bottomText")).trim());
		
		// The read list is one preference string of ids, each followed by "|"; with a stored value
		// of "12|15|", a row whose id is "15" finds "15|" and is drawn grey.
		prefs = context.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
		String isRead = prefs.getString("isRead", "");
		String news_id = (String) map.get("news_id");
		boolean mark = isRead.indexOf(news_id+"|")>-1;
		if(mark)
			textView1.setTextColor(context.getResources().getColor(R.color.gray));
		else 
			textView1.setTextColor(context.getResources().getColor(R.color.black));
		
		Logger.log(logTag+"    "+((String) map.get("topText")).length()+"      "+((String) map.get("topText")).trim().length());
	    
		// Runs after the read colour is chosen, so the selected row's highlight colour replaces
		// the grey or black.
		if(selectedPosition==position){
			convertView.setBackgroundResource(R.drawable.eno_item_selected);
			textView1.setTextColor(context.getResources().getColor(R.color.eno_text_lx));
		}else
			convertView.setBackgroundDrawable(null);
		
		return convertView;
	}
	
	public void setSelectedPosition(int pos) {
		selectedPosition=pos;
	}
}
