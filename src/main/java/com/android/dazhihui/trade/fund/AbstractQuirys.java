/*
 * Serves as the base for the paged trade list screens: setupViews reads the screen's extras,
 * builds the table and sends the first page request. sendListRequest builds the request from
 * functionId, the paging fields and, in history mode, the date range, and sends it under tag 2.
 * onResponse sends tag-2 replies to handleResponse, which fills the table. Tag-1 replies go to the
 * subclass hooks onActionResponse and refreshData. onCommand moves the page window, onRefresh acts
 * on a tapped row, and the date pickers reload the list through reloadRange. The requesting and
 * errorPending flags defer a timeout message from onError until initData.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.util.List;

/**
 * Base of the paged query screens. The extras name the list: "mark_id" its function id,
 * "mark_name" the title, "mark_trade" the function sent for a picked row, "mark_history" whether
 * a date range is shown and sent, "mark_Cancel" whether rows are picked for an action. The list
 * reply comes back under tag 2, the reply of a row action under tag 1.
 */
public abstract class AbstractQuirys extends WindowsManager {
	/** Function id of the list. */
	protected int functionId;
	/** Function id sent for a picked row; 0 when the rows only show their detail. */
	protected int actionId;
	/** True when a picked row is confirmed and handed to onItemAction. */
	protected boolean queryMode;
	/** True when the date range is shown and sent with the list request. */
	protected boolean historyMode;
	/**
	 * Used as the title, and by default also as the confirm button text in getConfirmText.
	 */
	protected String markName;
	/**
	 * Dates are kept as yyyyMMdd strings; setupViews parses them by substring, and reloadRange
	 * compares them as strings.
	 */
	protected String startDate = "";
	protected String endDate = "";
	/**
	 * Index of the first row of the requested page, sent as 1206.
	 */
	protected int startPosition = 0;
	/**
	 * Page size, sent as 1277; onCommand sets it to 10 once the user pages.
	 */
	protected int rowCount = GlobalState.tradePageSize;
	/**
	 * startPosition of the page last shown; handleResponse compares it with startPosition to
	 * choose the scroll direction.
	 */
	int lastPosition = 0;
	/**
	 * Column titles, indexed in step with fields; every row array is sized by headers.length.
	 */
	protected String[] headers;
	protected String[] fields;
	/**
	 * Number of rows in the last list reply; while it is 0, onRefresh ignores taps.
	 */
	protected int recordCount = 0;
	/**
	 * Total number of rows the server reports, read from 1289 and passed to the table as its full
	 * length.
	 */
	protected int totalCount = 0;
	public String[][] rowData = null;
	public int[][] rowColors = null;
	/**
	 * Kept only when a reply had rows; an empty or failed reply leaves the previous one in place.
	 */
	protected TradeResponse lastResponse;
	/** Start date of the picker, month zero-based. */
	int year, month, day;
	/** End date of the picker, month zero-based. */
	int pickedYear, pickedMonth, pickedDay;
	private CustomTitle titleBar;
	protected TableLayoutTrade tableView;
	private EditText startDateEdit;
	private EditText endDateEdit;
	/**
	 * True while a list request is outstanding, so onError flags only the errors of list requests.
	 */
	private boolean requesting = false;
	/**
	 * Set by onError and cleared after initData shows the timeout toast, so the toast appears at
	 * most once per error.
	 */
	private boolean errorPending = false;

	/** Reloads the list after a row action was answered. */
	protected abstract void refreshData();

	/** Sends the request for a picked and confirmed row; data is the row's field table. */
	protected abstract void onItemAction(Object data);

	/** Handles the successful reply of a row action; functionId is the reply's id. */
	protected abstract void onActionResponse(String functionId, TradeResponse response);

	/** Column titles of a list. */
	public abstract String[] getFieldNames(int functionId);

	/** Field keys of a list, in the order of getFieldNames. */
	public abstract String[] getFieldCodes(int functionId);

