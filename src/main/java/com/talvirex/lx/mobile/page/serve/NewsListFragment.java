/*
 * Shows a list of news titles fetched from the url given in the fragment arguments. onCreate reads
 * the title and url arguments, onCreateView inflates the list and starts request type 0 using
 * buildUrl, and handleResponse fills the list from the second result table and keeps that table in
 * result. A row tap goes through NewsItemClickListener to clickListener, which is handed result so
 * it can move to the tapped row.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.SingleLineAdapter;
import com.talvirex.lx.mobile.page.ViewEventListener;

public class NewsListFragment extends BaseWebFragment {
	private ListView listView;
	private String[] titles;
	private SingleLineAdapter adapter;
	private String url;
	private TextView titleView;
	private String tag = "Fragment_content_cpcs_zcgl";
	ViewEventListener clickListener;
	/**
	 * Second table of the latest response, null until handleResponse runs; list row i is table row
	 * i because titles are read in table order.
	 */
	RecordTable result;

	public static NewsListFragment newInstance(Bundle args) {
		NewsListFragment f = new NewsListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle barg = getArguments();
		String title = barg.getString("title");
		url = barg.getString("url");
		titleView = (TextView) activity.findViewById(R.id.textCenterView);
		// An empty title keeps the header's current text, while a null title passes this check and
		// is set.
		if (titleView != null && !"".equals(title)) {
			titleView.setText(title);
		}
	}

	public void setClickListener(ViewEventListener listener) {
		clickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle savedState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_fw_cpcs, root,
				false);
		listView = (ListView) view.findViewById(R.id.list_zxgp);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		sendRequest(progressBar, 0, null, false);
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void handleResponse(int requestType, RecordTable[] results) {
		result= results[1];
		results[1].moveFirst();
		titles = new String[results[1].getRowCount()];
		int i = 0;
		while (!results[1].isAfterLast()) {
			titles[i] = results[1].getText("news_title");
			i++;
			results[1].moveNext();
		}
		adapter = new SingleLineAdapter(activity, titles);
		adapter.setSelectedPosition(-1);
		listView.setAdapter(adapter);
	}

	@Override
	public String buildUrl(int requestType) {
		// The argument url always gets rows 0 to 100 appended, whatever requestType is.
		return url + "&begin=0&end=100";
	}
}
