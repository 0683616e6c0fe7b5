/*
 * Shows a paged history of fund deals. setupViews fills both date fields and sends the first page,
 * queryRecords restarts from row 0, and the table's scroll commands fetch the previous or next 10
 * rows. Every tag-2 reply rebuilds rowData and rowColors, hands them to the table and scrolls it
 * by comparing startId with lastStartId. Network errors are only flagged in onError and reported
 * by the next initData, and tapping a row opens its header-value text on TradeText.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import java.util.List;

/**
 * Past fund deals (11912, columns of 11913), paged, between the two dates ({1022, 1023}, at most
 * 90 days, default the last 30). A tapped row is shown in TradeText.
 */
public class FundBargainTable extends WindowsManager {
	private CustomTitle titleBar;
	private TableLayoutTrade table;
	EditText startDateEdit, endDateEdit;
	private Button queryButton;
	private String markName;
	/**
	 * Page size starts at the global trade page size; any scroll command switches it to 10, and
	 * queryRecords does not restore it.
	 */
	private int pageSize = GlobalState.tradePageSize;
	/**
	 * startId is the first row asked for and lastStartId the one shown before; their difference
	 * tells onResponse which way to scroll.
	 */
	private int startId = 0;
	private int lastStartId = 0;
	/**
	 * Server-sent column names and codes win over the fallbacks; the fallbacks keep headers and
	 * fields in the same order, which the row loop relies on.
	 */
	private String[] headers = TradeLogin.values11913 == null
			? new String[] { "基金代码", "基金名称", "业务类别", "成交金额", "成交份额", "成交日期", "合同号" } : TradeLogin.values11913;
	private String[] fields = TradeLogin.keys11913 == null
			? new String[] { "1090", "1091", "1026", "1093", "1092", "1038", "1042" } : TradeLogin.keys11913;
	protected int recordCount = 0;
	protected int totalCount = 0;
	public String[][] rowData = null;
	public int[][] rowColors = null;
	/** Start date of the picker (dialog 0), month zero-based. */
	int year, month, day;
	/** End date of the picker (dialog 1), month zero-based. */
	int selectedYear, selectedMonth, selectedDay;
	/** Queries sent with the query button. */
	int queryCount = 0;
	/**
	 * requesting is true while a query is outstanding; an error during it sets errorPending, and
	 * initData shows the toast later.
	 */
	private boolean requesting = false;
	private boolean errorPending = false;

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, pageId keeps the inherited value and the title falls back to 历史成交.
			pageId = extras.getInt("screenId", 3070);
			markName = extras.getString("mark_name");
		}
		setContentView(R.layout.fund_query_table);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName != null ? markName : "历史成交");
		startDateEdit = (EditText) findViewById(R.id.start_date_edit);
		endDateEdit = (EditText) findViewById(R.id.end_date_edit);
		queryButton = (Button) findViewById(R.id.query_button);
		table = (TableLayoutTrade) findViewById(R.id.trade_table);
		table.setHeaders(headers);
		table.setCanClick(null);
		table.setStockName(headers[0]);
		table.setHasTwoRow(false);
		String start = TradeHelper.getDateMinus30();
		String end = TradeHelper.getToday();
		startDateEdit.setText(start);
		endDateEdit.setText(end);
		// The yyyyMMdd text is split into the picker fields, with 1 taken off the month because
		// DatePickerDialog counts months from 0.
		year = Integer.parseInt(start.substring(0, 4));
		month = Integer.parseInt(start.substring(4, 6)) - 1;
		day = Integer.parseInt(start.substring(6, 8));
		selectedYear = Integer.parseInt(end.substring(0, 4));
		selectedMonth = Integer.parseInt(end.substring(4, 6)) - 1;
		selectedDay = Integer.parseInt(end.substring(6, 8));
		startDateEdit.setOnClickListener(new FundBargainDateClickListener(this));
		endDateEdit.setOnClickListener(new FundBargainTableClickListener(this));
		queryButton.setOnClickListener(new FundBargainClickListener(this));
		// The first page goes out at once with progress, using the default range.
		requestPage(true);
	}

	/** Reads the list again from its first row. */
	final void queryRecords() {
		// Both ids are reset together so onResponse sees no change and does not scroll.
		startId = 0;
		lastStartId = 0;
		table.clearData();
		table.resetScroll();
		table.postInvalidate();
		requestPage(true);
	}

	private void requestPage(boolean progress) {
		// 1206 is the first row and 1277 the row count; 1022 and 1023 are read from the date
		// fields as they stand.
		TradeResponse request = TradeHelper.createParams("11912").put("1206", startId).put("1277", pageSize)
				.put("1022", startDateEdit.getText().toString()).put("1023", endDateEdit.getText().toString());
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 2 is the only ack code onResponse handles; progress is shown for fresh queries but
		// not for scroll paging.
		sendRequestConditional(progress, new RequestPacket(packets, 21000, pageId), 2);
		requesting = true;
	}

	/** Shows both picked dates. */
	final void updateDateText() {
		startDateEdit.setText(formatDate(year, month, day));
		endDateEdit.setText(formatDate(selectedYear, selectedMonth, selectedDay));
	}

	/** yyyyMMdd from a zero-based month. */
	private static String formatDate(int y, int m, int d) {
		// Month and day are padded to two digits; e.g. m = 2, d = 5 gives 03 and 05 after the
		// year.
		return String.valueOf(y) + (m + 1 < 10 ? "0" : "") + (m + 1) + (d < 10 ? "0" : "") + d;
	}

	public void showInputError(int type) {
		// Type 0 means both dates are empty, 1 means they are incomplete, and any other value
		// means the start is later than the end.
		if (type == 0) {
			showInfoDialog("　　起始日期和结束日期都必须填写。");
		} else if (type == 1) {
			showInfoDialog("　　起始日期、结束日期未填写完整。");
		} else {
			showInfoDialog("　　起始日期,不能比结束日期晚。");
		}
	}

	public void showAlert(String message) {
		showInfoDialog(message);
	}

	@Override
	public void onResponse(Response response) {
		// The table's more-info state is turned off for any reply, before the tag check.
		table.setMoreInfo(false);
		if (response.getAckCode() != 2) {
			return;
		}
		// Cleared before the checks below, so a failed or empty reply still ends the request.
		requesting = false;
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			showToast("　　连接失败，请重试!");
			return;
		}
		TradeResponse result = TradeResponse.parse(packets[0].getData());
		if (!result.isSuccess()) {
			showInfoDialog(result.getMessage());
			return;
		}
		recordCount = result.getRowCount();
		// An empty result keeps the old rowData, but recordCount 0 makes onRefresh ignore taps.
		if (recordCount == 0) {
			table.setNoDataText("-无记录-");
			table.postInvalidate();
			return;
		}
		// 1289 is the total row count, passed to setAllLength for the table's paging.
		totalCount = result.getInt("1289");
		rowData = new String[recordCount][headers.length];
		rowColors = new int[recordCount][headers.length];
		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < headers.length; j++) {
				String value = result.getString(i, fields[j]);
				// Missing cells show '-' and the rest are trimmed; colours come per cell from
				// TradeHelper.selectFlag.
				rowData[i][j] = value == null ? "-" : value.trim();
				rowColors[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
		table.setAllLength(totalCount);
		table.setSendId(startId);
		table.setFields(fields);
		table.setRows(1, rowData, rowColors);
		table.appendRecords(1, result);
		table.setLoadMoreEnabled(false);
		// Paging forward scrolls a page down only once the table holds at least 50 rows, paging
		// back always scrolls up, and a restart with equal ids does not scroll.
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
		// Errors are recorded only when a query was outstanding; the toast waits for initData.
		if (requesting) {
			errorPending = true;
			requesting = false;
		}
	}

	@Override
	public void initData() {
		if (errorPending) {
			showToast("  网络连接超时请重试......");
			errorPending = false;
		}
		if (table != null) {
			table.postInvalidate();
		}
	}

	@Override
	public void onCommand(int command) {
		if (command == 2) {
			// On row 0 there is nothing earlier to load.
			if (startId != 0) {
				queueRequest(pendingRequest);
				pageSize = 10;
				// pageSize is set first, so the new start is 10 rows before the table's first row,
				// clamped at 0; e.g. beginId 25 gives 15, and beginId 6 gives 0.
				startId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
				requestPage(false);
			}
		} else if (command == 3 && table.getData() != null && table.hasMoreData()) {
			queueRequest(pendingRequest);
			startId = table.getEndId() + 1;
			pageSize = 10;
			requestPage(false);
		}
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	/** The tapped row as "header: value" lines in TradeText. */
	@Override
	public void onRefresh() {
		// Taps are ignored when the last reply had no rows or the selection is outside the loaded
		// data.
		if (recordCount == 0) {
			return;
		}
		int position = table.getSelection();
		if (position < 0 || position >= table.getDataLen()) {
			return;
		}
		String[] row = (String[]) ((List) table.getData()).get(position);
		StringBuffer sb = new StringBuffer();
		// The loop stops at the shorter of the row and the headers, so a wider row drops its extra
		// cells.
		for (int i = 0; i < row.length && i < headers.length; i++) {
			sb.append("\n").append(headers[i]).append(": ").append(row[i] == null ? "-" : row[i]);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		launchScreenWithBundle(TradeText.class, bundle);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		if (id == 0) {
			// Dialog 0 edits the start date and dialog 1 the end date, each opening at its stored
			// fields; any other id returns null.
			dialog = new DatePickerDialog(this, new FundBargainTableDateListener(this), year, month, day);
			dialog.setTitle("请选择开始日期");
		} else if (id == 1) {
			dialog = new DatePickerDialog(this, new FundBargainDateSetListener(this), selectedYear, selectedMonth, selectedDay);
			dialog.setTitle("请选择结束日期");
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key opens stock search and is still passed on to the base handling.
			launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are never consumed here.
		return false;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int itemId) {
	}

	@Override
	public void releaseResources() {
	}
}
