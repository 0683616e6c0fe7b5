/*
 * Shows a paged list of news items. onCreate reads the type, url, type_id and title arguments.
 * onCreateView builds the list, opens the "lxzq" preferences and loads page 0. handleResponse
 * turns each row of record set 1 into a map that is added to items, then refreshes the adapter.
 * Taps go through NewsListItemClickListener to callback.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.system.SystemHelper;

import java.util.HashMap;

public class NewsListFragment extends InformationListFragment {
	
	private String page_name = "";
	private String url;
	private String logTag7 = "Fragment_infor_common_left_news";
	/**
	 * Stays -1 without arguments. It chooses the columns handleResponse reads (2 or 5, 3, or 4);
	 * any other type leaves both texts empty.
	 */
	private int type = -1;
	private String typeId;
	private String title;
	ViewEventListener callback;
	public void setCallback(ViewEventListener callback) {this.callback = callback;}
	/**
	 * Holds the last record set read, with its cursor left after the last row; it is passed to
	 * callback on each tap.
	 */
	RecordTable currentData;
	SharedPreferences prefs;
	/**
	 * Shared with NewsListItemClickListener, which writes the read list through it.
	 */
	SharedPreferences.Editor prefsEditor;
	
	public static NewsListFragment newInstance(Bundle arguments) {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			type = arguments.getInt("type");
			url = arguments.getString("url");
			typeId = arguments.getString("type_id");
			title = arguments.getString("title");
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		prefs = activity.getSharedPreferences("lxzq", activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		loadPage(0);
		listView.setOnItemClickListener(new NewsListItemClickListener(this));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void handleResponse(int requestId, RecordTable[] dataSet) {
		super.handleResponse(requestId, dataSet);
		SystemHelper.dumpRecords(dataSet, "", true);
		String topText = "";
		String bottomText = "";
		// With a single record set no rows are added, but the adapter is still notified.
		if (dataSet.length > 1) {
			currentData = dataSet[1];
			for (; !currentData.isAfterLast(); currentData.moveNext()) {
				if (type == 2 || type == 5) {
					topText = currentData.getText("news_title");
					// A missing or short recorddate only skips the date part for this row, as a
					// pubtime does for type 4.
					try {
						bottomText = currentData.getText("media") + "  "
								+ currentData.getText("recorddate").substring(0, 16);
					} catch (Exception e) {
						bottomText = currentData.getText("media");
					}
				} else if (type == 3) {
					topText = currentData.getText("TITLE");
					bottomText = "示例公司" + "    " + currentData.getText("UPLOADDATE");
				} else if (type == 4) {
					topText = currentData.getText("title");
					try {
						bottomText = currentData.getText("media") + "  "
								+ currentData.getText("pubtime").substring(0, 16);
					} catch (Exception e) {
						bottomText = currentData.getText("media");
					}
				}
				// news_id is the value in the row's first column.
				String id = currentData.getValueAt(0);
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("topText", topText);
				hm.put("bottomText", bottomText);
				hm.put("news_id", id);
				hm.put("type_id", typeId);
				// The numeric type is stored as text; for example, type 4 becomes "4".
				hm.put("type_idParent", type+"");
				items.add(hm);
			}
		}
		adapter.notifyDataSetChanged();
	}



	@Override
	public String buildUrl(int requestId) {

		// Requests a 20-row window starting at page; with page 0 this appends "&begin=0&end=19".
		return url + "&begin=" + page + "&end=" + (page + 19);

	}

}
