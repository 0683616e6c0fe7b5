/*
 * Shows a list of stocks with quote fields and keeps it refreshed. onCreateView builds the list
 * and calls loadData(true). loadData reads the code list from app, sends request code 1 when the
 * list is non-empty, and posts refreshTask for 15 seconds later. RefreshRunnable calls
 * loadData(false), so the cycle repeats until onDestroy removes the callback. buildUrl maps
 * request codes 0, 1 and 2 to query strings, and handleResponse stores the code-1 reply in records
 * and tells ZxgpAdapter to redraw. The adapter and ItemClickListener both use records and move its
 * single cursor.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.SystemHelper;
import com.talvirex.view.MyListView;

public class ZxgpFragment extends PageHomeFragment {
	private MyListView listView;
	ZxgpAdapter adapter;
	RecordTable records;
	/**
	 * Pipe-separated field ids, sent unchanged as the field= parameter of the code-1 query.
	 */
	public String fieldList = "3|4|104|105|6|14|15|16|17|18|20|21|23|1|2|7|23";
	private String codes;
	private Handler handler;

	private String selectedCodes;
	ProgressBar progressBar;
	private String fragmentTag = "Fragment_zxgp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * One shared instance, so onDestroy removes exactly the callback that loadData posts.
	 */
	Runnable refreshTask = new RefreshRunnable(this);

	/**
	 * atThefirst only decides whether progressBar is passed to sendRequest, so later refreshes run
	 * without it. With no codes, records is cleared and the adapter shows zero rows. The delayed
	 * repost happens on both paths, so polling continues even while the code list is empty.
	 */
	void loadData(boolean atThefirst) {
		codes = app.getCodes();
		
		Logger.log(" codeStrings==  " + codes);
		if (!"".equals(codes) && codes != null) {
			if (atThefirst) {
				sendRequest(progressBar, 1, null, false);
			
			} else {
				sendRequest(null, 1, null, false);
			}
		} else {
			records = null;
			adapter.notifyDataSetChanged();
		}

		// refresh again in 15 seconds
		handler.postDelayed(refreshTask, 15000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_eno_fragment_zxgp, container, false);
		listView = (MyListView) v.findViewById(R.id.list_zxgp);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar01);

		adapter = new ZxgpAdapter(records, activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		loadData(true);
		return v;
	}

	@Override
	public void handleResponse(int requestCode, RecordTable[] table) {
		switch (requestCode) {

		case 0:

			// Reply to request 0: an empty codes value falls back to the two default codes. The
			// codes are stored in app and then queried with request code 1.
			codes = table[0].getText("codes");
			if ("".equals(codes)) {
				codes = "000001.1|000002.1";
			}
			app.setCodes(codes);
			
			
			if (!"".equals(codes) && codes != null) {
				sendRequest(progressBar, 1, null, false);
			}
			break;
		case 1:
			
			// Reply to request 1: the table becomes the adapter's data source, and the selected
			// codes are read from app and written straight back.
			app.setCodes(codes);
			selectedCodes=app.getSelectedCodes();
			app.setSelectedCodes(selectedCodes);
			records = table[0];
			adapter.notifyDataSetChanged();
			break;
		}
	}

	

	@Override
	public String buildUrl(int requestCode) {
		String strUrl = "";
		switch (requestCode) {
		case 0:
			strUrl = buildMobileRequest();
			break;
		case 1:
			strUrl = buildCodesRequest();
			break;
		case 2:
			strUrl = buildSelectedRequest();
			break;

		}
		return strUrl;
	}

	
	private String buildMobileRequest() {
		String tc_mfuncno = "501";
		String tc_sfuncno = "14";
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=" + tc_mfuncno + "&" + "tc_sfuncno="
				+ tc_sfuncno);
		sb.append("&mobile=" + app.getMobile());

		return sb.toString();
	}

	
	/**
	 * With codes "000001.1|000002.1" this yields
	 * "tc_mfuncno=191&tc_sfuncno=4&code=000001.1|000002.1&field=3|4|...|23&", ending in '&'.
	 */
	private String buildCodesRequest() {
		String tc_mfuncno = "191";

		String tc_sfuncno = "4";
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=" + tc_mfuncno + "&");
		sb.append("tc_sfuncno=" + tc_sfuncno + "&");
		sb.append("code=" + codes + "&");
		sb.append("field=" + fieldList + "&");

		return sb.toString();
	}
	private String buildSelectedRequest() {
		String tc_mfuncno = "100";
		String tc_sfuncno = "40";
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=" + tc_mfuncno + "&" + "tc_sfuncno="
				+ tc_sfuncno);
		sb.append("&codes=" + selectedCodes);
		sb.append("&mobile=" + app.getMobile());

		return sb.toString();
	}

	/**
	 * getCount and getView read the fragment's records field on every call. Replacing records and
	 * calling notifyDataSetChanged is therefore how new data reaches the list.
	 */
	class ZxgpAdapter extends BaseAdapter {
		private Context context;
		private int selectedPosition = -1;

		public ZxgpAdapter(RecordTable records2, Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			// A null or error table counts as zero rows, so getView is never asked to draw from
			// it.
			if (records != null && !records.isError()) {
				return records.getRowCount();
			}
			return 0;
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
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_eno_item_list_zxgp, null);

			}

			TextView[] textViews = {
					(TextView) convertView.findViewById(R.id.item_list_TextView1),
					(TextView) convertView.findViewById(R.id.item_list_TextView2),
					(TextView) convertView.findViewById(R.id.item_list_TextView3),
					(TextView) convertView.findViewById(R.id.item_list_TextView4),
					(TextView) convertView.findViewById(R.id.item_list_TextView5) };

			// This moves the cursor shared with the click listener, so after drawing it rests on
			// the last row drawn.
			records.setCursor(position);
			textViews[0].setText(records.getText("code"));
			textViews[1].setText(records.getText("name"));
			textViews[2].setText(SystemHelper.asString(records.getText("zjcj")));

			String zdf = records.getText("zdf");
			// A non-numeric change rate is treated as "0.00", so colorResFor and formatRate always
			// get a number. The same colour is applied to both the change and rate columns.
			if (!SystemHelper.isNumeric(zdf)) {
				zdf = "0.00";
			}
			int color = SystemHelper.colorResFor(zdf);
			textViews[3].setText(SystemHelper.formatChange(SystemHelper
					.asString(records.getText("zhd"))));
			textViews[4].setText(SystemHelper.formatRate(zdf));
			textViews[3].setTextColor(activity.getResources().getColor(color));
			textViews[4].setTextColor(activity.getResources().getColor(color));

			// When the price text is "0.00", or a tail of it such as "0", the price, change and
			// rate columns show "--" instead.
			if ("0.00".endsWith(SystemHelper.asString(records.getText("zjcj")))) {

				textViews[2].setText("--");
				textViews[3].setText("--");
				textViews[4].setText("--");
			}

			// Only rows other than the selected one have their background cleared; the selected
			// row keeps the background its view already has.
			if (selectedPosition != position) {
				convertView.setBackgroundDrawable(null);
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {

			selectedPosition = position;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the 15-second loop; otherwise the posted task would keep calling loadData after
		// the fragment is destroyed.
		if (refreshTask != null) {
			handler.removeCallbacks(refreshTask);
		}
	}

}
