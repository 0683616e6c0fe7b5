/*
 * Shows the items of one information type, fetched with request code 0 for the type_id argument.
 * Each row shows its name and an ordered or not-ordered icon. Tapping a not-ordered icon sends an
 * order request whose code is the row position plus 1, using prdId for the product. Its response
 * updates that row and shows a success or failure dialog. isAdded records any success so the close
 * button can report it.
 */
package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoItemListFragment extends InformationBaseFragment {
	private MyListView listView;
	private InfoItemAdapter adapter;
	private ImageView closeButton;
	boolean isAdded;
	ProgressBar progressBar;
	/**
	 * Product of the last tapped icon: set by InfoItemOrderClickListener just before the order
	 * request and read by buildUrl.
	 */
	int prdId;
	private RecordTable data;
	/**
	 * One HashMap per row with prd_name (String), prd_id (Integer) and isOrder (Boolean); row i
	 * pairs with request code i + 1.
	 */
	ArrayList items;
	private String typeId;

	public static InfoItemListFragment newInstance(String typeId) {
		InfoItemListFragment fragment = new InfoItemListFragment();
		Bundle args = new Bundle();
		args.putString("type_id", typeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_infor_title_1,
				container, false);
		listView = (MyListView) view.findViewById(R.id.list_zxgp);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		closeButton = (ImageView) view.findViewById(R.id.close);
		adapter = new InfoItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new InfoItemClickListener(this));
		closeButton
				.setOnClickListener(new InfoItemCloseClickListener(this));
		sendRequest(progressBar, 0, null, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreate runs before onCreateView, which binds the adapter to this
		// list.
		items = new ArrayList();
		Bundle b = getArguments();
		if (b != null)
			typeId = b.getString("type_id");
	}

	@Override
	public String buildUrl(int resultCode) {
		String url;
		switch (resultCode) {
		// Code 0 lists the type's items. Any other code is an order request for prdId, e.g. code 3
		// after a tap on row 2.
		case 0:
			url = "tc_mfuncno=560&tc_sfuncno=4&typeid=" + typeId;
			break;
		default:
			url = "tc_mfuncno=1100&tc_sfuncno=2" + "&prd_id=" + prdId;
			break;
		}
		return url;
	}

	@Override
	public void handleResponse(int resultCode, RecordTable[] tables) {
		switch (resultCode) {
		case 0:
			data = tables[0];
			items.clear();
			// Copies rows from the table's current cursor to its end; isOrder text 0 becomes false
			// and any other text becomes true.
			while (!data.isAfterLast()) {
				HashMap row = new HashMap();
				row.put("prd_name", data.getText("prd_name"));
				row.put("prd_id", data.getInt("prd_id"));
				if ("0".equals(data.getText("isOrder"))) {
					row.put("isOrder", false);
				} else {
					row.put("isOrder", true);
				}
				items.add(row);
				data.moveNext();
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			Bundle args = new Bundle();
			// Example: a tap on row 2 sent code 3, so row index 2 is the one updated.
			HashMap row = (HashMap) items.get(resultCode - 1);
			if (row.containsKey("isOrder")) {
				// Success needs a first table with no error whose first int is 1; the row then
				// turns to ordered and the "add succeeded" message is shown.
				if (tables != null && !tables[0].isError() && 1 == tables[0].getIntAt(0)) {
					args.putString("msg", "添加资讯成功！");
					activity.showDialog(32, args);
					isAdded = true;
					row.put("isOrder", true);
					items.set(resultCode - 1, row);
					adapter.notifyDataSetChanged();
				} else {
					args.putString("msg", "添加资讯失败！");
					activity.showDialog(31, args);
				}
				break;
			}
			break;
		}
	}

	class InfoItemAdapter extends BaseAdapter {
		final InfoItemListFragment fragment = InfoItemListFragment.this;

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
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.a_eno_item_list_3_infor_xx, parent, false);
			}
			HashMap row = (HashMap) items.get(position);
			String name = (String) row.get("prd_name");
			boolean isOrder = (Boolean) row.get("isOrder");
			TextView titleView = (TextView) convertView
					.findViewById(R.id.item_list_TextView);
			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.item_list_topView);
			// Views are recycled, so the tag and listener are reset on every bind; the order
			// listener reads the tag to find the row.
			iconView.setTag(position);
			if (isOrder) {
				iconView.setImageResource(R.drawable.eno_zixun_yd);
			} else {
				iconView.setImageResource(R.drawable.eno_zixun_wd);
			}
			titleView.setText(name);
			iconView.setOnClickListener(new InfoItemOrderClickListener(this));
			return convertView;
		}
	}
}
