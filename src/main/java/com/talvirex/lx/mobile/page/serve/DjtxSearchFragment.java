/*
 * Looks up codes as the user types and hands the chosen one to a dialog activity. Typing goes
 * through SearchTextWatcher to the delayed SearchHandler, and the search icon goes through
 * SearchClickListener. Both send a request only for non-blank input, and buildUrl builds the query
 * from the trimmed input. handleResponse keeps the tables in results and lists each row's name.
 * SearchResultClickListener reads the tapped row from those tables, and onActivityResult closes
 * the host activity.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.SingleLineAdapter;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

public class DjtxSearchFragment extends BaseWebFragment {
	/**
	 * Read by SearchResultClickListener: list position i is row i of results[0].
	 */
	RecordTable[] results;
	private SingleLineAdapter adapter;
	/**
	 * The fragment's own arguments bundle. The result click listener adds "code" to it before
	 * sending it on.
	 */
	Bundle arguments;

	private ListView listView;
	EditText searchInput;
	private ImageView searchButton;
	private String[] names;
	/**
	 * Carries the delayed searches; SearchTextWatcher cancels and re-queues what-0 messages on it.
	 */
	Handler handler = new SearchHandler(this);

	public static DjtxSearchFragment newInstance(Bundle arg) {
		DjtxSearchFragment fragment = new DjtxSearchFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onCreate(Bundle arg) {
		super.onCreate(arg);
		arguments = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.a_eno_fragment_fw_djtx_dialog_serach, container, false);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		searchButton = (ImageView) view.findViewById(R.id.serachView);
		searchInput = (EditText) view.findViewById(R.id.codeName);
		listView = (ListView) view.findViewById(R.id.list_zxgp);

		searchButton.setOnClickListener(new SearchClickListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		listView.setOnItemClickListener(new SearchResultClickListener(this));

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned Intent is passed up as the activity result before the host activity closes.
		if (data != null) {
			activity.setResult(0, data);
			activity.finish();
		}
		activity.finish();
	}

	private String buildSearchQuery(String pattern) {
		boolean isCodeName = SystemHelper.matchesPattern(pattern);
		// type is 1 when SystemHelper.matchesPattern accepts the input, otherwise 2.
		int type = !isCodeName ? 2 : 1;

		StringBuffer sb = new StringBuffer();
		// For input "abc" with type 2, this gives
		// "tc_mfuncno=191&tc_sfuncno=6&type=2&pattern=abc&offset=0&count=10", which asks for at
		// most 10 matches.
		sb.append("tc_mfuncno=191&tc_sfuncno=6").append("&type=" + type)
				.append("&pattern=" + pattern).append("&offset=0&count=10");

		return sb.toString();
	}

	@Override
	public void handleResponse(int id, RecordTable[] rs) {
		if (!rs[0].isError()) {
			results = rs;
			// An empty result leaves the previous list on screen.
			if (!results[0].isError() && results[0].getRowCount() > 0) {

				names = null;

				// Rewinding makes names[i] match row i, which the result click listener relies on.
				results[0].moveFirst();
				names = new String[results[0].getRowCount()];

				int index = 0;
				while (!results[0].isAfterLast()) {
					names[index++] = results[0].getText("name");
					results[0].moveNext();
				}
				adapter = new SingleLineAdapter(activity, names);
				// -1 leaves no row highlighted.
				adapter.setSelectedPosition(-1);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public String buildUrl(int requestId) {
		// Every request id builds the same search from the current trimmed input.
		return buildSearchQuery(searchInput.getText().toString().trim());
	}

}
