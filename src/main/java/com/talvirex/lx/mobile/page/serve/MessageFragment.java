/*
 * Shows the user's messages as a two-line list. onCreate takes the list link from the menu table
 * in the arguments, onResume asks for the list with that link, handleResponse refills the rows the
 * adapter shows, and a tap sends the tapped row's fields to the page listener. results holds the
 * menu table at first and the message table after each load.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvirex.lx.mobile.page.DoubleLineAdapter;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Message centre list. The list link is row 0 of the service menu table passed as "rs", asked
 * with the user's name like the price alert list; each message row carries serino, typename,
 * msg, data and insertdate. A tap hands the page listener the message as title, date, data and
 * serino, the keys the content page reads.
 */
public class MessageFragment extends BaseWebFragment {
	RecordTable[] results;
	DoubleLineAdapter adapter;
	ViewEventListener pageListener;
	private ArrayList rows;
	private ListView listView;
	private String prdLink;

	public static MessageFragment newInstance(Bundle arg) {
		MessageFragment fragment = new MessageFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	public void setPageListener(ViewEventListener listener) {
		this.pageListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry rs; a menu table without rows leaves prdLink null, and then no
		// request is ever sent.
		results = RecordTable.parseAll(getArguments().getByteArray("rs"), 0);
		if (results[0].getRowCount() > 0) {
			results[0].setCursor(0);
			prdLink = results[0].getText("prd_link");
			// Keeps the part after the first ? up to any second one: a?b=1 becomes b=1, and a link
			// without ? is used whole.
			if (prdLink.indexOf('?') > -1)
				prdLink = prdLink.split("\\?")[1];
		}
		// The adapter holds this same list, so refilling it and calling notifyDataSetChanged
		// updates the screen.
		rows = new ArrayList();
		adapter = new DoubleLineAdapter(activity, rows);
		adapter.setSelectedPosition(-1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_infor_common_left,
				container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		listView = (ListView) view.findViewById(R.id.list_id);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				// The row's map keys are renamed to the keys the content page reads, such as
				// topText to title and news_id to serino.
				HashMap row = (HashMap) rows.get(position);
				Bundle data = new Bundle();
				data.putString("title", (String) row.get("topText"));
				data.putString("date", (String) row.get("date"));
				data.putString("data", (String) row.get("data"));
				data.putString("serino", (String) row.get("news_id"));
				// results[0] is the message table once a load has come, and the menu table before
				// that.
				if (pageListener != null)
					pageListener.onViewEvent(v, position, data, results[0]);
			}
		});
		return view;
	}

	/**
	 * The list is reloaded each time the page shows, so messages read meanwhile are current.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; nothing is requested without a link.
		if (prdLink != null && !"".equals(prdLink))
			sendRequest(progressBar, 0, null, false);
	}

	@Override
	public void handleResponse(int request, RecordTable[] rs) {
		results = rs;
		rows.clear();
		// Walks every row from the first; bottomText joins typename and insertdate with three
		// spaces, so typename A and insertdate D show as "A   D".
		rs[0].moveFirst();
		while (!rs[0].isAfterLast()) {
			HashMap item = new HashMap();
			item.put("topText", rs[0].getText("msg"));
			item.put("bottomText", rs[0].getText("typename") + "   "
					+ rs[0].getText("insertdate"));
			item.put("date", rs[0].getText("insertdate"));
			item.put("data", rs[0].getText("data"));
			item.put("news_id", rs[0].getText("serino"));
			rows.add(item);
			rs[0].moveNext();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public String buildUrl(int request) {
		// The user name is appended to the link's query: b=1 becomes b=1&name= followed by
		// app.getUserName().
		return prdLink + "&name=" + app.getUserName();
	}
}
