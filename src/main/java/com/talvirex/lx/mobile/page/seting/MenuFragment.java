/*
 * Shows the settings menu as a single-line list and reports which entry was tapped. The adapter
 * highlights the selected row, starting with the first entry. Each tap moves the highlight and
 * forwards the row view and position to the inherited clickListener.
 */
package com.talvirex.lx.mobile.page.seting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.SingleLineAdapter;

public class MenuFragment extends SettingBaseFragment {
	public static MenuFragment newInstance(Bundle data) {
		MenuFragment fragment = new MenuFragment();
		if (data != null)
			fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	SingleLineAdapter menuAdapter;
	/**
	 * Array order is the position reported on a tap: 0 is the user center, 4 the disclaimer and 6
	 * the version upgrade entry.
	 */
	private String[] menuItems = { "用户中心", "系统设置", "自选股同步", "软件介绍", "免责条款", "意见反馈", "版本升级" };
	private ListView menuList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle data) {
		View view = inflater.inflate(R.layout.a_eno_fragment_seting_menu,
				container, false);
		menuList = (ListView) view.findViewById(R.id.seting_list_menu);
		menuAdapter =new SingleLineAdapter(activity,menuItems);
		menuList.setAdapter(menuAdapter);
		// Row 0 is marked selected before any tap so the first entry starts highlighted, and
		// notifyDataSetChanged redraws the rows with it.
		menuAdapter.setSelectedPosition(0);
		menuAdapter.notifyDataSetChanged();
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				menuAdapter.setSelectedPosition(position);
				menuAdapter.notifyDataSetChanged();
				// With no listener set, the highlight still moves but nothing else happens; the
				// last two arguments are always null.
				if(clickListener != null)
					clickListener.onViewEvent(itemView, position, null, null);
				
			}});
		return view;
	}

	@Override
	public String buildUrl(int code) {
		return null;
	}

	@Override
	public void handleResponse(int taskId, RecordTable[] result) {

	}
}