	/** Date range sent by a history list: the last 30 days. */
	protected void initDefaults() {
		// Must give strings of at least 8 characters when history mode is on, because setupViews
		// cuts them at fixed offsets.
		startDate = TradeHelper.getDateMinus30();
		endDate = TradeHelper.getToday();
	}

	/** Adds the fields of a list request without date range. */
	protected TradeResponse prepareRequest(TradeResponse request) {
		return request;
	}

	/** Adds the fields of a list request with date range, after the dates and paging fields. */
	protected TradeResponse fillExtraFields(TradeResponse request) {
		return request;
	}

	/** Title of the confirm dialog of a picked row. */
	protected String getProductTitle() {
		return "详细信息";
	}

	/** Text of the button that confirms a picked row. */
	protected String getConfirmText() {
		return markName;
	}

	@Override
	public void setupViews() {
		// Without extras, the fields keep the values a subclass set first; CancelTable sets them
		// in its initializer.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			functionId = extras.getInt("mark_id");
			markName = extras.getString("mark_name");
			actionId = extras.getInt("mark_trade", 0);
			historyMode = extras.getBoolean("mark_history", false);
			// A screen also acts on rows whenever an action id is given, even if mark_Cancel is
			// absent.
			queryMode = extras.getBoolean("mark_Cancel", false) || actionId > 0;
		}
		initDefaults();
		headers = getFieldNames(functionId);
		fields = getFieldCodes(functionId);
		// If a subclass returns no columns, a one-column table is used so that headers[0] below
		// exists.
		if (headers == null || fields == null) {
			headers = new String[] { "证券代码" };
			fields = new String[] { "1036" };
		}
		setContentView(ResourceIds.LayoutIds.trade_quirys);
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		titleBar.setTitle(markName);
		View dateLayout = findViewById(ResourceIds.StringIds.date_layout);
		startDateEdit = (EditText) findViewById(ResourceIds.StringIds.start_date_edit);
		endDateEdit = (EditText) findViewById(ResourceIds.StringIds.end_date_edit);
		if (historyMode) {
			dateLayout.setVisibility(View.VISIBLE);
			startDateEdit.setText(startDate);
			endDateEdit.setText(endDate);
			startDateEdit.setOnClickListener(new AbstractQuirysDialogListener3(this));
			endDateEdit.setOnClickListener(new AbstractQuirysDialogListener(this));
			// The month field is turned zero-based, as DatePickerDialog expects; for example, "01"
			// becomes 0.
			year = Integer.parseInt(startDate.substring(0, 4));
			month = Integer.parseInt(startDate.substring(4, 6)) - 1;
			day = Integer.parseInt(startDate.substring(6, 8));
			pickedYear = Integer.parseInt(endDate.substring(0, 4));
			pickedMonth = Integer.parseInt(endDate.substring(4, 6)) - 1;
			pickedDay = Integer.parseInt(endDate.substring(6, 8));
		} else {
			dateLayout.setVisibility(View.GONE);
		}
		tableView = (TableLayoutTrade) findViewById(ResourceIds.StringIds.trade_table);
		tableView.setHeaders(headers);
		tableView.setCanClick(null);
		tableView.setStockName(headers[0]);
		tableView.setHasTwoRow(false);
		// The first page is requested at once, with startPosition 0 and the default page size.
		sendListRequest();
	}

	/** Requests the page from startPosition. */
	protected void sendListRequest() {
		TradeResponse request = TradeHelper.createParams(String.valueOf(functionId));
		if (historyMode) {
			// A non-history request gets no paging fields here; prepareRequest must add them if
			// the server needs them, as CancelTable does.
			request.put("1022", startDate).put("1023", endDate).put("1206", startPosition).put("1277", rowCount);
			request = fillExtraFields(request);
		} else {
			request = prepareRequest(request);
		}
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 2 makes onResponse route the reply to handleResponse.
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
		requesting = true;
	}

	/** Empties the table and requests the list again from its first row. */
	protected void sendQueryModeRequest() {
		// Resetting lastPosition together with startPosition keeps handleResponse from scrolling
		// the reloaded table.
		startPosition = 0;
		lastPosition = 0;
		tableView.clearData();
		tableView.resetScroll();
		tableView.postInvalidate();
		sendListRequest();
	}

	/** Fills the table from a list reply. */
	protected void handleResponse(TradeResponse response) {
		// On failure the message is shown and the current table is left untouched.
		if (!response.isSuccess()) {
			showInfoDialog(response.getMessage());
			return;
		}
		recordCount = response.getRowCount();
		// On an empty page only the no-data text is painted; rowData and lastResponse keep their
		// previous values.
		if (recordCount == 0) {
			tableView.setIsPaintNoDataText(true);
			tableView.setNoDataText("-无记录-");
			tableView.postInvalidate();
			return;
		}
		totalCount = response.getInt("1289");
		rowData = new String[recordCount][headers.length];
		rowColors = new int[recordCount][headers.length];
		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < headers.length; j++) {
				try {
					// A missing column key, or a null value that fails trim, is caught and shown
					// as "-".
					rowData[i][j] = response.getString(i, fields[j]).trim();
				} catch (Exception e) {
					rowData[i][j] = "-";
				}
				// The cell colour comes only from the row and column indexes.
				rowColors[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
		lastResponse = response;
		tableView.setAllLength(totalCount);
		tableView.setSendId(startPosition);
		tableView.setFields(fields);
		tableView.setRows(1, rowData, rowColors);
		tableView.appendRecords(1, response);
		tableView.setLoadMoreEnabled(false);
		// Moving forward scrolls down only when the table holds at least 50 rows, while moving
		// back always scrolls up; for example, going from position 0 to 20 is forward.
		if (startPosition != lastPosition) {
			if (startPosition > lastPosition) {
				if (tableView.getDataLen() >= 50) {
					tableView.scrollDownPage();
				}
			} else {
				tableView.scrollUpPage();
			}
		}
		lastPosition = startPosition;
	}

	@Override
	public void onResponse(Response response) {
		// Runs for every reply, including the ignored ones below.
		tableView.setMoreInfo(false);
		// A reply with ack code -1369 is dropped entirely, and requesting stays as it was.
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		// No packets means the connection failed; requesting is cleared so a later onError does
		// not queue a second message.
		if (packets == null) {
			requesting = false;
			showInfoDialog("　　连接失败，请重试!");
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		// A failed row action only shows its message; a successful one calls the subclass hook and
		// then refreshData, in that order.
		if (response.getAckCode() == 1) {
			if (!reply.isSuccess()) {
				showInfoDialog(reply.getMessage());
				return;
			}
			onActionResponse(reply.getFunctionId(), reply);
			refreshData();
		} else if (response.getAckCode() == 2) {
			requesting = false;
			handleResponse(reply);
		}
	}

	@Override
	public void onError(Exception exception) {
		// Errors that arrive while no list request is outstanding are ignored.
		if (requesting) {
			errorPending = true;
			requesting = false;
		}
	}

	@Override
	public void initData() {
		// The deferred timeout message from onError is shown here, on the next initData.
		if (errorPending) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			errorPending = false;
		}
		if (tableView != null) {
			tableView.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int id) {
	}

	@Override
	public void onCommand(int command) {
		// Command 2 pages back. It does nothing on the first page; otherwise the window starts
		// rowCount rows before the table's first id, clamped at 0. For example, beginId 25 gives
		// 15, and beginId 5 gives 0.
		if (command == 2) {
			if (startPosition != 0) {
				queueRequest(pendingRequest);
				// rowCount must be set before the new start is computed, since that computation
				// uses it.
				rowCount = 10;
				startPosition = tableView.getBeginId() - rowCount > 0 ? tableView.getBeginId() - rowCount : 0;
				sendListRequest();
			}
		} else if (command == 3) {
			if (tableView.getData() != null && tableView.hasMoreData()) {
				queueRequest(pendingRequest);
				startPosition = tableView.getEndId() + 1;
				rowCount = 10;
				sendListRequest();
			}
		}
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	/**
	 * A tapped row is confirmed for its action when the screen acts on rows, otherwise its cells
	 * are shown as "header: value" lines in TradeText.
	 */
	@Override
	public void onRefresh() {
		// Taps are ignored until a page with rows has arrived.
		if (recordCount == 0) {
			return;
		}
		int position = tableView.getSelection();
		// A selection outside the loaded rows is ignored.
		if (position < 0 || position >= tableView.getDataLen()) {
			return;
		}
		List<String[]> data = tableView.getData();
		String[] row = data.get(position);
		StringBuilder sb = new StringBuilder();
		if (queryMode) {
			// The loop is bounded by both lengths, so a row and headers of different sizes cannot
			// overrun.
			for (int i = 0; i < row.length && i < headers.length; i++) {
				sb.append(headers[i]).append(":\t").append(row[i] == null ? "-" : row[i]).append("\n");
			}
			sb.append("你确认吗？");
			// The positive button carries the row's field table from getRowTradeData, and the
			// negative button only closes the dialog.
			new AlertDialog.Builder(this).setTitle(getProductTitle()).setMessage(sb.toString())
					.setPositiveButton(getConfirmText(), new AbstractQuirysDialogListener2(this, tableView.getRowTradeData()))
					.setNegativeButton(ResourceIds.TextIds.cancel, null).show();
		} else {
			// Each line starts with a newline, so the text handed to TradeText begins with an
			// empty line.
			for (int i = 0; i < row.length && i < headers.length; i++) {
				sb.append("\n").append(headers[i]).append(": ").append(row[i] == null ? "-" : row[i]);
			}
			Bundle bundle = new Bundle();
			bundle.putString("str", sb.toString());
			launchScreenWithBundle(TradeText.class, bundle);
		}
	}

	/** The picked row was confirmed. */
	final void onDialogConfirm(Object data) {
		onItemAction(data);
	}

	/** Shows the start date picked in the picker and requests the list for the new range. */
	final void updateDisplay() {
		// Formats the picker's start fields; reloadRange then checks the new range.
		startDate = formatDate(year, month, day);
		startDateEdit.setText(startDate);
		reloadRange();
	}

	/** Shows the end date picked in the picker and requests the list for the new range. */
	final void applyPickedDate() {
		endDate = formatDate(pickedYear, pickedMonth, pickedDay);
		endDateEdit.setText(endDate);
		reloadRange();
	}

	private void reloadRange() {
		// Comparing strings is valid because both dates are 8-digit yyyyMMdd. If the start is
		// later than the end, the user is told and no request is sent.
		if (startDate.compareTo(endDate) > 0) {
			showInfoDialog("　　起始日期,不能比结束日期晚。");
		} else {
			sendQueryModeRequest();
		}
	}

	/** yyyyMMdd from a zero-based month. */
	private static String formatDate(int y, int m, int d) {
		// The month is made one-based and the month and day are zero-padded; for example, m 8 and
		// d 3 give the suffix "0903".
		return String.valueOf(y) + (m + 1 < 10 ? "0" : "") + (m + 1) + (d < 10 ? "0" : "") + d;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 picks the start date and id 1 the end date, each seeded from its own fields;
		// any other id returns null.
		DatePickerDialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, new DateSetListener(this), year, month, day);
			dialog.setTitle("请选择开始日期");
			break;
		case 1:
			dialog = new DatePickerDialog(this, new AbstractDateListener(this), pickedYear, pickedMonth, pickedDay);
			dialog.setTitle("请选择结束日期");
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens SearchStockScreen, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are never consumed here.
		return false;
	}
}
