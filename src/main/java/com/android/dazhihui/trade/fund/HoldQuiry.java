/*
 * Shows the credit funds and credit holdings for one currency. refreshList starts a chain: the
 * funds request (tag 2) goes out first, and only when its reply arrives does onResponse send the
 * first holdings page (tag 3). Paging commands 2 and 3 move startId by 10 rows and request again.
 * showHoldings compares startId with lastStartId to scroll the table toward the new page. Errors
 * during a holdings request are only flagged in onError and shown as a toast at the next initData.
 * Tapping a row opens its detail through onRefresh.
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.util.List;

/**
 * Funds and holdings of the credit account (资金股份 in the margin menu): the tabs pick the
 * currency (0 RMB, 1 USD, 2 HKD); the credit funds of that currency (12132, columns of 12133)
 * are shown above the credit holdings table (12130, columns of 12131); a tapped holding shows its
 * detail.
 */
public class HoldQuiry extends WindowsManager {
	private CustomTitle titleBar;
	private TableLayoutTrade table;
	private TextView fundsText;
	TextView firstTab;
	TextView secondTab;
	TextView thirdTab;
	/** Selected tab, the currency code sent as 1028. */
	int selectedTab = 0;
	/**
	 * Starts at the global trade page size; both paging commands set it to 10.
	 */
	private int pageSize = GlobalState.tradePageSize;
	/**
	 * startId is the first row of the holdings page asked for. lastStartId is the start of the
	 * page last shown, used to decide the scroll direction.
	 */
	private int startId = 0;
	private int lastStartId = 0;
	private String[] headers = TradeLogin.values12131;
	private String[] fields = TradeLogin.keys12131;
	private String[] fundHeaders = TradeLogin.values12133;
	private String[] fundFields = TradeLogin.keys12133;
	protected int rowCount = 0;
	protected int totalLength = 0;
	public String[][] rowData = null;
	public int[][] rowColors = null;
	/**
	 * Set by onError while a holdings request is out, then shown and cleared by initData.
	 */
	private boolean errorPending = false;
	/**
	 * True from sending a holdings request until its reply or error. Funds requests never set it.
	 */
	private boolean requesting = false;

	@Override
	public void setupViews() {
		setContentView(ResourceIds.LayoutIds.capital_holding_table);
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		titleBar.setTitle("资金股份");
		firstTab = (TextView) findViewById(ResourceIds.StringIds.funkstock_rmb_button);
		secondTab = (TextView) findViewById(ResourceIds.StringIds.funkstock_doller_button);
		thirdTab = (TextView) findViewById(ResourceIds.StringIds.funkstock_hk_button);
		firstTab.setOnClickListener(new HoldResetClickListener(this));
		secondTab.setOnClickListener(new HoldQuiryTabListener2(this));
		thirdTab.setOnClickListener(new HoldQuiryTabListener(this));
		firstTab.setTextColor(Color.RED);
		fundsText = (TextView) findViewById(ResourceIds.StringIds.balance_text);
		table = (TableLayoutTrade) findViewById(ResourceIds.StringIds.funkstock_tableLayout);
		table.setHeaders(headers);
		table.setCanClick(null);
		table.setStockName(headers[0]);
		table.setHasTwoRow(false);
		refreshList();
	}

	/** Reads the credit funds, then the first page of credit holdings, of the selected currency. */
	final void refreshList() {
		// Every refresh goes back to row 0 and clears the old funds text and table before anything
		// is requested.
		startId = 0;
		lastStartId = 0;
		fundsText.setText("");
		table.clearData();
		table.resetScroll();
		table.postInvalidate();
		TradeResponse funds = TradeHelper.createParams("12132").put("1028", String.valueOf(selectedTab));
		TradePacket[] packets = { new TradePacket(funds.toBytes()) };
		// Only the funds request goes out here; the holdings follow from onResponse.
		sendRequestConditional(true, new RequestPacket(packets, 21000, pageId), 2);
	}

