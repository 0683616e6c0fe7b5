/*
 * Queries transfer records between a start date and an end date and shows them in a
 * TableLayoutTrade, paging with the same sendId and pageSize scheme. setupViews fills the two date
 * boxes, takes the start picker fields from the start text and the end picker fields from the
 * system calendar, wires the click listeners and sends the first request. Pickers created in
 * onCreateDialog report back through the listener objects, while updateStartText and updateEndText
 * write yyyyMMdd text into the boxes. reloadIfNeeded clears the table and queries again with the
 * box texts, but only after a tagged reply or an error has set needsQuery.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;
import java.util.Calendar;

public class CapitalTransferTableH extends WindowsManager {

	// table列
	String[] headers;
	String[] fields;
	protected int rowCount = 0;
	// 当前状态
	protected boolean ready = true;
	protected TradeResponse lastResponse;
	private TableLayoutTrade table;
	private CustomTitle titleBar;

	private int pageSize;
	private int sendId;
	private int lastSendId;
	private byte flag;

	// 数据源
	public String[][] rows = (String[][]) null;
	public int[][] colors = (int[][]) null;

	LinearLayout dateLayout;
	TextView startLabel;
	TextView endLabel;
	EditText startDateEdit;
	EditText endDateEdit;
	Button queryButton;

	// 用于查询的两个日期
	private String startDate;
	private String endDate;

	protected int scrollIndex = 0;
	protected int allLength = 0;

	/**
	 * False from construction until the first tagged reply or error, so reloadIfNeeded ignores
	 * requests made while the first query is still pending.
	 */
	private boolean needsQuery;
	/**
	 * While 0, setupViews fills the boxes from TradeHelper; otherwise it reads back whatever text
	 * the boxes already hold.
	 */
	int savedFlag = 0;// 没有更改日期

	// 设置初值
	public CapitalTransferTableH() {
		pageSize = GlobalState.transferHistoryPageSize;
		sendId = 0;
		lastSendId = 0;
		flag = 1;
		headers = TradeLogin.values12097;
		fields = TradeLogin.keys12097;
	}

	/* 日期选择 */
	private DatePickerDialog.OnDateSetListener startDateListener = new CapitalTransferDateListener(
			this);

	/* 日期选择 */
	private DatePickerDialog.OnDateSetListener endDateListener = new CapitalTransferDateSetListener(
			this);

	// 设置日期在编辑框中显示
	final void updateStartText() {
		// Writes the year, the 1-based month and the day with no separators; startMonth holds the
		// DatePicker's 0-based month, so 0 becomes "01" and 10 becomes "11".
		startDateEdit.setText(new StringBuilder().append(padTwoDigits(startYear))
				.append(padTwoDigits(startMonth + 1)).append(padTwoDigits(startDay)));
	}

	// 设置日期在编辑框中显示
	final void updateEndText() {
		// Same layout as updateStartText, built from the end picker fields.
		endDateEdit.setText(new StringBuilder().append(padTwoDigits(endYear))
				.append(padTwoDigits(endMonth + 1)).append(padTwoDigits(endDay)));
	}

	private static String padTwoDigits(int number) {
		// Adds one leading zero below 10: 7 gives "07", while 12 stays "12".
		return (number >= 10) ? String.valueOf(number) : "0" + String.valueOf(number);
	}

	/**
	 * Picker state: months are 0-based as DatePicker expects, while years and days are stored as
	 * written.
	 */
	int startYear, startMonth, startDay;
	int endYear, endMonth, endDay;

	// 清空表格并按编辑框中的日期重新查询
	public void reloadIfNeeded() {
		// Resetting sendId and lastSendId to 0 starts the new query at the first row, so
		// onResponse sees no paging move and does not scroll.
		if (needsQuery) {
			sendId = 0;
			lastSendId = 0;
			table.clearData();
			table.resetScroll();
			table.postInvalidate();
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
			loadData(true);
			// Cleared after sending; onResponse or onError sets it again.
			needsQuery = false;
		}
	}

	private boolean timeoutFlag = false;

	private boolean loading = false;

	@Override
	public void	setupViews() {
		getIntent().getExtras();
		setContentView(ResourceIds.LayoutIds.capital_transfer_table_h);
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		titleBar.setTitle("历史内转流水");

		dateLayout = (LinearLayout) findViewById(ResourceIds.StringIds.date_layout);
		table = (TableLayoutTrade) findViewById(ResourceIds.StringIds.transfer_table_h);

		pageId = 3055;

		table.clearData();
		table.setHeaders(headers);
		table.setCanClick(null);
		table.setStockName(headers[0]);
		table.setHasTwoRow(false);

		startLabel = (TextView) findViewById(ResourceIds.StringIds.start_date_label);
		endLabel = (TextView) findViewById(ResourceIds.StringIds.end_date_label);
		startDateEdit = (EditText) findViewById(ResourceIds.StringIds.start_date_edit);
		endDateEdit = (EditText) findViewById(ResourceIds.StringIds.end_date_edit);
		queryButton = (Button) findViewById(ResourceIds.StringIds.query_button);

		if (savedFlag == 0) {
			// 如果是第一次进来，那么就设置成当前的日期
			startDate = TradeHelper.getDateMinus30();
			endDate = TradeHelper.getToday();
			startDateEdit.setText(startDate);
			endDateEdit.setText(endDate);
		} else {
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
		}
		startDateEdit.setOnClickListener(new CapitalTransferTableHDialogListener(this));
		endDateEdit.setOnClickListener(new CapitalTransferTableClickListener(this));
		queryButton.setOnClickListener(new CapitalTransferQueryListener(this));

		// Parsing needs start text in yyyyMMdd form with at least eight characters: characters 0-3
		// are the year, 4-5 the month and 6-7 the day, or else substring or Integer.valueOf
		// throws.
		final String year = startDateEdit.getText().toString().substring(0, 4);
		final String month = startDateEdit.getText().toString().substring(4, 6);
		final String day = startDateEdit.getText().toString().substring(6, 8);

		startYear = Integer.valueOf(year);
		startMonth = Integer.valueOf(month) - 1; // DatePicker的月份从零开始
		startDay = Integer.valueOf(day);
		// The end picker opens on the calendar's current date rather than on the end box text;
		// Calendar.MONTH is already 0-based.
		Calendar calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		loadData(true);
	}

	@Override
	public void	handleMenuItem(int paramInt) {
		if (paramInt == ResourceIds.StringIds.menu_refresh) {
			this.onRefresh();
		}
	}

	@Override
	public void	buildMenu(Menu menu) {

	}

	@Override
	public void	onGestureEvent(MotionEvent event) {

	}

	@Override
	public void	onResponse(Response info) {
		TradePacket[] items = info.getItems();
		if (info.getAckCode() == -1369) {
			return;
		}
		if (items == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			if (info.getAckCode() == 2) {
				// Any reply with tag 2 re-arms reloadIfNeeded, including error messages and empty
				// results, because the flag is set before those checks return.
				this.needsQuery = true;
				if (items == null) {
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				TradeResponse result = TradeResponse.parse(items[0].getData());
				if (result.isSuccess()) {
					rowCount = result.getRowCount();
					if (rowCount == 0) {
						table.setNoDataText("-无记录-");
						table.postInvalidate();
						return;
					} else {
						this.rows = (String[][]) Array.newInstance(String.class, new int[] {
								rowCount, headers.length });
						this.colors = (int[][]) Array.newInstance(int.class, new int[] {
								rowCount, headers.length });
						if (rowCount > 0) {
							// Total length reported by the server, passed to the table via
							// setAllLength.
							allLength = result.getInt("1289");
							rows = (String[][]) Array.newInstance(String.class, new int[] {
									rowCount, headers.length });
							for (int i = 0; i < rowCount; i++) {
								for (int j = 0; j < headers.length; j++) {
									try {
										// A failing lookup or a null value stores "-" in the cell.
										rows[i][j] = result.getString(i, fields[j]).trim();
									} catch (Exception ee) {
										rows[i][j] = "-";
									}
								}
							}
							this.lastResponse = result;
							this.fillCellValues(result);
							table.setAllLength(allLength);
							table.setSendId(sendId);
							table.setFields(fields);
							table.setRows(1, rows, colors);
							table.setLoadMoreEnabled(false);

							// A larger sendId scrolls down only once the table holds at least 50
							// rows; a smaller one scrolls up.
							if (sendId != lastSendId) {
								if (sendId > lastSendId)
								{
									if (table.getDataLen() >= 50)
										table.scrollDownPage();

								} else
								{
									table.scrollUpPage();
								}
							}

							lastSendId = sendId;
						}
					}
				} else {
					showInfoDialog(result.getMessage());
					return;
				}
			}
			loading=false;
		}
	}

	protected void fillCellValues(TradeResponse info) {
		for (int i = 0; i < rowCount;++i ) {
			// Colors come from TradeHelper.selectFlag per row and column, filling the arrays sized
			// by onResponse.
			colors[i][0] = TradeHelper.selectFlag( i , 0);
			for (int j = 1; j < headers.length;++j) {
				colors[i][j] = TradeHelper.selectFlag( i , j);
			}
		}
	}

	@Override
	public void	onError(Exception e) {
		if (loading){
			this.timeoutFlag = true;
			loading=false;
		}
		// Re-arms reloadIfNeeded after a failure so another query can be sent.
		if (!this.needsQuery) {
			needsQuery = true;
		}
	}

	public void	loadData(boolean paramBoolean) {
		// Besides sendId under "1206" and pageSize under "1277", the request carries startDate and
		// endDate under "1022" and "1023", so both dates must be set first, as setupViews and
		// reloadIfNeeded do.
		TradeResponse request = TradeHelper.createParams("12096")
				.put("1028", 9).put("1022", startDate).put("1023", endDate)
				.put("1206", sendId).put("1277",pageSize);
		TradePacket[] pakets = new TradePacket[] { new TradePacket(
				request.toBytes()) };
		sendRequestConditional(paramBoolean,new RequestPacket(
				pakets, 21000, this.pageId), 2);
		loading = true;
	}

	@Override
	public void	initData() {
		if (this.timeoutFlag) {
			showStatusToast(1);
			this.timeoutFlag = false;
		}
		if (table != null) {
			table.postInvalidate();
		}
	}

	@Override
	public void	releaseResources() {

	}

	@Override
	public void	onCommand(int paramInt) {
		if ((paramInt == 2)) {
			if (sendId != 0) {
				queueRequest(pendingRequest);
				pageSize = 10;
				// Goes back one page of 10 from the first shown id, clamped at 0: begin id 15
				// gives 5, begin id 8 gives 0.
				sendId = table.getBeginId() - pageSize > 0 ? table.getBeginId()
						- pageSize : 0;
				loadData(false);

			}
		} else if (paramInt == 3) {
			if ((table.getData() != null) && (table.hasMoreData())) {
				queueRequest(pendingRequest);
				// Continues after the last shown id: end id 29 gives sendId 30.
				sendId = table.getEndId() + 1;
				pageSize = 10;
				loadData(false);
			}
		}
		loading=true;
	}

	public void	showHint(int paramInt) {
		// 0 says both dates must be filled in, 1 says they are incomplete, and any other value
		// says the start may not be later than the end.
		if (paramInt == 0) {
			this.showInfoDialog("　　起始日期和结束日期都必须填写。");
		} else if (paramInt == 1) {
			this.showInfoDialog("　　起始日期、结束日期未填写完整。");
		} else {
			this.showInfoDialog("　　起始日期,不能比结束日期晚。");
		}
	}

	@Override
	public boolean	canRefresh() {
		return false;
	}

	@Override
	public void	onRefresh() {
		// Opens the selected row as "header: value" lines in TradeText; returns early with no rows
		// or an out-of-range selection.
		if (this.rowCount == 0) {
			return;
		}
		int i = this.table.getSelection();
		int j = this.table.getDataLen();
		if ((i < 0) || (i >= j)) {
			return;
		}
		String[] strings = (String[]) this.table.getData().get(i);
		StringBuffer stringBuffer = new StringBuffer();
		for (int k = 0; k < strings.length; k++) {
			String str1 = strings[k];
			if (str1 == null)
				str1 = "-";
			stringBuffer.append("\n").append(this.headers[k]).append(": ")
					.append(str1);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", stringBuffer.toString());
		launchScreenWithBundle(TradeText.class, bundle);
	}

	public void	showStatusToast(int paramInt) {
		if (paramInt == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (paramInt == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (paramInt == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	protected	Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		// Id 0 opens the start picker on startYear, startMonth and startDay, and id 1 the end
		// picker on the end fields; any other id returns null.
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this,
					startDateListener,
					startYear,
					startMonth,
					startDay);
			dialog.setTitle("请选择开始日期");

			break;
		case 1:
			dialog = new DatePickerDialog(this,
					endDateListener,
					endYear,
					endMonth,
					endDay);
			dialog.setTitle("请选择结束日期");
			break;

		}
		return dialog;
	}

	@Override
	public boolean	onKeyDown( int keyCode, KeyEvent event )
	{
		if( keyCode == KeyEvent.KEYCODE_SEARCH )
		{
			// The search key opens SearchStockScreen and still lets the superclass handle the
			// event.
			this.launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean	onKeyUp( int keyCode, KeyEvent event )
	{
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean	onTouchEvent(MotionEvent arg0)
	{
		return false;
	}
}
