/*
 * Lists information types and opens a type's item list on tap. The type tables are kept on the app
 * object after the first response, so later views reuse them without a request. handleResponse
 * keeps the first table for the adapter, which moves that table's cursor to each row it draws.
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

public class InfoTitleFragment extends InformationBaseFragment {
	private InfoTitleAdapter adapter;
	private ImageView closeButton;
	private MyListView listView;
	private ProgressBar progressBar;
	/**
	 * Package-visible so InfoTitleItemClickListener can read the tapped row's type_id.
	 */
	RecordTable data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_infor_title_1,
				container, false);
		listView = (MyListView) view.findViewById(R.id.list_zxgp);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		adapter = new InfoTitleAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new InfoTitleItemClickListener(this));

		// Cached tables are passed straight to handleResponse with code 0, just as a fresh
		// response would be.
		if (app.getInfoTitleTables() == null) {

			sendRequest(progressBar, 0, null, false);
		} else {
			handleResponse(0, app.getInfoTitleTables());
		}
		closeButton = (ImageView) view.findViewById(R.id.close);
		closeButton.setOnClickListener(new InfoTitleCloseClickListener(this));
		return view;
	}

	@Override
	public String buildUrl(int resultCode) {
		return "tc_mfuncno=560&tc_sfuncno=3";
	}

	@Override
	public void handleResponse(int resultCode, RecordTable[] tables) {
		data = tables[0];
		if (app.getInfoTitleTables() == null) {
			app.setInfoTitleTables(tables);
		}
		adapter.notifyDataSetChanged();
	}

	class InfoTitleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Shows no rows until a response arrives, or when the table reports an error.
			if (data == null || data.isError()) {
				return 0;
			}
			return data.getRowCount();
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
						R.layout.a_eno_item_list_3_left_arrow, parent, false);
			}
			TextView titleView = (TextView) convertView
					.findViewById(R.id.item_list_TextView);
			// The cursor is shared with the click listener, so it is set before every read.
			data.setCursor(position);
			titleView.setText(data.getText("type_name"));
			return convertView;
		}
	}
}
