/*
 * Shows one fund or cash-account query as a scrolling table and runs the row actions that go with
 * it. The int "id_Mark" from the launching intent picks the column headers and response field
 * keys, and it also picks the request function id. In history mode a start and end date range is
 * sent with paging offsets. Otherwise a plain query is sent. List replies fill rowValues,
 * colorFlags and stockNames before they are pushed into the table. A row action (cancel, sign,
 * modify or electronic signing) is confirmed first. After a successful action, needsReload is set
 * so that initData queries the list again.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class CashBaoQuirys extends WindowsManager {
		/**
		 * Set by handleSuccess after an action succeeds; initData then re-queries once and clears
		 * it.
		 */
		private boolean needsReload;
		/**
		 * Parallel to the table rows: entry i holds field "1800" of response row i, so
		 * getSelectedRow can look up the selected row's name by index.
		 */
		private String[] stockNames;
		private String selectedStockName;
		private int pageSize = GlobalState.pageSize;
		/**
		 * Row offset sent as field "1206" in history requests; onCommand moves it for paging.
		 */
		private int beginId = 0;
		
		/**
		 * Offset of the page last shown; onResponse compares beginId with it to decide whether to
		 * scroll down or up.
		 */
		private int lastBeginId = 0;
	 	private byte nextOpration = 1;
		
		/**
		 * Field initializers run with id 0, which no case matches, so these start as the
		 * one-column defaults until setupViews replaces them by Mark.
		 */
		private String[] headers = getHeaderNamesOrDefault(0);
		private String[] listFields = getFieldKeysOrDefault(0);
		
		protected boolean isAllZeroFlag = true;		
		protected int recordCount = 0;
		protected int currentPage = 0;		
		protected int totalCount = 0;
		public String[][] rowValues = null;
		public int[][] colorFlags = null;
		
		 EditText askbook_begin;
		 EditText askbook_end;
		private Button btnQUERY;
		private CustomTitle titleBar;
		private TableLayout tl_control;
		private TableLayoutTrade table;
		/**
		 * Query id from the intent; it selects headers and fields, it is the function id of list
		 * requests, and it decides which action a row gets.
		 */
		private int Mark;
		/**
		 * When positive, dispatchRowData and onRefresh branch on this instead of Mark.
		 */
		protected int tradeMode;
	    private Button button3 ;
		protected TradeResponse tradeData;
		/**
		 * Value 1 turns on the reserve features: the add button, the options menu, and the confirm
		 * popup in onRefresh.
		 */
		private int flagOperate;
		private String pageTitle;
		int startYear;
		/**
		 * Zero-based month, as Calendar and DatePickerDialog use; the update methods add 1 when
		 * writing it back.
		 */
		int startMonth;
		int startDay;
		int endYear;
		int endMonth;
		int endDay;
		// 为0时使用默认日期段，否则沿用输入框中的日期
		int dateState = 0;
		int requestCount = 0;
		private boolean historyMode;
		private boolean showNo1;
		private boolean needRefresh;
		/**
		 * Set at the end of every onCommand call and cleared by onError or by a handled reply.
		 */
		private boolean isPosting = false;
		private String startDate;
		private String endDate;
		/**
		 * Listener for the start-date picker created in onCreateDialog case 0; dateListener2
		 * serves the end-date picker.
		 */
		private DatePickerDialog.OnDateSetListener dateListener = new CashBaoQuirysDateListener(this);

		private DatePickerDialog.OnDateSetListener dateListener2 = new CashBaoQuirysDateListener2(this);

		@Override
		public void setupViews() {

			// Only the assignment to showNo1 depends on the Mark == 12382 test; pageTitle and
			// historyMode are read for every bundle.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				Mark =bundle.getInt("id_Mark");
				if (Mark == 12382)
					showNo1 = bundle.getBoolean("SHOW_NO1",false);
					pageTitle=bundle.getString("name_Mark");
					historyMode = bundle.getBoolean("History_Mark",
						false);
				flagOperate=bundle.getInt("flag_opreate", 0);
				tradeMode =bundle.getInt("mark_trade");
			}		
			// Must run before setContentView, because table.setHeaders and setStockName below read
			// these arrays.
			headers=getHeaderNamesOrDefault(Mark);
			listFields = getFieldKeysOrDefault(Mark);
			
			setContentView(R.layout.z_cp_layout_cashbao_querys);
			 titleBar =(CustomTitle) this.findViewById(R.id.cashbao_Title_Bar);
			titleBar.setTitle(pageTitle);
			
			tl_control = (TableLayout) this.findViewById(R.id.id_control);
			askbook_begin = (EditText)findViewById(R.id.cashbao_editText1);
			askbook_end = (EditText)findViewById(R.id.cashbao_editText2);
			btnQUERY = (Button)findViewById(R.id.cashbao_btn);
			table = (TableLayoutTrade) this.findViewById(R.id.table_querys);
			table.setHeaders(headers);
			table.setCanClick(null);
			table.setStockName(headers[0]);
			table.setHasTwoRow(false);
			button3 = (Button) findViewById(R.id.cashbao_querys_button3);

			// 历史查询时显示日期段
			if (historyMode) {
				tl_control.setVisibility(View.VISIBLE);
				if (dateState == 0) {
					// The default range ends today and starts at the date from
					// TradeHelper.getDateMinus30; both are written into the boxes, since every
					// later request reads them back from the boxes.
					startDate = TradeHelper.getDateMinus30();
					endDate = TradeHelper.getToday();
					askbook_begin.setText(startDate);
					askbook_end.setText(endDate);
				} else {
					startDate = askbook_begin.getText().toString();
					endDate = askbook_end.getText().toString();
				}
				askbook_begin.setOnClickListener(new CashBaoQuirysClickListener(this));
				askbook_end.setOnClickListener(new CashBaoDialogListener(this));
				btnQUERY.setOnClickListener(new CashBaoQuirysQueryListener(this));				
				// The start box is parsed as yyyyMMdd: characters 0-4 give the year, 4-6 the month
				// and 6-8 the day. A month text "03" becomes startMonth 2 for the picker. Text
				// shorter than 8 digits throws here.
				startYear =Integer.valueOf(askbook_begin.getText().toString().substring(0, 4));
				startMonth =Integer.valueOf(askbook_begin.getText().toString().substring(4, 6))-1;
				startDay =Integer.valueOf(askbook_begin.getText().toString().substring(6, 8));
				// The end picker's initial values come from the current calendar, not from the
				// text in the end box.
				final Calendar c = Calendar.getInstance();
				endYear =c.get(Calendar.YEAR);
				endMonth =c.get(Calendar.MONTH);
				endDay =c.get(Calendar.DAY_OF_MONTH);
				
				
			}			

			switch (Mark) {
			case 12314:
				if(flagOperate==1){	
					button3.setVisibility(View.VISIBLE);
					button3.setText("新增预约");
					button3.setOnClickListener(new AddReserveClick(this));
				}
				
				break;

			default:
				break;

			}

		}
	
 		//刷新列表
		private void refreshTable() {
			try {
					// Clears the rows and scroll position only; the caller must send a new query
					// to refill the table.
					table.clearData();
					table.resetScroll();
					table.postInvalidate();
					
			} catch (Exception e) {
				Log.e("CashBaoQuirys", e.toString());
			}
		}
	
		/**
		 * Example: year 2000, startMonth 0, day 5 becomes "20000105", matching the yyyyMMdd form
		 * that setupViews parses.
		 */
		final void updateStartDateText() {
			askbook_begin.setText(new StringBuilder().append(formatDatePart(startYear))
					.append(formatDatePart(startMonth + 1)).append(
							formatDatePart(startDay)));
		}

		final void updateEndDateText() {
			askbook_end.setText(new StringBuilder().append(formatDatePart(endYear)).append(
					formatDatePart(endMonth + 1)).append(
					formatDatePart(endDay)));
		}

		private String[] getSelectedRow() {
			// Returns null when no record is loaded or the table selection is outside
			// 0..dataLen-1. As a side effect it sets selectedStockName, which requestCancel later
			// reads.
			if (recordCount == 0) // 忽略无记录时的操作。
				return null;
			int sel = table.getSelection();
			int dataLen = table.getDataLen();

			if (sel < 0 || sel >= dataLen)
				return null;

			@SuppressWarnings("unchecked")
			Vector<String[]> data = table.getData();
			// Falls back to "" when stockNames is missing or shorter than the selection index.
			selectedStockName = stockNames!=null && sel < stockNames.length ? stockNames[sel]
					: "";
			return data.get(sel);
		}

		private Hashtable getRowData() {	
			return  table.getRowTradeData();
		}

		private void showRowDetail() {
			String[] row = getSelectedRow();
			if (row != null) {
				StringBuffer ss = new StringBuffer();
				String value = "";
				// Pairs each cell with the header at the same index, and null cells show as "-".
				// This assumes the row has no more cells than headers has entries.
				for (int i = 0; i < row.length; i++) {
					 value = row[i] == null ? "-" : row[i];
					ss.append("\n").append(headers[i]).append(": ")
							.append(value);
				}

				Bundle bundle = new Bundle();
				bundle.putString("str", ss.toString());
				launchScreenWithBundle(TradeText.class, bundle);

			}
		}
		//获取详细信息标题
		private String getDetailTitle() {
			String title = "";
			switch (Mark) {
			case 12300:
				title=pageTitle;
				break;			
			case 12376:
			case 12382:
				title="详细信息";
				break;
			default:
				title = "详细信息";
				break;
			}

			return title;
		}
		//获取按钮标题
		private String getActionTitle() {
			String title = "";
			switch (Mark) {
			case 12300:
				title=pageTitle;
				break;	
			case 12314:
				title="撤单";
				break;
			case 12376:
			case 12382:
				title="签署";
				break;
			default:
				title = "解约";
				break;
			}

			return title;
		}
		//打开修改预约
		private void openEditReserve(){
			// Needs both a selected row and non-empty row data from the table, and shows a message
			// and stops otherwise.
			String[] row = getSelectedRow();
			if (row == null) {
				showInfoDialog("未选中记录");
				return;
			}				
			Hashtable currow = getRowData();
			if (currow == null || currow.isEmpty()) {
				showInfoDialog("-无记录-");
				return;
			}
			else
			{
				String A_Name=Functions.nullToEmpty((String) currow.get("1287"));
				String A_Tel=Functions.nullToEmpty((String) currow.get("1800"));
				String A_WTTime=Functions.nullToEmpty((String) currow.get("1090"));
				String A_Note=Functions.nullToEmpty((String) currow.get("1186"));
	 			Bundle bundle = new Bundle();
				bundle.putString("id_callARG", A_Tel);
				bundle.putString("id_fundcode", A_WTTime);
				bundle.putString("id_DATE", A_Name);
				// Mode 1 opens CashBaoReserve for editing an amount, while openNewReserve passes 0
				// for a new reservation.
				bundle.putInt("id_Mark",1);
				bundle.putString("name_Mark","修改金额");
				launchScreenWithBundle(CashBaoReserve.class,bundle);
			}		
			
		}

		// 预约申请取款
		final void openNewReserve() {

			Bundle bundle = new Bundle();
		
			bundle.putInt("id_Mark",0);
			String str="新增预约取款";
			bundle.putString("name_Mark", str);
			
			launchScreenWithBundle(CashBaoReserve.class,bundle);
		}
		
		
		/**
		 * Only checks that row data exists; initPopup itself returns silently when no row is
		 * selected.
		 */
		private void confirmRow() {
			Hashtable currow = getRowData();
			
			if (currow == null || currow.isEmpty()) {
				showInfoDialog("-无记录-");
				return;
			}
				
			initPopup();
		}

		/**
		 * Trade mode wins: a positive tradeMode only handles 12316 as a modify request. Otherwise
		 * Mark 12300 cancels, 12314 signs, and 12376 or 12382 open electronic signing. Any other
		 * value does nothing.
		 */
		final void dispatchRowData(Object rowData) {
		if (tradeMode>0) {
				switch (tradeMode) {
				case 12316: 
					requestModify((Hashtable) rowData);
					break;
				default:
					break;
				}
			} else {
				switch (Mark) {
				case 12300:
					requestCancel((Hashtable) rowData);
					break;
				case 12314:
					requestSign((Hashtable) rowData);
					break;
				case 12376:
				case 12382:
					openElectronSign((Hashtable) rowData);
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * The positive button's listener gets userObject, which is the row data from getRowData;
		 * the negative button uses a separate listener.
		 */
		private void showAlert(String titile, String message,
				String okBtuTxt, Object userObject) {

			new AlertDialog.Builder(this).setTitle(titile).setMessage(
					message).setPositiveButton(okBtuTxt,
					new CashBaoQuirysDialogListener2(this, userObject))
					.setNegativeButton(R.string.cancel,
							new CashBaoQuirysDialogListener(this)).show();
		}
  		private void openElectronSign(Hashtable userObj) {
  			String tmp63=Functions.nullToEmpty((String)userObj.get("1863"));//电子签署标志  0未签署1已签署
  			// Already-signed rows stop here. Only the exact text "1" counts as signed, so a
  			// missing field (read as empty) passes on.
  			if(tmp63.equals("1"))
  			{
  				showInfoDialog("\t\t已签署");
  				return ;
  			}
  			String tmp71=Functions.nullToEmpty((String)userObj.get("1871"));//是否允许电子签署 0 不允许 1允许

  			// Only an explicit "0" blocks signing; any other value, including empty, continues to
  			// the signing screen.
  			if(tmp71.equals("0"))
  			{
  				showInfoDialog("不允许签约");
  				return ;
  			}
  			
  			String a1021=Functions.nullToEmpty((String)userObj.get("1021"));	//账户类型
  			String tmp62=Functions.nullToEmpty((String)userObj.get("1862"));
  			String a1043=Functions.nullToEmpty((String)userObj.get("1043"));
  			
  			String a1819=Functions.nullToEmpty((String)userObj.get("1819"));
  			String a1090=Functions.nullToEmpty((String)userObj.get("1090"));	//基金代码
  			String a1115=Functions.nullToEmpty((String)userObj.get("1115"));	//基金公司
  			String a1864=Functions.nullToEmpty((String)userObj.get("1864"));	//协议内容
  			String a1865=Functions.nullToEmpty((String)userObj.get("1865"));	//提示信息
  			String a1866=Functions.nullToEmpty((String)userObj.get("1866"));
  			String a1867=Functions.nullToEmpty((String)userObj.get("1867"));	//协议编号
				String a1800=Functions.nullToEmpty((String)userObj.get("1800"));
 
  			
  			Bundle relData=new Bundle();
  			// Mark is passed on so the signing screen knows whether it came from 12376 or 12382.
  			relData.putInt("id_Mark",Mark);
  			
  			relData.putString("id_fundcode", a1090);		//基金代码
  			relData.putString("id_fundcompany", a1115);	//基金公司
  			relData.putString("id_document", a1867);		//协议编号
  			relData.putString("id_callARG",a1800 );
	  		relData.putString("id_protocol", a1864);		//协议内容
	  		relData.putString("id_prompttext", a1865);	//提示信息
  			  			
  			relData.putString("id_signtype", a1819);
  			
  			relData.putString("id_accounttype", a1021);
  			
  			launchScreenWithBundle(CashBaoElectronSign.class,relData);

  		}
  		private void requestQuery(boolean bl) {
  	  			// Non-history query: only the function id plus whatever prepareRequest adds, with
  	  			// no dates or paging fields.
  	  			TradeResponse tr =prepareRequest( TradeHelper
  	  					.createParams(String.valueOf(Mark)));
  		 		TradePacket[] requestlist = new TradePacket[]{
  					new TradePacket(tr.toBytes())			
  				};
  				RequestPacket request =  new RequestPacket(requestlist, 21000, pageId);
  				
  				// Tagged 2, matching the list branch of onResponse; bl is passed through unchanged
  				// to sendRequestConditional.
  				sendRequestConditional(bl,request, 2);
  			
  		}
		private void requestCancel(Hashtable extraKeyVal) {
  			// Cancel uses function 12306 with the row's "1042" and "1090" values. "1800" comes
  			// from selectedStockName, so getSelectedRow must have run for this row first, as
  			// initPopup does.
  			String xmlId =String.valueOf(12306);			
			String atCode = Functions.nullToEmpty((String) extraKeyVal.get("1090"));
			String callArg = Functions.nullToEmpty(selectedStockName);
			String value = Functions.nullToEmpty((String) extraKeyVal.get("1042"));
			TradeResponse tr = TradeHelper.createParams(xmlId).put("1042", value)
					.put("1090", atCode).put("1800", callArg);
			TradePacket[] requestlist = new TradePacket[]{
				new TradePacket(tr.toBytes())			
			};

			RequestPacket request =  new RequestPacket(requestlist, 21000, pageId);
			// Tagged 1, so the reply goes through handleResponse rather than the list branch.
			sendRequestWithProgress(request, 1);
 			
		}
  		final void requestList(boolean bl) {

  			// Dates are read from the edit boxes at send time, so a picker change takes effect on
  			// the next request. The offset and page size go in fields "1206" and "1277".
  			startDate = askbook_begin.getText().toString();
  			endDate =askbook_end.getText().toString();
  		
  			TradeResponse tr = TradeHelper.createParams(String.valueOf(Mark))
					.put("1022", startDate)
  					.put("1023", endDate)
					.put("1206", beginId).put("1277", pageSize);

			TradePacket[] requestlist = new TradePacket[]{
			new TradePacket(tr.toBytes())						
			};
			RequestPacket request =  new RequestPacket(requestlist, 21000, pageId);
			sendRequestConditional(bl,request, 2);

		}
		private void handleResponse(TradeResponse tr) {
			// A failed reply only shows its message; a successful one also clears the table and
			// marks the list for reload.
			if (tr.isSuccess())
				handleSuccess(tr);
			else
				showResultMessage(tr);
		}
		private void requestSign(Hashtable extraKeyVal) {
 			String xmlId = String.valueOf(12312);
			String date = Functions.nullToEmpty((String) extraKeyVal.get("1192"));		//申请日期
			String code = Functions.nullToEmpty((String) extraKeyVal.get("1090"));		//证券代码
			String callArg = Functions.nullToEmpty((String) extraKeyVal.get("1800"));		//基金名称
			String Amount = Functions.nullToEmpty((String) extraKeyVal.get("1287"));		//申请金额
			String Note = Functions.nullToEmpty((String) extraKeyVal.get("1186"));
			// Field "1026" is fixed to "2" for this sign request, and the other five fields are
			// copied from the selected row.
			TradeResponse tr = TradeHelper.createParams(xmlId).put("1026", "2")
					.put("1287", Amount).put("1192", date).put("1090", code)
					.put("1186", Note).put("1800", callArg);


			TradePacket[] requestlist = new TradePacket[]{
				new TradePacket(tr.toBytes())			
			};

			RequestPacket request =  new RequestPacket(requestlist, 21000, pageId);
			sendRequestWithProgress(request, 1);
			
		}

private void reloadIfPending(boolean bl) {

	// Acts only when needRefresh is set. It restarts paging at offset 0, clears the table, and
	// re-requests with the current box dates, then clears the flag.
	if (needRefresh) {
		beginId = lastBeginId = 0;
		refreshTable();
		startDate = askbook_begin.getText().toString();
		endDate =askbook_end.getText().toString();
		requestList(bl);
		needRefresh = false;
	}
}

	
		private void showResultMessage(TradeResponse tr) {
			showInfoDialog(tr.getMessage());
		}
		private void requestModify(Hashtable extraKeyVal ) {
		  			//1090证券代码  1800 基金名称1115基金公司
					String xmlId =String.valueOf(12316);
					// Each of these three keys is copied from the row into the 12316 request, with
					// missing values sent as empty.
					String [] fields={"1090","1115","1800"};
  	  			TradeResponse tr = TradeHelper.createParams(xmlId);
  	  			 
				String 	 value="";
				int i;
				for(i=0;i<fields.length;i++)
				{				 
					value= Functions.nullToEmpty((String) extraKeyVal.get(fields[i]));
  	  				tr.put(fields[i], value);
  	  			}
				TradePacket[] requestlist = new TradePacket[]{
  		 			new TradePacket(tr.toBytes())										
		 			};

 		 		RequestPacket request =  new RequestPacket(requestlist, 21000, pageId);
			sendRequestWithProgress(request, 1);

		}
		private void handleSuccess(TradeResponse tr) {
			String xmlId_cur = tr.getFunctionId();
			String msg = "";
			String msgkey = "1208";

			// Both branches show field "1208" of row 0 of the reply.
			if (xmlId_cur.equals(formatIndex(12312))) {
				showInfoDialog(tr.getString(0, msgkey));
			} 
			else {
				msg = tr.getString(0, msgkey);
				showInfoDialog(msg);
			}
			
			// The table is emptied right away, and needsReload makes the next initData query the
			// list again.
			table.clearData();
			table.postInvalidate();
			needsReload = true;
		}	
		
		private static String formatDatePart(int datePart) {
			// Pads one-digit values: 7 becomes "07" and 12 stays "12". Negative input is not
			// padded.
			return datePart >= 10 ? String.valueOf(datePart) : "0" + String.valueOf(datePart);
		}

 		protected TradeResponse prepareRequest(TradeResponse tr) {
  			int index = Mark;
  			// 12376 always sends "1026" empty. 12382 sends "1" unless the intent set SHOW_NO1, in
  			// which case the field is left out.
  			switch (index) {

  			case 12376:
  				tr.put("1026", "");
  				break;
  			case 12382:
  				if (!showNo1)
  					tr.put("1026", "1");
  				break;
  			default:
  				break;
  			}
  			return tr;
  		}

		
		
		public void initPopup() {
			String[] row = getSelectedRow();
			if (row == null)
				return;

			StringBuilder sb = new StringBuilder();
			int i, j;
			HashMap<String, Object> bundle = new HashMap<String, Object>();
			// Loops over listFields.length but indexes headers and row by the same j, so all three
			// must be at least that long.
			for (j = 0, i = listFields.length; j < i; j++) {
				sb.append(headers[j]).append(":\t").append(row[j]).append("\n");
				bundle.put(listFields[j], row[j]);
			}
			sb.append("你确认吗？");
			// The row data, not the string row, becomes the dialog's user object for the positive
			// action.
			showAlert(getDetailTitle(), sb.toString(), getActionTitle(), getRowData());
		}
		
		@Override
		public void handleMenuItem(int index) {
			// Menu items act only on the reservation query 12314: one edits the selected
			// reservation and the other confirms a withdrawal of the row.
			if (Mark == 12314) {
				if (index == R.id.menu_quirys_reserve) {
					openEditReserve();

				}
				else if (index == R.id.menu_quirys_withdraw) {
					confirmRow();

				}
			}
		}
		//查询页面 对列表分包处理
		public void queryPage(final int pageId2, boolean bl) {

			// Both paths read Mark, beginId and pageSize from fields; the pageId2 argument is not
			// used.
			if (historyMode == true) {	requestList(bl);
				} else {
				  requestQuery(bl);	
				}
		}
		
		//创建菜单
		@Override
		public void buildMenu(Menu menu) {
			// The reserve menu exists only for 12314 with flagOperate 1, the same pair that shows
			// the add button in setupViews.
			if (Mark == 12314 && flagOperate == 1) {
				super.inflateMenu(R.menu.trade_cashbao_reserve, menu);
			}
		}
		
		@Override
		public void onGestureEvent(MotionEvent event) {
		}

		
		@Override
		public void onResponse(Response response) {

			// Reset for every reply, before any branch runs.
			table.setMoreInfo(false);			
			TradePacket[] packets = response.getItems();
			TradePacket tradePacket1;
 			int i, j;
			// Replies with ack code -1369 are ignored entirely and leave isPosting as it was.
			if (response.getAckCode() == -1369) {
 
			} else {
				if (null == packets) {
					showInfoDialog("　　连接失败，请重试!");
				} else {
					// Ack code 1 is the reply to a cancel, sign or modify request.
					if(response.getAckCode()==1){
						if (null == packets) {
							showInfoDialog("　　连接失败，请重试!");
							return;
						}

						TradeResponse tr = TradeResponse.parse(packets[0]
								.getData());
						handleResponse(tr);
					}
					if(response.getAckCode()==2){
					// Set before the reply is checked, so reloadIfPending can re-request even
					// after a failed page.
					needRefresh=true;
					if (null == packets) {
						showInfoDialog("　　连接失败，请重试!");
						return;
					}
					tradePacket1 = packets[0];
						Log.e("CashBaoQuirys", PacketBuffer.decodeString(tradePacket1.getData()));
						TradeResponse tradeResponse = TradeResponse
								.parse(tradePacket1.getData());
				  
						if (!tradeResponse.isSuccess()) {
							showInfoDialog(tradeResponse.getMessage());
							return;
						}
						
					
						// An empty result shows the no-data text and returns, leaving rowValues,
						// stockNames and the paging offsets as they were.
						this.recordCount = tradeResponse.getRowCount();
						if (this.recordCount == 0){
								this.table.setIsPaintNoDataText(true);
								this.table.setNoDataText("-无记录-");								
							this.table.postInvalidate();
							return;
						}
						// Each matrix has one row per record and one column per header; rowValues
						// is built again below before it is filled.
						this.rowValues = ((String[][]) Array.newInstance(
								String.class, new int[] { this.recordCount,
										this.headers.length }));
						this.colorFlags = ((int[][]) Array.newInstance(
								Integer.TYPE, new int[] { this.recordCount,
										this.headers.length }));

	 					if (this.recordCount > 0) {
							// Total row count reported by the server, read from field "1289" and
							// given to the table for paging.
							this.totalCount = tradeResponse
									.getInt("1289");
							

							this.stockNames = new String[this.recordCount];
							String str2;
							this.rowValues = ((String[][]) Array
									.newInstance(String.class, new int[] {
											this.recordCount,
											this.headers.length }));
   							for (i = 0; i < this.recordCount; i++) {
 
    							// Column j reads the field key listFields[j], and a missing or
    							// failing field becomes "-". Field "1800" is read again on every
    							// column pass into stockNames[i].
    							for (j = 0; j < this.headers.length; j++) {
									try {
										str2 = tradeResponse.getString(i,
												this.listFields[j]);

										this.rowValues[i][j] = str2.trim();
									} catch (Exception exception2) {
										this.rowValues[i][j] = "-";
									}

									try {
										stockNames[i] = tradeResponse.getString(i, "1800")
												.trim(); // 保存证券名称
									} catch (Exception e) {
										stockNames[i] = "";
									}
								}

							}
		
							this.tradeData = tradeResponse;
							initColorFlag(tradeResponse);
							this.table.setAllLength(this.totalCount);
							this.table.setSendId(this.beginId);
							this.table.setFields(this.listFields);
							this.table.setRows(1, this.rowValues,
									this.colorFlags);
							this.table.appendRecords(1, tradeResponse);

							// Moving to a higher offset scrolls down one page only once the table
							// holds at least 50 rows. Moving to a lower offset always scrolls up.
							// An unchanged offset does not scroll.
							this.table.setLoadMoreEnabled(false);
							if (this.beginId != this.lastBeginId) {
								if (this.beginId > this.lastBeginId) {
									if (this.table.getDataLen() >= 50)
										this.table.scrollDownPage();
								} else {
									this.table.scrollUpPage();
								}
							}
							// Recorded only after a non-empty page, so an empty reply keeps the
							// previous offset for the next comparison.
							this.lastBeginId = this.beginId;
					}
				}
					isPosting = false;
				}
			}
		}
	
		
 
		@Override
		public void onError(Exception e) {
			// A failed send clears the busy flag and arms needRefresh so a later reloadIfPending
			// call re-requests.
			if(isPosting){
				isPosting=false;	
			}
			if(needRefresh==false)
				needRefresh=true;
		}
		@Override
		public void initData() {

			if (table != null){
	 			table.postInvalidate();
			}
			// Runs the one re-query requested by handleSuccess, with bl false.
			if (needsReload) {
				queryPage(Mark, false);
				needsReload = false;
			}
		}
		protected void initColorFlag(TradeResponse tradeData) {
			for (int i = 0; i < recordCount; i++) {
				// Every cell of every loaded row gets TradeHelper.selectFlag(i, j); the tradeData
				// argument is not read.
				colorFlags[i][0] = TradeHelper.selectFlag(i, 0);		
				for (int j = 1; j < headers.length; j++) {
						colorFlags[i][j] = TradeHelper.selectFlag(i, j);
				}
			}
		}
		//资源释放
		@Override
		public void releaseResources() {
			 
		}
		@Override
		public void onCommand(int action) {
 			// Action 2 pages back and action 3 pages forward; both force pageSize to 10. Backward:
 			// a table begin id of 25 gives offset 15, and 5 gives 0 because the result is clamped.
 			// Nothing happens when already at offset 0.
 			if (action == 2) {
				if (this.beginId != 0) {
					 queueRequest(pendingRequest);  
					pageSize = 10;
					this.beginId = (this.table.getBeginId() - pageSize > 0 ? this.table
							.getBeginId()
							- pageSize
							: 0);

					queryPage(Mark, false);
				}
			} else if (action == 3) {
				if (this.table.getData() != null) {
					if (table.hasMoreData()) {
						queueRequest(pendingRequest);
 						// Forward paging starts one past the table's last id, so an end id of 19
 						// gives offset 20. It only runs when the table has data and reports more.
 						this.beginId = (this.table.getEndId() + 1);
						pageSize = 10;
 						queryPage(Mark, false);
					}

				}
			}
 			isPosting = true;
 		}
		public void showDateError(int tmp) {
			// 0 means both dates are missing, 1 means a date is incomplete, and any other code
			// means the start date is after the end date.
			if (tmp == 0)
				showInfoDialog("　　起始日期和结束日期都必须填写。");
			else
				if (tmp==1)
					showInfoDialog("　　起始日期、结束日期未填写完整。");
				else
					showInfoDialog("　　起始日期,不能比结束日期晚。");
 		}
		@Override
		public boolean canRefresh() {
			return false;
		}
	
		//刷新界面
		@Override
		public void onRefresh() {
			if (tradeMode > 0) { // 交易模式
				initPopup();
			} else {

				// 12300 breaks out to the flagOperate check below. 12376 and 12382 always confirm
				// the row. Every other Mark except 12314 shows the row detail.
				switch (Mark) {
				case 12300:
					break;

				// With flagOperate 1 the options menu opens and the switch falls through to the
				// popup below; otherwise the row detail is shown and the method returns.
				case 12314:	
					if (flagOperate == 1) {
						this.openOptionsMenu();
						break;
					}
					showRowDetail();
					return;

				case 12376:
				case 12382:
					initPopup();
					return;

				default:
					showRowDetail();
					return;
				}
				if (flagOperate == 1) {
					initPopup();
				} else {
					showRowDetail();
				}
			}
		}
		
		public String[] getHeaderNames(int id) {
			String[] names = null;
			switch (id) {
			// Every case pairs with the same case in getFieldKeys, so header i labels field key i.
			// Note that 12376 uses slot 11 and 12382 uses slot 10.
			case 12292:
				names = FundKeyArrays.slot1Keys;
				 
				break;
			case 12294:
				names = FundKeyArrays.slot2Keys;
				 
				break;
			case 12298:
				names = FundKeyArrays.slot3Keys;
				 
				break;
			case 12300:
				names = FundKeyArrays.slot4Keys;
				 
				break;
			case 12302:
				names = FundKeyArrays.slot5Keys;
				 
				break;
			case 12310:
				names = FundKeyArrays.slot6Keys;
				break;
			case 12314:
				names = FundKeyArrays.slot7Keys;
				 
				break;
			case 12316:
				names = FundKeyArrays.slot8Keys;
				 
				break;
			case 12318:
				names = FundKeyArrays.slot9Keys;
				 
				break;
			case 12376:
				names = FundKeyArrays.slot11Keys;
				 
				break;
			case 12382:
				names = FundKeyArrays.slot10Keys;
				 
				break;
			
 			case 12454:
				names = FundKeyArrays.slot12Keys;
 				break;

			case 12456:
				names = FundKeyArrays.slot13Keys;
 				break;

			// Unknown ids give null, which getHeaderNamesOrDefault replaces with a one-column
			// default.
			default:
				break;
			}
			return names;
		}

		public String[] getFieldKeys(int id) {
			String[] fields = null;
			switch (id) {
			case 12292:
				fields = FundKeyArrays.slot1Values;
 				break;
			case 12294:
				fields = FundKeyArrays.slot2Values;
				break;
			case 12298:
				fields = FundKeyArrays.slot3Values;
				
				break;
			case 12300:
				fields = FundKeyArrays.slot4Values;
				 
				break;
			case 12302:
				fields = FundKeyArrays.slot5Values;
				 
				break;
			case 12310:
				fields = FundKeyArrays.slot6Values;
				break;
			case 12314:
				fields = FundKeyArrays.slot7Values;
				 
				break;
			case 12316:
				fields = FundKeyArrays.slot8Values;
				 
				break;
			case 12318:
				fields = FundKeyArrays.slot9Values;
				 
				break;
			case 12376:
				fields = FundKeyArrays.slot11Values;
				 
				break;
			case 12382:
				fields = FundKeyArrays.slot10Values;
				break;
			case 12454:
				fields = FundKeyArrays.slot12Values;
				 break;

			case 12456:
				fields = FundKeyArrays.slot13Values;
				break;
			default:
				break;
			}
			return fields;
		}
		 
		
		@Override
		protected Dialog onCreateDialog(int id) {
			DatePickerDialog dialog = null;
			switch (id) {
			// Id 0 builds the start-date picker and id 1 the end-date picker; any other id returns
			// null.
			case 0:

				dialog = new DatePickerDialog(this, dateListener, startYear, // 设置初始日期
						startMonth, startDay);
				dialog.setTitle("请选择开始日期");
				break;

			case 1:

				dialog = new DatePickerDialog(this, dateListener2, endYear, endMonth, endDay);
				dialog.setTitle("请选择结束日期");
				break;
			}
			return dialog;
		}	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The search key opens stock search but is still passed on to the superclass.
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				// 进入搜索股票
				launchScreen(SearchStockScreen.class);
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			return super.onKeyUp(keyCode, event);
		}
		@Override
		public void onResume() {
			super.onResume();
			// 刷新列表
			this.refreshTable();
			this.queryPage(this.Mark, true);

		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return false;
		}

		public String[] getHeaderNamesOrDefault(int id) {

			// Falls back to one column when the id has no header set, as happens in the field
			// initializer with id 0.
			String[] $_ = getHeaderNames(id);
			if ($_ != null)
				return $_;
			else
				return new String[] { "证券代码*" };
		}

		public String[] getFieldKeysOrDefault(int id) {
			// The fallback key "1036" is the single column that goes with the fallback header.
			String[] $_ = getFieldKeys(id);
			if ($_ != null)
				return $_;
			else
				return new String[] { "1036" };
		}
}
