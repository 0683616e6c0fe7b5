/*
 * Shows one quote repurchase list picked by the launching extras, pages through it, and for the
 * action lists turns a tapped row into a confirmed request. setupViews reads the extras, sets the
 * mode flags and the columns, shows only the date fields the mode needs and sends the first page.
 * onResponse tells a list page (tag 2) from an action reply (tag 1), and a successful action reads
 * the list again through sendQuery. onCommand pages up or down by ten rows from the table's first
 * and last ids, and onRefresh turns the selected row into a confirmation dialog or a TradeText
 * screen. The date fields and the picker fields are kept in step by refreshDate and
 * applyPickedDate.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import java.util.Hashtable;
import java.util.List;

/**
 * Lists of the quote repurchase (元添利), "mark_id" naming the list (columns from
 * RepurchaseRequests): 12410, 12194, 12202 (with "mark_query"), 12284 list as they are, 12340 and
 * 12290 between two dates. A row of 12198 (提前终止), 12194 with "mark_Cancel" (不再续作), 12202
 * without "mark_query" (预约提前终止, with the date picked) and 12248 (预约不再续作) is confirmed and
 * sent with the list id + 2 {1042, 1036, 1021, 1019, 1040, 1023}; other rows are shown in
 * TradeText.
 */
public class OfferRepurchaseQuirys extends WindowsManager {
	/** The lists of RepurchaseRequests.keys/values, in their order. */
	private static final int[] LIST_IDS = { 12190, 12198, 12202, 12194, 12248, 12410, 12284, 12340, 12290 };
	private CustomTitle titleBar;
	private TableLayoutTrade table;
	EditText startDateEdit, endDateEdit;
	private Button queryButton;
	private boolean historyQuery;
	/** The rows are picked for an action. */
	private boolean actionMode;
	/** The action takes the date in the start field (预约提前终止). */
	private boolean reserveMode;
	private int markId;
	private String markName;
	/**
	 * The first page uses the configured trade page size; onCommand drops it to 10 for every later
	 * page, and sendQuery does not restore it.
	 */
	private int pageSize = GlobalState.tradePageSize;
	/**
	 * Row offset sent as 1206; lastStartId holds the offset of the page shown before, so
	 * onResponse can tell which way to scroll.
	 */
	private int startId = 0;
	private int lastStartId = 0;
	private String[] headers;
	private String[] fields;
	/**
	 * Rows in the last page received and the list total from field 1289; onRefresh does nothing
	 * while recordCount is 0.
	 */
	protected int recordCount = 0;
	protected int totalCount = 0;
	public String[][] rowData = null;
	public int[][] rowColors = null;
	/** Start date of the picker (dialogs 0 and 3), month zero-based. */
	int year, month, day;
	/** End date of the picker (dialog 1), month zero-based. */
	int pickedYear, pickedMonth, pickedDay;
	/** Queries sent with the query button. */
	int requestCount = 0;
	/**
	 * Set while a list page is outstanding, so onError only flags a timeout for that request;
	 * initData then shows the flagged timeout once.
	 */
	private boolean requesting = false;
	private boolean errorPending = false;

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		boolean queryFlag = false;
		boolean cancelFlag = false;
		if (extras != null) {
			markId = extras.getInt("mark_id");
			markName = extras.getString("mark_name");
			queryFlag = extras.getBoolean("mark_query", false);
			cancelFlag = extras.getBoolean("mark_Cancel", false);
		}
		pageId = 3190;
		// Only these two lists send a date range with each page.
		historyQuery = markId == 12340 || markId == 12290;
		reserveMode = markId == 12202 && !queryFlag;
		// The three modes are separate: history lists get both date fields, reserve mode one date
		// field, action lists and plain lists none.
		actionMode = markId == 12198 || reserveMode || (markId == 12194 && cancelFlag) || markId == 12248;
		// The index in LIST_IDS selects the same index in RepurchaseRequests, whose entries stay
		// null until setFields has stored that reply's columns.
		for (int i = 0; i < LIST_IDS.length; i++) {
			if (LIST_IDS[i] == markId) {
				headers = RepurchaseRequests.values[i];
				fields = RepurchaseRequests.keys[i];
			}
		}
		// Without stored columns the list falls back to these five, so headers and fields always
		// have the same length for onResponse.
		if (headers == null || fields == null) {
			headers = new String[] { "合约编号", "证券代码", "证券名称", "数量", "到期日期" };
			fields = new String[] { "1042", "1036", "1037", "1040", "1023" };
		}
		setContentView(R.layout.fund_query_table);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName);
		startDateEdit = (EditText) findViewById(R.id.start_date_edit);
		endDateEdit = (EditText) findViewById(R.id.end_date_edit);
		queryButton = (Button) findViewById(R.id.query_button);
		table = (TableLayoutTrade) findViewById(R.id.trade_table);
		table.setHeaders(headers);
		table.setCanClick(null);
		table.setStockName(headers[0]);
		table.setHasTwoRow(false);
		// History lists start with a range ending today; every other mode starts both fields at
		// today.
		String start = historyQuery ? TradeHelper.getDateMinus30() : TradeHelper.getToday();
		String end = TradeHelper.getToday();
		startDateEdit.setText(start);
		endDateEdit.setText(end);
		// Dates are yyyyMMdd; characters 4 to 6 give the month, lowered by one because
		// DatePickerDialog counts months from zero.
		year = Integer.parseInt(start.substring(0, 4));
		month = Integer.parseInt(start.substring(4, 6)) - 1;
		day = Integer.parseInt(start.substring(6, 8));
		pickedYear = Integer.parseInt(end.substring(0, 4));
		pickedMonth = Integer.parseInt(end.substring(4, 6)) - 1;
		pickedDay = Integer.parseInt(end.substring(6, 8));
		if (historyQuery) {
			startDateEdit.setOnClickListener(new OfferRepurchaseShowDialogListener(this));
			endDateEdit.setOnClickListener(new OfferRepurchaseQuirysDialogListener2(this));
			queryButton.setOnClickListener(new OfferRepurchaseQueryListener(this));
		} else if (reserveMode) {
			((TextView) findViewById(R.id.start_date_label)).setText("预约日期");
			findViewById(R.id.end_date_row).setVisibility(View.GONE);
			queryButton.setVisibility(View.GONE);
			startDateEdit.setOnClickListener(new OfferRepurchaseQuirysDialogListener3(this));
		} else {
			findViewById(R.id.date_layout).setVisibility(View.GONE);
		}
		// The first page is always requested with a progress display, whatever the mode.
		requestPage(true);
	}

	/** Reads the list again from its first row. */
	final void sendQuery() {
		// Resetting both offsets makes onResponse skip its scroll step for the reloaded first
		// page.
		startId = 0;
		lastStartId = 0;
		table.clearData();
		table.resetScroll();
		table.postInvalidate();
		requestPage(true);
	}

	private void requestPage(boolean progress) {
		TradeResponse request = TradeHelper.createParams(String.valueOf(markId)).put("1206", startId).put("1277", pageSize);
		if (historyQuery) {
			// The range is read from the fields at send time, so a page-down uses whatever dates
			// are shown then.
			request.put("1022", startDateEdit.getText().toString()).put("1023", endDateEdit.getText().toString());
		}
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 2 routes the reply to the list branch of onResponse.
		sendRequestConditional(progress, new RequestPacket(packets, 21000, pageId), 2);
		requesting = true;
	}

	final void refreshDate() {
		startDateEdit.setText(formatDate(year, month, day));
	}

	final void applyPickedDate() {
		endDateEdit.setText(formatDate(pickedYear, pickedMonth, pickedDay));
	}

	/** Sends the action of a confirmed row (tag 1). */
	final void confirmItem(Object item) {
		// The row comes from table.getRowTradeData through the confirm dialog; an empty row sends
		// nothing.
		Hashtable row = (Hashtable) item;
		if (row == null || row.isEmpty()) {
			return;
		}
		// Each field missing from the row is sent as an empty string.
		String[] keys = { "1042", "1036", "1021", "1019", "1040" };
		// The action request id is the list id plus 2, so a row of 12198 is sent as 12200.
		TradeResponse request = TradeHelper.createParams(String.valueOf(markId + 2));
		for (int i = 0; i < keys.length; i++) {
			request.put(keys[i], Functions.nullToEmpty((String) row.get(keys[i])));
		}
		// In reserve mode the date picked in the start field replaces the row's own 1023.
		request.put("1023", reserveMode ? startDateEdit.getText().toString() : Functions.nullToEmpty((String) row.get("1023")));
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 1 routes the reply to the action branch of onResponse.
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 1);
	}

	/** yyyyMMdd from a zero-based month. */
	private static String formatDate(int y, int m, int d) {
		// Month and day are padded to two digits; m=2, d=5 gives the year followed by 0305.
		return String.valueOf(y) + (m + 1 < 10 ? "0" : "") + (m + 1) + (d < 10 ? "0" : "") + d;
	}

	/**
	 * Type 0 says both dates are needed, type 1 that they are incomplete, and any other type that
	 * the start is later than the end.
	 */
	public void showInputError(int type) {
		if (type == 0) {
			showInfoDialog("　　起始日期和结束日期都必须填写。");
		} else if (type == 1) {
			showInfoDialog("　　起始日期、结束日期未填写完整。");
		} else {
			showInfoDialog("　　起始日期,不能比结束日期晚。");
		}
	}

	@Override
	public void onResponse(Response response) {
		table.setMoreInfo(false);
		// An action reply shows 1208 of its first row on success or the error message, falling
		// back to a default text when empty; only success reloads the list.
		if (response.getAckCode() == 1) {
			TradePacket[] items = response.getItems();
			if (items == null) {
				showInfoDialog("　　网络连接异常，请查询委托，检查是否提交成功。");
				return;
			}
			TradeResponse reply = TradeResponse.parse(items[0].getData());
			String message = reply.isSuccess() ? reply.getString(0, "1208") : reply.getMessage();
			showInfoDialog(message == null || message.length() == 0 ? "　　委托请求提交成功。" : message);
			if (reply.isSuccess()) {
				sendQuery();
			}
			return;
		}
		// Replies with any other tag are ignored.
		if (response.getAckCode() != 2) {
			return;
		}
		// Cleared before any check, so a later onError does not report a timeout for a request
		// that was answered.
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
		// An empty page only shows the no-record text; the rows of the previous page stay in
		// rowData.
		if (recordCount == 0) {
			table.setNoDataText("-无记录-");
			table.postInvalidate();
			return;
		}
		totalCount = result.getInt("1289");
		// Each cell is read by the field key of its column; missing values show as "-", others are
		// trimmed, and colors come from TradeHelper.selectFlag by position.
		rowData = new String[recordCount][headers.length];
		rowColors = new int[recordCount][headers.length];
		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < headers.length; j++) {
				String value = result.getString(i, fields[j]);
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
		// A later page scrolls down only once the table holds 50 or more rows, an earlier page
		// scrolls up, and the same offset, as after sendQuery, does not scroll.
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
		// Only a failure during a list request is recorded; initData reports it on the next call.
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
		// Command 2 pages up: nothing at offset 0, otherwise ten rows before the table's first id,
		// kept at least 0; a first id of 25 gives 15, of 7 gives 0.
		if (command == 2) {
			if (startId != 0) {
				queueRequest(pendingRequest);
				pageSize = 10;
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

	/** A tapped row is confirmed for the action of the list, or shown in TradeText. */
	@Override
	public void onRefresh() {
		if (recordCount == 0) {
			return;
		}
		int position = table.getSelection();
		// A selection outside the loaded rows is ignored.
		if (position < 0 || position >= table.getDataLen()) {
			return;
		}
		String[] row = (String[]) ((List) table.getData()).get(position);
		if (actionMode) {
			StringBuilder text = new StringBuilder();
			// Header and cell are paired up to the shorter of the two arrays, with null cells
			// shown as "-".
			for (int i = 0; i < row.length && i < headers.length; i++) {
				text.append(headers[i]).append(":\t").append(row[i] == null ? "-" : row[i]).append("\n");
			}
			if (reserveMode) {
				text.append("预约日期:\t").append(startDateEdit.getText().toString()).append("\n");
			}
			text.append("你确认吗？");
			// Confirming hands the row's trade data to the dialog listener; cancelling goes to a
			// separate listener.
			new AlertDialog.Builder(this).setTitle(markName).setMessage(text.toString())
					.setPositiveButton("确定", new OfferRepurchaseQuirysDialogListener(this, table.getRowTradeData()))
					.setNegativeButton("取消", new OfferRepurchaseQuirysDialogListener4(this)).show();
			return;
		}
		// Non-action lists show the same pairs, each line led by a newline, on TradeText under the
		// key "str".
		StringBuffer sb = new StringBuffer();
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
		// Dialogs 0 and 3 share the start date and its listener and differ only in title; dialog 1
		// uses the end date; any other id returns null.
		if (id == 0 || id == 3) {
			dialog = new DatePickerDialog(this, new OfferRepurchaseDateListener2(this), year, month, day);
			dialog.setTitle(id == 0 ? "请选择开始日期" : "请选择预约日期");
		} else if (id == 1) {
			dialog = new DatePickerDialog(this, new OfferDateListener(this), pickedYear, pickedMonth, pickedDay);
			dialog.setTitle("请选择结束日期");
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens SearchStockScreen and is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events on the screen itself are never consumed.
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
