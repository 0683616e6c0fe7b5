/*
 * Loads the service menu table once per app (request code 0, or the copy kept on the app) and
 * shows a fixed list of six page names. handleResponse runs both for a fresh reply and for the
 * kept table, so both paths set up the list alike. A row tap or a type argument leads to openPage,
 * which starts the product mall screen itself and passes every other row, with the names and the
 * table, to the listener.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.SingleLineAdapter;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

/**
 * Left-hand service menu. Its rows stand for the first six rows of the service menu table
 * (prd_id, prd_name, prd_link, partenid), which the app keeps once loaded; the pages read their
 * links from that table by these row numbers. A row click hands the listener the row position,
 * the page names under "pageName" and the table. Arguments with a "type" of 0 or more open that
 * row as soon as the table is there.
 */
public class MenuFragment extends BaseWebFragment {
	ViewEventListener listener;
	private ListView menuList;
	SingleLineAdapter menuAdapter;
	RecordTable menu;
	/**
	 * Order matters: a name's index is the menu-table row the page reads its link from.
	 */
	String[] pageNames = { "消息中心", "到价提醒", "产品超市", "我的收藏", "联讯介绍", "投资者保护" };

	public void setListener(ViewEventListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_fw_left,
				container, false);
		menuList = (ListView) view.findViewById(R.id.list_id);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The tapped row is highlighted before the page opens.
				menuAdapter.setSelectedPosition(position);
				menuAdapter.notifyDataSetChanged();
				openPage(itemView, position);
			}
		});
		// Only the first view sends the request; later views feed the kept table through
		// handleResponse without touching the network.
		if (app.getServeMenu() == null) {
			sendRequest(progressBar, 0, null, false);
		} else {
			handleResponse(0, new RecordTable[] { app.getServeMenu() });
		}
		return view;
	}

	/**
	 * Keeps the table on the app and shows the menu; subclasses without a list only get the
	 * table.
	 */
	@Override
	public void handleResponse(int code, RecordTable[] results) {
		menu = results[0];
		app.setServeMenu(menu);
		if (menuList != null) {
			menuAdapter = new SingleLineAdapter(activity, pageNames);
			// -1 starts with no row highlighted.
			menuAdapter.setSelectedPosition(-1);
			menuList.setAdapter(menuAdapter);
		}
		Bundle args = getArguments();
		// type must be 0 to 5: type 2 opens the product mall straight away, while 7 or a missing
		// type opens nothing.
		if (args != null && args.getInt("type", -1) >= 0
				&& args.getInt("type") < pageNames.length) {
			int type = args.getInt("type");
			// opened once; a recreated view does not open it again
			args.remove("type");
			openPage(null, type);
		}
	}

	/**
	 * The product mall row opens its own screen, as the bottom bar does; every other row goes
	 * to the listener.
	 */
	void openPage(View view, int position) {
		// Matched by name rather than position, so the entry keeps its screen if the order
		// changes.
		if ("产品超市".equals(pageNames[position])) {
			Intent intent = new Intent();
			intent.putExtra("type", -2);
			intent.putExtra("pageName", "产品超市");
			intent.setClass(activity, Activity_Serve_cpcs.class);
			startActivity(intent);
		} else if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putStringArray("pageName", pageNames);
			// view is null when the page is opened from the arguments rather than from a tap.
			listener.onViewEvent(view, position, bundle, menu);
		}
	}

	@Override
	public String buildUrl(int code) {
		// the service menu table
		return "tc_mfuncno=3100&tc_sfuncno=2";
	}
}
