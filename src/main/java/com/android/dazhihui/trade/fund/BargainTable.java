/*
 * Today's-trades screen that loads request 11140 a page at a time into a TableLayoutTrade.
 * setupViews sends the first page. onResponse copies each row into rowData and fills rowColors,
 * then scrolls the table in the direction the page moved. onCommand 2 and 3 step backward and
 * forward by 10 rows from the table's begin and end ids. The requesting and errorPending flags
 * link onError to the timeout toast shown in initData. The refresh menu opens the selected row as
 * text in TradeText.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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

public class BargainTable extends WindowsManager {
	private TableLayoutTrade table;
	private CustomTitle title;
	/**
	 * 每页的大小
	 */
	private int pageSize = GlobalState.tradePageSize;

	/**
	 * 起始id,可能向上翻，也可能向下翻页
	 */
	private int startId = 0;
	/**
	 * Start id of the last page drawn. Comparing it with startId decides the scroll direction.
	 */
	private int lastStartId = 0;

	/**
	 * 委托类别
	 */
	private byte queryType = 1;
	/**
	 * 标题
	 */
	private String[] headers = TradeLogin.values11141;
	/**
	 * 字段
	 */
	private String[] fields = TradeLogin.keys11141;
	
	protected TradeResponse tradeResult;
	/**
	 * 是否第一次获取数据
	 */
	protected boolean firstLoad = true;
	/**
	 * 记录交易服务器返回的记录个数
	 */
	protected int rowCount = 0;
	protected int pendingCount = 0;
	/**
	 * 记录交易服务器返回-的符合条件的托的总个数
	 */
	protected int totalLength = 0;
	/**
	 * 所有委托

	 */
	public String[][] rowData = null;

	/**
	 * One colour flag per cell, filled by fillRows.
	 */
	public int[][] rowColors = null;
	
	/**
	 * Set by onError while a request is outstanding, and turned into a timeout toast on the next
	 * initData.
	 */
	private boolean errorPending = false;
	/**
	 * 是否正在等待服务器回包
	 */
	private boolean requesting = false;

	@Override
	public void setupViews() {
		pageId = 3056;
		setContentView(ResourceIds.LayoutIds.trade_quirys);
		title = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		title.setTitle("当日成交");
		table = (TableLayoutTrade) findViewById(ResourceIds.StringIds.trade_table);
		table.setHeaders(headers);
		table.setCanClick(null);
		table.setStockName(headers[0]);
		table.setHasTwoRow(false);

		// The first page is sent with the progress flag true. Later pages go through onCommand
		// with it false.
		requestPage(true);
	}

	/**
	 * 菜单
	 */
	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void handleMenuItem(int itemId) {
		if(itemId == ResourceIds.StringIds.menu_refresh) {
			onRefresh();
		}
		
	}
	
	@Override
	public void onResponse(Response response) {

		// The extra-info display is turned off before any check, even for replies that are then
		// ignored.
		table.setMoreInfo(false);

		TradePacket[] items = response.getItems();
		if(response.getAckCode() == -1369) return;
		if(items == null){
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			// A reply with any ack but 2 ends the wait without touching the table.
			if(response.getAckCode() != 2){
				requesting = false;
				return;
			}
			if(items == null){
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradeResponse result = TradeResponse.parse(items[0].getData());
			if(result.isSuccess()){
				rowCount = result.getRowCount();
				// Zero rows shows "-无记录-" and returns before requesting is cleared.
				if(rowCount == 0) {
					table.setNoDataText("-无记录-");
					table.postInvalidate();
					return;
					
				}else {
					rowData = new String[rowCount][headers.length];
					rowColors = new int[rowCount][headers.length];
				}
				if(rowCount > 0){
					// Field 1289 is the server's total match count. The table uses it for paging.
					totalLength = result.getInt("1289");

					rowData = new String[rowCount][headers.length];
					String val;
					for(int i=0; i<rowCount; i++){
						for(int j=0; j<headers.length; j++){
							try{
								// A missing field, or a fields array shorter than headers, raises
								// here and leaves "-" in that cell.
								val = result.getString(i, fields[j]).trim();
								rowData[i][j] = val;
							}catch(Exception e){
								rowData[i][j] = "-";
							}
						}
					}
					tradeResult = result;
					fillRows(result);
					
					table.setAllLength(totalLength);
					table.setSendId(startId);
					table.setFields(fields);
					table.setRows(1, rowData, rowColors);

					table.setLoadMoreEnabled(false);
					// Example: lastStartId 0 and startId 20 scrolls down, but only once the table
					// holds at least 50 rows. A smaller startId always scrolls up.
					if(startId != lastStartId){
						if(startId > lastStartId){
							if(table.getDataLen() >= 50){
								table.scrollDownPage();
							}
						}else{
							table.scrollUpPage();
						}
					}
					lastStartId = startId;
				}
				
			}else {
				// Failure shows the server message and returns with requesting still true.
				showInfoDialog(result.getMessage());
				return;
			}	
			requesting = false;
		}
	}
	
	protected void fillRows(TradeResponse result){
		for(int i=0; i<rowCount; i++){
			// Column 0 is set apart from the loop, but with the same selectFlag call, so every
			// cell is coloured by its row and column.
			rowColors[i][0] = TradeHelper.selectFlag(i, 0);
			for(int j=1; j<headers.length; j++){
				rowColors[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// Errors arriving while no request is pending are ignored.
		if(requesting){
			errorPending = true;
			requesting = false;
		}
	}

	public void requestPage(boolean bar){
		// 1206 is the start id, 1277 the page size and 1217 the query type as text, "1" by
		// default. 1036 and 1026 are sent empty.
		TradeResponse ymfqBean = TradeHelper.createParams("11140")
							 .put("1206", startId)
							 .put("1277", pageSize)
							 .put("1217", Integer.toString(queryType))
							 .put("1036", "")
							 .put("1026", "");
		TradePacket[] aryPacket = new TradePacket[]{new TradePacket(ymfqBean.toBytes())};
		RequestPacket req = new RequestPacket(aryPacket, 21000, pageId);
		// The bar flag chooses the progress display, and requesting is raised after sending.
		sendRequestConditional(bar, req, 2);
		requesting = true;
	}
	
	
	@Override
	public void initData() {
		// The timeout toast shows once per error, because the flag is cleared here.
		if(errorPending) {
			showMessage(1);
			errorPending = false;
		}
		if(table != null){
			table.postInvalidate();
		}

	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void onCommand(int command) {
		// Command 2 pages backward and does nothing at startId 0. Example: begin id 25 gives
		// startId 15, and begin id 8 clamps to 0.
		if(command == 2){
			if(startId != 0) {
				queueRequest(pendingRequest);
				pageSize = 10;
				startId = (table.getBeginId() - pageSize)>0 ? (table.getBeginId() - pageSize): 0;
				requestPage(false);
			}
		}else if(command == 3){
			// Command 3 pages forward only when the table has data and reports more. Example: end
			// id 19 gives startId 20.
			if(table.getData() != null && table.hasMoreData()){
				queueRequest(pendingRequest);
				startId = table.getEndId() + 1;
				pageSize = 10;
				requestPage(false);
			}
		}
		// This runs for every command, including one that sent nothing.
		requesting = true;
	}
	
	
	@Override
	public void onGestureEvent(MotionEvent e) {}
	
	/**
	 * Codes 0 to 2 pick a toast. Any other value shows nothing.
	 */
	public void showMessage(int i){
		if(i == 0){
			Toast toast=Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0 , 0);
			toast.show();
		}
		if(i == 1){
			Toast toast=Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0 , 0);
			toast.show();
		}
		if(i == 2){
			Toast toast=Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0 , 0);
			toast.show();
		}
	}
	
	@Override
	public boolean canRefresh(){
		return false;
	}

	@Override
	public void onRefresh() {
		// With no rows, refresh does nothing.
		if(rowCount == 0) {
		}else {
			int position =table.getSelection();
			int limit = table.getDataLen();
			// A selection outside the loaded rows, such as -1, opens nothing.
			if(position >= 0 && position < limit) {
				List<String[]> list = table.getData();
				String[] ret = list.get(position);
				StringBuffer strb = new StringBuffer();
				String str;
				for(int s=0; s<ret.length; s++) {
					str = ret[s];
					if(str == null) {
						str = "-";
					}
					// Each line reads "\n<header>: <value>", with null cells shown as "-". The row
					// is indexed against headers, so it must not be longer.
					strb.append("\n").append(headers[s]).append(": ").append(str);
				}
				Bundle bundle = new Bundle();
				bundle.putString("str", strb.toString());
				launchScreenWithBundle(TradeText.class, bundle);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search and is still passed to the parent.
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
		// Returning false leaves every touch unconsumed here.
		return false;
	}

	
}
