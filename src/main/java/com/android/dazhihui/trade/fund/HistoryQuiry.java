/*
 * Shows one of several paged trade-history tables over a date range, with the screenId extra
 * choosing the column headers, response field keys and title. setupViews maps the screen, builds
 * the table, fills the date fields in initPopup and sends the first page through request_querry,
 * which routes to one of four request builders. onResponse parses the returned packet into
 * cellData and cellValues and hands them to tableLayout. onCommand moves startId back or forward
 * and re-sends, so paging works through shared fields. startId, lastStartId and pageCount hold the
 * paging position, while awaitingResponse, timeoutFlag and pendingQuery pass state between
 * onCommand, onError, initData and refreshIfPending.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.util.Calendar;

public class HistoryQuiry extends WindowsManager {
	/**
	 * Page size sent as field "1277"; it starts at GlobalState.tradePageSize, but onCommand sets
	 * it to 10 for every later page turn.
	 */
	private int pageCount = GlobalState.tradePageSize;// 要求获得1页的记录条数
	/**
	 * Offset of the first requested record, sent as field "1206"; refreshIfPending resets it to 0.
	 */
	private int startId = 0;// 记录起始ID置为0
	/**
	 * startId of the page last shown; onResponse compares it with startId to pick the scroll
	 * direction.
	 */
	private int lastStartId = 0;
	private byte requestType = 1;

	/**
	 * Header labels, paired index by index with strkey, which holds the response field keys; both
	 * start as the 12025 arrays and ScreenSet replaces them per screen.
	 */
	private String[] m_String = TradeLogin.values12025;
	private String[] strkey = TradeLogin.keys12025;

	protected boolean IsFirstTime = true;
	public static final String[] currencyNames = { "人民币", "美元", "港币" };

	int initState = 0;// 弹出窗口的按钮状态
	LinearLayout tableContainer;
	private Spinner currencySpinner;
	private TableRow currencyRow;
	private TableLayoutTrade tableLayout;
	private Button queryButton;
	private CustomTitle titleBar;
	private String screenTitle;
	EditText startDateEdit, endDateEdit;
	private String startDate;
	private String endDate;
	private TextView hintText;

	int startYear, startMonth, startDay;
	int endYear, endMonth, endDay;

	private int screenId;// 记录屏幕号

	/**
	 * Only the value "1" is tested; it decides whether the currency spinner choice is sent in
	 * field "1028".
	 */
	public static String queryMode;
	private TextView infoText;

	/**
	 * Set by onError when a request was outstanding; initData shows the timeout toast once and
	 * then clears it.
	 */
	private boolean timeoutFlag = false;
	/**
	 * True from onCommand until a response with packets arrives or onError runs.
	 */
	private boolean awaitingResponse = false;
	int requestCount = 0;

	/**
	 * 根据屏幕号设置表头、字段和标题
	 */
	private void ScreenSet() {
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");
		// An id not listed here keeps the 12025 arrays and leaves screenTitle null, so setupViews
		// falls back to the "mark_name" extra.
		switch (screenId) {
		case 11136:// 委托查询
			strkey = TradeLogin.keys11137;
			m_String = TradeLogin.values11137;
			screenTitle = "历史委托";
			break;
		case 11142: // 成交查询
			strkey = TradeLogin.keys11143;
			m_String = TradeLogin.values11143;
			screenTitle = "历史成交";
			break;
		case 11148:// 新股配号
			strkey = TradeLogin.keys11149;
			m_String = TradeLogin.values11149;
			screenTitle = "新股配号";
			break;
		case 11150:// 资金流水
			strkey = TradeLogin.keys11151;
			m_String = TradeLogin.values11151;
			screenTitle = "资金流水";
			break;
		case 11152:// 交割单
			strkey = TradeLogin.keys11153;
			m_String = TradeLogin.values11153;
			screenTitle = "交割单";
			break;
		case 11164:// 对账单
			strkey = TradeLogin.keys11165;
			m_String = TradeLogin.values11165;
			screenTitle = "对账单";
			break;
		case 12024:// 新股中签查询
			strkey = TradeLogin.keys12025;
			m_String = TradeLogin.values12025;
			screenTitle = "新股中签";
			break;
		case 12510:// 新股配号查询
			strkey = TradeLogin.keys12511;
			m_String = TradeLogin.values12511;
			screenTitle = "新股配号查询";
			break;
		}
	}

	/**
	 * Only screen 11152 touches the currency row, and whatever queryMode holds, its last call
	 * hides the row; other screens leave the layout's own visibility.
	 */
	private void updateCurrencyVisiable() {
		switch (screenId) {
		case 11152:
			if (queryMode.equals("1")) {
				currencyRow.setVisibility(View.VISIBLE);
			} else if (queryMode.equals("0")) {
				currencyRow.setVisibility(View.GONE);
			}
			currencyRow.setVisibility(View.GONE);// 交割单不需要货币
			break;
		default:
			break;
		}
	}

	/**
	 * Routes the current screenId to the builder for its field set; ids outside this list send
	 * nothing. All builders put the same date and paging fields and differ only in field "1028".
	 */
	private void request_querry() {
		switch (screenId) {
		case 11136:
		case 11142:
		case 11148:
		case 12024:
		case 12510:
			send_query_deal(String.valueOf(screenId));
			break;
		case 11150:
			send_query_money_flow(String.valueOf(screenId));
			break;
		case 11152:
			send_query_statement(String.valueOf(screenId));
			break;
		case 11164:
			send_query_MarketDealClassBar(String.valueOf(screenId));
			break;
		default:
			break;
		}
	}

	/**
	 * 更新起始日期
	 */
	final void updateStartDateText() {
		// startMonth is 0-based like Calendar, hence the +1; with padTwoDigits the text comes out
		// as yyyyMMdd, e.g. month index 2 and day 5 end in "0305".
		startDateEdit.setText(new StringBuilder()
				.append(padTwoDigits(startYear))
				.append(padTwoDigits(startMonth + 1))
				.append(padTwoDigits(startDay)));
	}

	/**
	 * 更新结束日期
	 */
	final void updateEndDateText() {
		endDateEdit.setText(new StringBuilder()
				.append(padTwoDigits(endYear))
				.append(padTwoDigits(endMonth + 1))
				.append(padTwoDigits(endDay)));
	}

	/* 不足两位时前面补0 */
	private static String padTwoDigits(int num) {
		// e.g. 7 gives "07" and 12 stays "12".
		return (num >= 10) ? String.valueOf(num) : "0"
				+ String.valueOf(num);
	}

	/**
	 * Rows in the latest parsed response; onRefresh also uses it to refuse details on an empty
	 * table.
	 */
	protected int recordCount = 0; // STKCNT
	protected int resultPageCount = 0; // RECCNT
	/**
	 * Server-side row total, read from field "1289" and passed to the table as its full length.
	 */
	protected int totalCount = 0; // RECCNT
	public String[][] cellData = null;
	public int[][] cellValues = null;
	protected com.android.dazhihui.trade.checksum.TradeResponse lastResult;

	/**
	 * 填充每一个格的颜色
	 * 
	 * @param response
	 */
	protected void fillCellValues(com.android.dazhihui.trade.checksum.TradeResponse response) {
		// Expects cellValues to be sized recordCount by m_String.length, as onResponse allocates
		// it just before the call; each cell gets TradeHelper.selectFlag(row, column).
		for (int row = 0; row < recordCount; ++row) {
			this.cellValues[row][0] = com.android.dazhihui.trade.checksum.TradeHelper.selectFlag(row, 0);
			for (int column = 1; column < this.m_String.length; ++column) {
				this.cellValues[row][column] = com.android.dazhihui.trade.checksum.TradeHelper.selectFlag(
						row, column);
			}
		}
	}

	private void send_query_deal(String temp) {
		// Adds the date range ("1022", "1023"), start offset ("1206") and page size ("1277") to
		// the parameters for this screen id; the bytes go as a single TradePacket in a request of
		// type 21000 tagged with screenId.
		com.android.dazhihui.trade.checksum.TradeResponse request = com.android.dazhihui.trade.checksum.TradeHelper
				.createParams(temp).put("1022", startDate) // 其开始日期
				.put("1023", endDate).put("1206", startId)
				.put("1277", pageCount);
		TradePacket reqs[] = { new TradePacket(request.toBytes()) };
		RequestPacket requestpacket = new RequestPacket(reqs, 21000,
				screenId);
		sendRequestWithProgress(requestpacket, 2);
	}

	private void send_query_money_flow(String temp) {
		// Same fields as send_query_deal, plus "1028" set to the integer 0.
		com.android.dazhihui.trade.checksum.TradeResponse request = com.android.dazhihui.trade.checksum.TradeHelper
				.createParams(temp).put("1022", startDate) // 其开始日期
				.put("1023", endDate).put("1206", startId)
				.put("1277", pageCount).put("1028", 0);
		TradePacket reqs[] = { new TradePacket(request.toBytes()) };
		RequestPacket requestpacket = new RequestPacket(reqs, 21000,
				screenId);
		sendRequestWithProgress(requestpacket, 2);
	}

	private void send_query_statement(String temp) {
		if (queryMode == "1") {
			int index = currencySpinner.getSelectedItemPosition();
			com.android.dazhihui.trade.checksum.TradeHelper
					.getCurrencyCode(currencyNames[index]);
		}
		// Field "1028" is sent as the string "0" here.
		com.android.dazhihui.trade.checksum.TradeResponse request = com.android.dazhihui.trade.checksum.TradeHelper
				.createParams(temp).put("1022", startDate) // 其开始日期
				.put("1023", endDate).put("1206", startId)
				.put("1277", pageCount).put("1028", "" + 0);
		TradePacket reqs[] = { new TradePacket(request.toBytes()) };
		RequestPacket requestpacket = new RequestPacket(reqs, 21000,
				screenId);
		sendRequestWithProgress(requestpacket, 2);
	}

	private void send_query_MarketDealClassBar(String temp) {
		// Value sent when queryMode is not "1"; otherwise the spinner index picks a name from
		// currencyNames and TradeHelper.getCurrencyCode turns it into the code.
		String currency = "9";
		if ("1".equals(queryMode)) {
			int index = currencySpinner.getSelectedItemPosition();
			currency = "" + com.android.dazhihui.trade.checksum.TradeHelper
					.getCurrencyCode(currencyNames[index]);
		}
		com.android.dazhihui.trade.checksum.TradeResponse request = com.android.dazhihui.trade.checksum.TradeHelper
				.createParams(temp).put("1022", startDate) // 其开始日期
				.put("1023", endDate).put("1206", startId)
				.put("1277", pageCount).put("1028", currency);
		TradePacket reqs[] = { new TradePacket(request.toBytes()) };
		RequestPacket requestpacket = new RequestPacket(reqs, 21000,
				screenId);
		sendRequestWithProgress(requestpacket, 2);
	}

	/**
	 * 弹出窗口的控件
	 */
	public void initPopup() {
		hintText = (TextView) findViewById(ResourceIds.StringIds.history_hint);
		infoText = (TextView) findViewById(ResourceIds.StringIds.history_info);
		startDateEdit = (EditText) findViewById(ResourceIds.StringIds.start_date);
		endDateEdit = (EditText) findViewById(ResourceIds.StringIds.end_date);
		queryButton = (Button) findViewById(ResourceIds.StringIds.query_button);
		// On the first setup initState is 0, so both fields get defaults from
		// TradeHelper.getDateMinus30 and getToday; otherwise the texts already in the fields
		// become the query range.
		if (initState == 0) {
			startDate = com.android.dazhihui.trade.checksum.TradeHelper.getDateMinus30();
			endDate = com.android.dazhihui.trade.checksum.TradeHelper.getToday();
		    startDateEdit.setText(startDate);
			endDateEdit.setText(endDate);
		} else {
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
		}
		startDateEdit.setOnClickListener(new HistoryQueryClickListener(this));
		endDateEdit.setOnClickListener(new EndDateClickListener(this));
		queryButton.setOnClickListener(new HistoryQuiryQueryListener(this));
		// 更新起始日期
		startYear = Integer.valueOf(startDateEdit.getText().toString()
				.substring(0, 4));
		// The start text must hold at least 8 characters in yyyyMMdd form, or substring throws;
		// month digits "03" become index 2, to match Calendar and DatePickerDialog.
		startMonth = Integer.valueOf(
				startDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
		startDay = Integer.valueOf(startDateEdit.getText().toString()
				.substring(6, 8)).intValue();
		// The end picker's fields come from today's calendar date, not from the end text, so the
		// end dialog opens on today even when another end date is shown.
		Calendar calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 设置时间的事件监听
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new HistoryQuiryDateListener(
			this);
	private DatePickerDialog.OnDateSetListener endDateListener = new HistoryQuiryDateListener2(
			this);

	private boolean pendingQuery;

	/**
	 * Runs only after a response or error has set pendingQuery. It clears paging and table state,
	 * re-sends the first page with the dates now in the fields and clears the flag.
	 */
	public void refreshIfPending() {
		if (pendingQuery) {
			startId = 0;
			lastStartId = 0;
			tableLayout.clearData();
			tableLayout.resetScroll();
			tableLayout.postInvalidate();
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
			request_querry();
			pendingQuery = false;
		}
	}

	@Override
	public void setupViews() {
		// Must run first, since the title, headers and field keys used below all come from it.
		ScreenSet();
		setContentView(ResourceIds.LayoutIds.history_query);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(TextUtils.isEmpty(screenTitle)){
				screenTitle = extras.getString("mark_name");
			}
		}
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		
		
		titleBar.setTitle(screenTitle);
		tableContainer = (LinearLayout) findViewById(ResourceIds.StringIds.table_container);
		tableLayout = (TableLayoutTrade) findViewById(ResourceIds.StringIds.trade_table);

		currencyRow = (TableRow) findViewById(ResourceIds.StringIds.currency_row);
		currencySpinner = (Spinner) findViewById(ResourceIds.StringIds.currency_spinner);
		ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, currencyNames);
		spinneradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(spinneradapter);
		currencySpinner.setOnItemSelectedListener(new HistorySelectListener(this));
		// Needs currencyRow to be looked up above.
		updateCurrencyVisiable();

		tableLayout.clearData();
		tableLayout.setHeaders(m_String);
		tableLayout.setCanClick(null);
		tableLayout.setStockName(m_String[0]);
		tableLayout.setHasTwoRow(false);

		// initPopup sets startDate and endDate, which request_querry sends, so it must come before
		// the first query.
		initPopup();
		request_querry();
	}

	@Override
	public void handleMenuItem(int id) {
		// The detail menu item shows the selected row through onRefresh.
		if (id == ResourceIds.StringIds.menu_detail) {
			onRefresh();
		}
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onGestureEvent(MotionEvent event) {
	}

	@Override
	public void onResponse(Response result) {

		tableLayout.setMoreInfo(false);

		TradePacket[] task = result.getItems();// 服务器返回数据包组
		// Responses with ack code -1369 are dropped with no change, which leaves awaitingResponse
		// as it was.
		if (result.getAckCode() != -1369) {
			if (task == null) {
				Toast toast = Toast.makeText(HistoryQuiry.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Only ack code 2 is parsed as table data; pendingQuery is set first, so a later
				// refreshIfPending re-runs the query even when parsing stops early.
				if (result.getAckCode() == 2) {
					pendingQuery = true;

					if(task==null){
					    Toast toast = Toast.makeText(HistoryQuiry.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			            toast.setGravity(Gravity.CENTER, 0, 0);
			            toast.show();
			            return;
			        }
				    
			   		com.android.dazhihui.trade.checksum.TradeResponse response = com.android.dazhihui.trade.checksum.TradeResponse.parse(task[0].getData());
			        // A failed response shows its message and returns before awaitingResponse is
			        // cleared.
			        if(!response.isSuccess()){
			            showInfoDialog(response.getMessage());
			            return;
			        }
			        
			        this.recordCount = response.getRowCount();
					// An empty result only sets the no-record text and returns.
					if (recordCount == 0) {
						tableLayout.setNoDataText("-无记录-");
						tableLayout.postInvalidate();
						return;
					}
					cellData = new String[recordCount][m_String.length];
					cellValues = new int[recordCount][m_String.length];
					if (recordCount > 0) {
						totalCount = response.getInt("1289");
						int m = m_String.length;
						cellData = new String[recordCount][m];
						/* 设置表体 */
						for (int row = 0; row < recordCount; row++) {
							for (int column = 0; column < m_String.length; column++) {
								try {
									// A missing field, or a strkey array shorter than m_String,
									// throws inside the try and shows as "-".
									cellData[row][column] = response.getString(row,
											strkey[column]).trim();
								} catch (Exception e) {
									cellData[row][column] = "-";
								}
							}
						}

						// 设置每行颜色
						lastResult = response;
						fillCellValues(response);

						tableLayout.setAllLength(totalCount);
						tableLayout.setSendId(startId);
						tableLayout.setFields(strkey);
						tableLayout.setRows(1, cellData,cellValues);
						tableLayout.setLoadMoreEnabled(false);

						// Scrolling follows the paging direction. A higher startId scrolls down a
						// page only once the table holds at least 50 rows, and a lower one scrolls
						// up; e.g. going from 0 to 50 scrolls down.
						if (startId != lastStartId) {
							if (startId > lastStartId) {
	                               if(tableLayout.getDataLen()>=50)
				                      tableLayout.scrollDownPage();
							} else {
								tableLayout.scrollUpPage();
							}
						}
						lastStartId = startId;
					}
				}
				// Reached for any non-null packet array, including ack codes other than 2.
				awaitingResponse = false;
			}
		}
	        
	}

	@Override
	public void onError(Exception exception) {
		// A failure while a page request is outstanding is marked as a timeout, for initData to
		// report.
		if (awaitingResponse) {
			timeoutFlag = true;
			awaitingResponse = false;
		}
		if (pendingQuery == false) {
			pendingQuery = true;
		}
	}

	@Override
	public void initData() {
		if (timeoutFlag) {
			showToast(1);
			timeoutFlag = false;
		}
		if (tableLayout != null) {
			tableLayout.postInvalidate();
		}

	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onCommand(int id) {
		// Command 2 pages backwards: a first shown id of 25 gives startId 15, and one of 6 gives
		// 0. Nothing is sent when startId is already 0.
		if (id == 2) {
			// 判断小于初始页面,重新生成request再送出
			if (startId != 0) {
				queueRequest(pendingRequest);
				pageCount = 10;
				startId = tableLayout.getBeginId() - pageCount > 0 ? tableLayout
						.getBeginId() - pageCount
						: 0;
				request_querry();
			}
		} else if (id == 3 && tableLayout.getData() != null && tableLayout.hasMoreData()) {
			// 判断超过后页面,重新生成request再送出
			queueRequest(pendingRequest);
			// Command 3 pages forward from the id after the last shown row, e.g. end id 49 gives
			// 50; it runs only when the table has data and reports more.
			startId = tableLayout.getEndId() + 1;
			pageCount = 10;
			request_querry();
		}

		// Set for every command, even when no request was sent.
		awaitingResponse = true;
	}

	public void showDateError(int errorState) {

		// 0 means a date is missing, 1 means a date is incomplete, and any other value means the
		// start is later than the end.
		if (errorState == 0) {// 未填写完整日期
			showInfoDialog("　　起始日期和结束日期都必须填写。");
		} else if (errorState == 1) {
			showInfoDialog("　　起始日期、结束日期未填写完整。");
		} else
			showInfoDialog("　　起始日期,不能比结束日期晚。");
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	/**
	 * 显示选中行的详细信息
	 */
	@Override
	public void onRefresh() {
		// Nothing to show before a non-empty response.
		if (recordCount == 0) {
			return;
		}
	    int pos = tableLayout.getSelection();
	    int size = tableLayout.getDataLen();
        // Each cell becomes a line of the form newline, header, ": ", value, with null shown as
        // "-"; the text goes to TradeText under key "str". Cells are matched to headers by index,
        // so a row must not be longer than m_String.
        if (pos >= 0 && pos < size) {
            @SuppressWarnings("unchecked")
            String[] cells = (String[]) (tableLayout.getData().get(pos));
            StringBuffer sb = new StringBuffer();
            String info = null;
            for (int i = 0; i < cells.length; i++) {
                info = cells[i];
                if(info == null) {info = "-";}
                sb.append("\n").append(m_String[i]).append(": ").append(info);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", sb.toString());
            launchScreenWithBundle(TradeText.class, bundle);
        }
	}

	/**
	 * 显示提示信息
	 */
	public void showToast(int code) {
		Toast toast;
		if (code == 0) {
			toast = Toast.makeText(HistoryQuiry.this, "正在查询请等待......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (code == 1) {
			toast = Toast.makeText(HistoryQuiry.this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);

			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (code == 2) {
			toast = Toast.makeText(HistoryQuiry.this, "没有取到数据 ",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;
		switch (id) {
		// Id 0 opens the start picker on startYear, startMonth and startDay, id 1 opens the end
		// picker, and any other id gives null.
		case 0:
			dialog = new DatePickerDialog(this, startDateListener, startYear,
					startMonth, startDay);
			dialog.setTitle("请选择开始日期");
			break;
		case 1:
			dialog = new DatePickerDialog(this, endDateListener, endYear,
					endMonth, endDay);
			dialog.setTitle("请选择结束日期");
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen, and the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are reported as not consumed.
		return false;
	}
}
