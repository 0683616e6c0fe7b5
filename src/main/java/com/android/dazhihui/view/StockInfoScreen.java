/*
 * Shows a list of text lines fetched for the stock code in GlobalState.pendingStockCode.
 * setupViews reads the launch extra, picks sortType, installs the adapter as both list adapter and
 * scroll listener, then calls initPopup. initPopup sends one 2602 request, onResponse turns the
 * reply's string array into adapter items, and getView draws each item as a single text row.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LoadMoreAdapter;

import java.util.ArrayList;

public class StockInfoScreen extends WindowsManager {
	private int sortType = 0;
	private ListView listView;
	private StockInfoAdapter adapter;
	/**
	 * These start values of -1 and -10 go out in the first request; onResponse rewrites both from
	 * the reply.
	 */
	private int totalCount=-1;
	private int pageStart=-10;

	public void initPopup() {
		PacketWriter writer = new PacketWriter(2602);
		writer.writeString(GlobalState.pendingStockCode);
		writer.writeShort(sortType);
		writer.writeShort(totalCount);
		writer.writeShort(pageStart);
		sendRequestWithDialog(new RequestPacket(writer, pageId), false);
		writer.close();
	}

	@Override
	public void onResponse(Response response) {
		byte[] buffer = response.getBytes(2602);
		if (buffer != null) {
			PacketReader reader = new PacketReader(buffer);
			int total = reader.readUnsignedShort();
			adapter.setTotalCount(total);
			// This is the reply's second count minus one. For example, a count of 5 gives 4, and
			// with pageStart -10 the sum is -6, which is negative, so pageStart becomes 5 and
			// totalCount 0 for the next initPopup.
			totalCount= reader.readUnsignedShort()-1;
			if (totalCount + pageStart < 0) {
				pageStart = totalCount + 1;
				totalCount = 0;
			}
			ArrayList<String> strs = new ArrayList<String>();
			String[] titles = reader.readStringArray();
			// The loop walks the array from its last element, so the adapter receives the strings
			// in reverse of the order they were sent.
			for (int i = titles.length-1; i >=0; i--) {
				titles[i] = Functions.stripCarriageReturns(titles[i]);
				Functions.printDebug(titles[i]);
				strs.add(titles[i]);
			}
			adapter.addItems(strs);
		}
	}

	@Override
	public void onError(Exception ex) {
		
	}
	 
	@Override
	public void setupViews() {
		pageId = getIntent().getExtras().getInt("stockinfo");
		setContentView(ResourceIds.LayoutIds.stockInfoScreen);
		listView = (ListView)findViewById(ResourceIds.StringIds.stockInfoList);
		adapter = new StockInfoAdapter(listView, this, ResourceIds.LayoutIds.stockInfoItem);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		// Any other pageId keeps the current sortType, which is 0 on first launch.
		switch (pageId) {
		case 2200:
			sortType=0;
			break;
		case 2300:
			sortType=1;
			break;
		case 2400:
			sortType=2;
			break;
		case 2500:
			sortType=3;
			break;
		}
		initPopup();
	}

	private class StockInfoAdapter extends LoadMoreAdapter {
		public StockInfoAdapter(ListView listView, Context ctx, int layoutRes) {
			super(listView, ctx, layoutRes);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = StockInfoScreen.this.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
			} else {
				view = convertView;
			}
			((TextView)view).setText(getItem(position).toString());
			return view;
		}
	}

	@Override
	public void handleMenuItem(int itemId) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void releaseResources() {
	}
}