	private void requestHoldings() {
		TradeResponse holdings = TradeHelper.createParams("12130").put("1019", "").put("1036", "")
				.put("1028", String.valueOf(selectedTab)).put("1206", startId).put("1277", pageSize);
		TradePacket[] packets = { new TradePacket(holdings.toBytes()) };
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 3);
		requesting = true;
	}

	@Override
	public void onResponse(Response response) {
		// The table's more-info state is turned off before any reply is examined, even one that is
		// then ignored.
		table.setMoreInfo(false);
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			requesting = false;
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		TradeResponse result = TradeResponse.parse(packets[0].getData());
		if (!result.isSuccess()) {
			requesting = false;
			showInfoDialog(result.getMessage());
			return;
		}
		if (response.getAckCode() == 2) {
			showFunds(result);
			// A trade reply takes the ack code of the last request sent, so the holdings are asked
			// for once the funds are in.
			requestHoldings();
		} else if (response.getAckCode() == 3) {
			requesting = false;
			showHoldings(result);
		}
	}

	private void showFunds(TradeResponse result) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < result.getRowCount(); i++) {
			// j stops at the shorter of the two arrays, so a header with no field, or a field with
			// no header, is skipped.
			for (int j = 0; j < fundHeaders.length && j < fundFields.length; j++) {
				String value = result.getString(i, fundFields[j]);
				sb.append(fundHeaders[j]).append(": ").append(value == null ? "-" : value.trim()).append("\n");
			}
		}
		// No rows, or rows with no matched columns, give an empty builder and show "-无记录-".
		fundsText.setText(sb.length() == 0 ? "-无记录-" : sb.toString());
	}

	private void showHoldings(TradeResponse result) {
		rowCount = result.getRowCount();
		// An empty page shows the no-data text. The table keeps the rows it had, and lastStartId
		// is not moved.
		if (rowCount == 0) {
			table.setIsPaintNoDataText(true);
			table.setNoDataText("-无记录-");
			table.postInvalidate();
			return;
		}
		// The total row count from 1289 lets the table know how many rows exist beyond this page.
		totalLength = result.getInt("1289");
		rowData = new String[rowCount][headers.length];
		rowColors = new int[rowCount][headers.length];
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < headers.length; j++) {
				try {
					// A missing value makes trim throw on null, and a fields array shorter than
					// headers throws on the index. Both cases are caught and shown as "-".
					rowData[i][j] = result.getString(i, fields[j]).trim();
				} catch (Exception e) {
					rowData[i][j] = "-";
				}
				rowColors[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
		table.setAllLength(totalLength);
		table.setSendId(startId);
		table.setFields(fields);
		table.setRows(1, rowData, rowColors);
		table.setLoadMoreEnabled(false);
		// Going forward, for example from startId 0 to 11, scrolls down only once the table holds
		// at least 50 rows. Going back always scrolls up, and reloading the same start leaves the
		// scroll alone.
		if (startId != lastStartId) {
			if (startId > lastStartId) {
				if (table.getDataLen() >= 50) {
					table.scrollDownPage();
				}
			} else {
				table.scrollUpPage();
			}
		}
		lastStartId = startId;
	}

	@Override
	public void onError(Exception e) {
		// Errors while no holdings request is out, such as during the funds request, are dropped.
		if (requesting) {
			errorPending = true;
			requesting = false;
		}
	}

	@Override
	public void initData() {
		if (errorPending) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			errorPending = false;
		}
		if (table != null) {
			table.postInvalidate();
		}
	}

	@Override
	public void onCommand(int command) {
		// Command 2 moves one page back. For example, beginId 25 gives startId 15, and beginId 8
		// gives 0 rather than a negative start. At startId 0 nothing is sent.
		if (command == 2) {
			if (startId != 0) {
				queueRequest(pendingRequest);
				pageSize = 10;
				startId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
				requestHoldings();
			}
		} else if (command == 3) {
			// Command 3 moves forward from the row after the last shown; endId 19 gives startId
			// 20. It is sent only while data is loaded and the table reports more.
			if (table.getData() != null && table.hasMoreData()) {
				queueRequest(pendingRequest);
				startId = table.getEndId() + 1;
				pageSize = 10;
				requestHoldings();
			}
		}
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	/** Shows the tapped holding as "header: value" lines in TradeText. */
	@Override
	public void onRefresh() {
		// Stops when no holdings were loaded or the selection is outside the loaded rows.
		if (rowCount == 0) {
			return;
		}
		int position = table.getSelection();
		if (position < 0 || position >= table.getDataLen()) {
			return;
		}
		List<String[]> data = table.getData();
		String[] row = data.get(position);
		StringBuffer sb = new StringBuffer();
		// Each line pairs a header with the cell at the same index; null cells show "-". The text
		// starts with a line break.
		for (int i = 0; i < row.length && i < headers.length; i++) {
			sb.append("\n").append(headers[i]).append(": ").append(row[i] == null ? "-" : row[i]);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		launchScreenWithBundle(TradeText.class, bundle);
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int id) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are never consumed by this screen.
		return false;
	}
}
