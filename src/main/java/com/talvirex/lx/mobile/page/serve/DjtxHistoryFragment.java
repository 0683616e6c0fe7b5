/*
 * Shows the history list for the code name passed in the fragment's arguments. onCreate reads
 * codeName and creates the row list. onCreateView sets the title from codeName and sends request
 * 0, whose query comes from buildUrl and buildQuery. handleResponse turns each record into a
 * two-entry map in rows and notifies HistoryAdapter, which reads the same list to draw each line.
 * The back arrow pops the back stack, and the inherited edit icons are kept hidden.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DjtxHistoryFragment extends BaseWebFragment {
	private HistoryAdapter adapter;
	/**
	 * Filled by handleResponse and read by HistoryAdapter by position; each element is a Map with
	 * the keys "first" and "second".
	 */
	private ArrayList rows;
	private ListView listView;
	private ImageView backButton;
	private TextView titleView;
	private ProgressBar progressBar7;
	private String codeName;

	public static DjtxHistoryFragment newInstance(Bundle arg) {
		DjtxHistoryFragment fragment = new DjtxHistoryFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * The edit icons are hidden both when the fragment is set up and again in onDestroyView.
	 */
	@Override
	public void onCreate(Bundle arg) {
		super.onCreate(arg);
		if (imageEdit1 != null)
			imageEdit1.setVisibility(View.GONE);

		if (imageEdit2 != null)
			imageEdit2.setVisibility(View.GONE);

		// 查询条件
		Bundle bundle = getArguments();
		// getArguments is used without a null check. A missing "codeName" key leaves codeName
		// null, and the query then carries the text null.
		codeName = bundle.getString("codeName");
		
		rows = new ArrayList();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (imageEdit1 != null)
			imageEdit1.setVisibility(View.GONE);

		if (imageEdit2 != null)
			imageEdit2.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_fw_djtx_history,
				container, false);

		listView = (ListView) view.findViewById(R.id.list_zxgp);
		progressBar7 = (ProgressBar) view.findViewById(R.id.progressBar01);

		// 点击返回的侦听器
		titleView = (TextView) view.findViewById(R.id.titleText);
		backButton = (ImageView) view.findViewById(R.id.imageBack);
		backButton.setOnClickListener(new BackClickListener(this));
		// The title is the djtx_history string resource formatted with codeName as its argument.
		String title  = activity.getResources().getString(R.string.djtx_history, codeName);
		titleView.setText(title);
		// Request id 0 is turned into a query by buildUrl, and its response comes back to
		// handleResponse case 0.
		sendRequest(progressBar7, 0, null, false);

		adapter = new HistoryAdapter(activity);
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void handleResponse(int i, RecordTable[] results) {

		switch (i) {
		case 0:
			SystemHelper.checkResult(results, "", true);

			// On an error table, rows is not cleared, so the list keeps what it showed before.
			if (!results[0].isError()) {
				rows.clear();
				// Reads from the table's current cursor to the end. Column 0 becomes the left text
				// and column 1 the right text.
				while (!results[0].isAfterLast()) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("first", results[0].getValueAt(0));
					String secondV = results[0].getValueAt(1);
					// A value longer than 16 characters keeps only its first 10. A 19-character
					// value shows 10 characters, while a value of exactly 16 is shown whole.
					if (secondV.length() > 16)
						secondV = secondV.substring(0, 10);
					item.put("second", secondV);
					rows.add(item);
					results[0].moveNext();
				}
				adapter.notifyDataSetChanged();
			}

		default:
			break;

		}
	}

	@Override
	public String buildUrl(int requestId) {
		String url = null;
		// Only request id 0 has a query; any other id returns null.
		switch (requestId) {
		case 0:
			url = buildQuery();
		}
		return url;
	}

	private String buildQuery() {
		StringBuffer query = new StringBuffer();
		// Builds "tc_mfuncno=560&tc_sfuncno=59&codename=" followed by codeName exactly as stored.
		query.append("tc_mfuncno=560&").append("tc_sfuncno=59&").append(
				"codename=" + codeName);

		return query.toString();
	}
	
	/**
	 * Draws each map in rows as a line with two texts. getItem and getItemId return fixed
	 * placeholders, so a position is only useful as an index into rows.
	 */
	class HistoryAdapter extends BaseAdapter {
		private Context context;

		public HistoryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Map<String, String> row = (Map<String, String>) rows.get(position);
			// A recycled row view is reused, and its layout params, texts and colours are all set
			// again below.
			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(
						R.layout.a_eno_item_list_1_double, parent, false);
			}

			RelativeLayout layoutP = (RelativeLayout) view
					.findViewById(R.id.item_list_parent);
			// -1 is MATCH_PARENT for both width and height.
			layoutP.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

			// INVISIBLE, unlike GONE, keeps the left view's space in the layout.
			view.findViewById(R.id.item_list_leftView).setVisibility(
					View.INVISIBLE);

			TextView text = (TextView) view.findViewById(R.id.item_list_TextView);
			TextView text1 = (TextView) view
					.findViewById(R.id.item_list_TextView1);

			// The right text is gray and right-aligned; the left text is black.
			text1.setGravity(Gravity.RIGHT);

			text.setTextColor(Color.BLACK);
			text1.setTextColor(Color.GRAY);

			text.setText(row.get("first"));
			text1.setText(row.get("second"));

			return view;
		}
	}
}
