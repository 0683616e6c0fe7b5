/*
 * Shows one trade table row as plain text on a detail screen with a fixed title. setupViews does
 * all the work by copying the launching intent's "str" extra into the text view; the other screen
 * callbacks are empty, so the screen sends no requests and keeps no state.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.widget.CustomTitle;

/**
 * Row detail of the trade table screens: shows the "header: value" lines passed in as "str".
 */
public class TradeText extends WindowsManager {
	private CustomTitle titleBar;
	private TextView textView;

	@Override
	public void setupViews() {
		setContentView(ResourceIds.LayoutIds.trade_text);
		this.titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		this.titleBar.setTitle("详细信息");
		this.textView = (TextView) findViewById(ResourceIds.StringIds.trade_text);
		Bundle extras = getIntent().getExtras();
		// A missing bundle and a missing key both end up as an empty string below, so setText
		// never receives null.
		String text = extras == null ? null : extras.getString("str");
		this.textView.setText(text == null ? "" : text);
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int id) {
	}

	@Override
	public void onResponse(Response response) {
	}

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}
}
