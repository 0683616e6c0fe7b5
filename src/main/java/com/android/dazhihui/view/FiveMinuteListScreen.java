/*
 * Shows a ranked table of securities for one market tab, fetching rows page by page from the
 * server and letting the user page, re-sort, switch tabs and open a chosen row. setupViews builds
 * the title, table, gallery strip and task bar. showScreen then maps the screen id to a tab and
 * sends the first request; the request builder it uses depends on how pageId compares with 4065.
 * onResponse decodes each list reply into five columns, adds the rows to the table, and, when rows
 * were replaced, sends a second request for the table's current window. Paging state in startId,
 * lastStartId and pageCount is shared by onCommand, onFlashChanged and onResponse, and selections
 * reach MinuteScreen through GlobalState.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.GalleryPanel;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class FiveMinuteListScreen extends WindowsManager {
	int keyCode;
	/**
	 * Indexed in parallel with screenIds and sortCodes: position i gives the gallery label, the
	 * screen id that opens that tab, and the first short that requestDefault and requestSortedList
	 * write.
	 */
	private String[] marketNames = { "全球指数", "沪深指数", "板块监测", "沪深Ａ股",
			"上证Ａ股", "深证Ａ股", "创业板", "上证Ｂ股", "深证Ｂ股", "中小企业", "上证基金", "深证基金",
			"上证国债", "深证国债" };
	private TableLayout table;

	KeyValueStore store = null;
	private LXBottomFrame bottomFrame;
	private TaskBar taskBar;
	private GalleryPanel gallery;
	private PopupMenu popupMenu;
	/**
	 * One flag per entry of headers, so both arrays must keep the same length; only the name
	 * column is false.
	 */
	boolean[] canClick = { false, true, true, true, true };
	String[] headers = { "名称", "最新", "涨幅%", "5分钟涨", "代码" };

	byte[] buffer = null;
	int offset = 0;
	private int totalCount;
	/**
	 * onScrollChanged relaunches with screenIds[curIndex], and showScreen searches this array for
	 * pageId to recover the tab index.
	 */
	private int[] screenIds = new int[] { 4051, 4064, 4065, 4052, 4053, 4055,
			4062, 4054, 4056, 4061, 4059, 4060, 4057, 4058 };

	private int tabIndex;
	private int pageSize = 160;

	/**
	 * Sort column byte written into every list request; onFlashChanged sets it to 4, 1 or 25, and
	 * it starts at 25.
	 */
	private int sortType = 25;
	private int[] sortCodes = new int[] { 102, 101, 105, 0, 11, 21, 25, 12, 22,
			1, 14, 24, 13, 23 };
	/**
	 * Holds 0 or 1; onFlashChanged flips it when the same column is chosen twice.
	 */
	private byte sortOrder = 0;
	/**
	 * Number of rows asked for: showScreen sets it from GlobalState.defaultPageCount and paging
	 * sets 10. While it is 0, requestDefault sends nothing.
	 */
	private int pageCount = 0;
	/**
	 * startId is the first row id of the next paging request; lastStartId keeps the start of the
	 * previous reply so onResponse can tell whether the window moved.
	 */
	private int startId = 0;
	private int lastStartId = 0;

	@Override
	public void setupViews() {
		if (savedState != null)
			pageId = savedState.getInt("screenId");
		// The intent extra replaces whatever was restored, so the launching intent must carry a
		// screenId extra.
		pageId = getIntent().getExtras().getInt("screenId");
		setContentView(ResourceIds.LayoutIds.five_minute_list);

		popupMenu = new PopupMenu(this, 2,
				StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
		this.setFatherLayout(this.findViewById(ResourceIds.StringIds.five_minute_root));
		CustomTitle title = (CustomTitle) findViewById(ResourceIds.StringIds.five_minute_title);
		title.setTitle("五分钟涨幅");
		table = (TableLayout) findViewById(ResourceIds.StringIds.five_minute_table);
		table.setHeaders(headers);
		table.setCanClick(canClick);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),
				GlobalState.tableRect.getHeight());
		params.setMargins(GlobalState.tableRect.getLeft(),
				GlobalState.tableRect.getTop(), 0, 0);
		table.setLayoutParams(params);
		table.setRect(GlobalState.tableRect);
		table.setHeadColum(3);
		LinearLayout galleryLayout = (LinearLayout) findViewById(ResourceIds.StringIds.five_minute_gallery);

		gallery = new GalleryPanel(this, marketNames);
		gallery.bindContainer(galleryLayout);
		gallery.applyLayout(GlobalState.bottomRect);
		gallery.show();
		// A provisional tab; showScreen selects the real one once pageId is known.
		gallery.select(2);
		bottomFrame = (LXBottomFrame) findViewById(ResourceIds.StringIds.five_minute_bottom);
		taskBar = (TaskBar) findViewById(ResourceIds.StringIds.five_minute_taskbar);
		taskBar.setLeftId(-1);
		taskBar.setRightId(5);
		// orientation is the platform value minus one (see onConfigurationChanged), so 0 is
		// portrait, and any other value hides the bottom frame and task bar.
		if (orientation != 0) {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		showScreen(pageId);
	}

	/**
	 * Writes, in order, type, pageSize, the sort column and order bytes, startId and pageCount,
	 * and bundles a bare 2963 packet whose reply onResponse reads the trading clock from.
	 */
	private void requestList(int type, boolean withLoading) {
		queueRequest(pendingRequest);
		table.setTurn(sortOrder);
		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);
		packets[0].writeShort(type);
		packets[0].writeShort(pageSize);
		packets[0].writeByte(sortType); // 排序列
		packets[0].writeByte(sortOrder); // 排序方式
		packets[0].writeShort(startId); // 开始ID
		packets[0].writeShort(pageCount); // 请求个数
		packets[1] = new PacketWriter(2963);
		sendRequestWithDialog(new RequestPacket(packets, pageId), withLoading);
	}

	/**
	 * Same layout as requestList, but the first short comes from sortCodes for the current tab;
	 * e.g. tab 3 sends 0.
	 */
	private void requestDefault(boolean withLoading) {
		if (pageCount != 0) {
			table.setTurn(sortOrder);
			queueRequest(pendingRequest);
			PacketWriter[] packets = new PacketWriter[2];
			packets[0] = new PacketWriter(2955);
			packets[0].writeShort(sortCodes[tabIndex]);
			packets[0].writeShort(pageSize);
			packets[0].writeByte(sortType); // 排序列
			packets[0].writeByte(sortOrder); // 排序方式
			packets[0].writeShort(startId); // 开始ID
			packets[0].writeShort(pageCount); // 请求个数
			packets[1] = new PacketWriter(2963);
			sendRequestWithDialog(new RequestPacket(packets, pageId),
					withLoading);
		}
	}

	/**
	 * Called with pageId - 4065, so pageId 4070 sends 5 as the first short.
	 */
	private void requestPage(int mm, boolean withLoading) {
		queueRequest(pendingRequest);
		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);
		packets[0].writeShort(mm);
		packets[0].writeShort(pageSize);
		packets[0].writeByte(sortType); // 排序列
		packets[0].writeByte(sortOrder); // 排序方式
		packets[0].writeShort(startId); // 开始ID
		packets[0].writeShort(pageCount); // 请求个数
		packets[1] = new PacketWriter(2963);
		sendRequestWithDialog(new RequestPacket(packets, pageId), withLoading);
	}

	/**
	 * Restarts paging at row 0 with the default row count. The cached header arrays are created
	 * with headers.length (5) slots when missing, because setRegionData reads them for ids above
	 * 4065.
	 */
	public void showScreen(int currIndex) {
		this.pageId = currIndex;
		this.pageCount = GlobalState.defaultPageCount;
		startId = 0;
		lastStartId = 0;
		if (GlobalState.cachedNames == null || GlobalState.cachedColors == null) {

			GlobalState.cachedNames = new String[headers.length];
			GlobalState.cachedColors = new int[headers.length];
		}

		// For ids up to 4065 the tab index is the position of the id in screenIds, e.g. 4052 gives
		// 3; an id that is absent leaves tabIndex unchanged. Higher ids always show tab 2.
		if (this.pageId <= 4065) {
			for (int i = 0; i < this.screenIds.length; i++) {
				if (this.screenIds[i] == currIndex) {
					this.tabIndex = i;
					break;
				}
			}
			for (int i = 0; i < this.marketNames.length; i++) {
				if (this.screenIds[i] == currIndex) {
					this.tabIndex = i;
					break;
				}
			}

		} else {
			this.tabIndex = 2;
		}
		table.setStockName(marketNames[tabIndex]);
		gallery.select(this.tabIndex);
		// 4065 lists with type 105, higher ids page with pageId - 4065, and lower ids use the
		// tab's sort code.
		if (this.pageId == 4065) {
			requestList(105, true);
		} else if (this.pageId > 4065)
		{
			table.enableRegion();
			requestPage(this.pageId - 4065, true);
		} else
			requestDefault(true);
	}

	/**
	 * Unlike the paging builders, this asks for table.getBeginId() and table.getDataLen(), the
	 * window the table already holds, and records the request in pendingRequest. The parameter
	 * shadows the field: the first short is the argument (105) while the sort byte is the field.
	 */
	private void requestFromBegin(int sortType) {
		queueRequest(pendingRequest);
		table.setTurn(sortOrder);
		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);
		packets[0].writeShort(sortType);
		packets[0].writeShort(pageSize);
		packets[0].writeByte(this.sortType); // 排序列
		packets[0].writeByte(sortOrder); // 排序方式
		packets[0].writeShort(table.getBeginId()); // 开始ID
		packets[0].writeShort(table.getDataLen()); // 请求个数
		packets[1] = new PacketWriter(2963);
		RequestPacket request = new RequestPacket(packets, pageId);
		sendRequest(request);
		pendingRequest = request;
	}

	/**
	 * Window refresh for ids above 4065, used by onResponse after rows were replaced.
	 */
	private void requestFromBeginAlt(int mm) {
		queueRequest(pendingRequest);
		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);
		packets[0].writeShort(mm);
		packets[0].writeShort(pageSize);
		packets[0].writeByte(sortType); // 排序列
		packets[0].writeByte(sortOrder); // 排序方式
		packets[0].writeShort(table.getBeginId()); // 开始ID
		packets[0].writeShort(table.getDataLen()); // 请求个数
		packets[1] = new PacketWriter(2963);
		RequestPacket request = new RequestPacket(packets, pageId);
		sendRequest(request);
		pendingRequest = request;
	}

	/**
	 * Window refresh for ids below 4065; unlike the other builders it does not call queueRequest
	 * first.
	 */
	public void requestSortedList() {
		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);
		packets[0].writeShort(sortCodes[tabIndex]);
		packets[0].writeShort(pageSize);
		packets[0].writeByte(sortType); // 排序列
		packets[0].writeByte(sortOrder); // 排序方式
		packets[0].writeShort(table.getBeginId()); // 开始ID
		packets[0].writeShort(table.getDataLen()); // 请求个数
		packets[1] = new PacketWriter(2963);
		RequestPacket request = new RequestPacket(packets, pageId);
		sendRequest(request);
		pendingRequest = request;

	}

	@Override
	public void showPopupWindow() {
		// The popup spans the screen width and is 158 pixels high.
		setPopupAdapter(GlobalState.screenWidth, 158, popupMenu);
		super.showPopupWindow();
	}

	/**
	 * Maps the header index to a sort column: 1 gives 4, 2 gives 1, 3 gives 25, and any other
	 * index gives 0. A new column restarts at order 0, while the same column toggles; e.g.
	 * choosing index 3 while sortType is 25 flips sortOrder from 0 to 1. The table is then cleared
	 * and reloaded from row 0.
	 */
	@Override
	public void onFlashChanged(int index) {
		Functions.printDebug("seqtable id = " + index);
		int type = 0;
		switch (index) {
		case 1:
			type = 4;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 25;
			break;
		}
		if (type != sortType)
			sortOrder = 0;
		else
			sortOrder = sortOrder == 0 ? (byte) 1 : (byte) 0;
		sortType = type;
		startId = 0;
		lastStartId = 0;
		table.resetScrollY();
		table.clearData();
		if (pageId == 4065)
			requestList(105, true);
		else if (pageId > 4065)
			requestPage(pageId - 4065, true);
		else
			requestDefault(true);
	}

	/**
	 * Each handled index closes other screens through finishAllExcept(1000) and opens a different
	 * list screen, most with a fixed screenId; index 4 does this only when openNewsIfAllowed
	 * returns true.
	 */
	@Override
	public void onPageChanged(int index) {
		boolean isOpen;
		switch (index) {
		case 2:
			finishAllExcept(1000);
			Bundle futureBundle = new Bundle();
			futureBundle.putInt("screenId", 4100);
			launchScreenWithBundle(FutruesScreen.class, futureBundle);
			break;
		case 0:
			finishAllExcept(1000);
			Bundle stockBundle = new Bundle();
			stockBundle.putInt("screenId", 1110);
			launchScreenWithBundle(StockListScreen.class, stockBundle);
			break;
		case 3:
			finishAllExcept(1000);
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock",true);
			launchScreenWithBundle(FundListScreen.class,fundBundle);
			break;
		case 4:
			isOpen = Functions.openNewsIfAllowed(1, this);
			if (isOpen) {
				finishAllExcept(1000);
				Bundle worldBundle = new Bundle();
				worldBundle.putInt("screenId", 5002);
				launchScreenWithBundle(WorldMarketScreen.class, worldBundle);
			}
			break;
		case 5:
			finishAllExcept(1000);
			launchScreen(HKMarketScreen.class);
			break;

		case 6:
			finishAllExcept(1000);
			Bundle bondBundle = new Bundle();
			bondBundle.putInt("screenId", 20013);
			launchScreenWithBundle(BondScreen.class, bondBundle);
			break;
		case 7:
			finishAllExcept(1000);
			launchScreen(StockMineListScreen.class);
			break;
		default:
			break;
		}

	}

	/**
	 * Switching tabs opens a fresh instance with the new screen id and finishes this one, so
	 * setupViews and showScreen run again.
	 */
	@Override
	public void onScrollChanged(int curIndex) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", screenIds[curIndex]);
		launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
		finish();
	}

	/**
	 * 2 pages up and 3 pages down, 10 rows at a time. Up is ignored at startId 0 and moves the
	 * start 10 rows before the table's first id, clamped to 0: begin id 25 gives 15, begin id 6
	 * gives 0. Down needs data and hasMoreData, and starts at the row after the table's last id.
	 */
	@Override
	public void onCommand(int args) {
		if (pageId >= 4065) {
			if (args == 2) // up
			{
				if (startId != 0) {
					queueRequest(pendingRequest);
					pageCount = 10;
					startId = table.getBeginId() - pageCount > 0 ? table
							.getBeginId() - pageCount : 0;
					if (pageId == 4065)
						requestList(105, false);
					else
						requestPage(pageId - 4065, false);
				}
			} else if (args == 3) // down
			{
				if (table.getData() == null)
					return;
				if (table.hasMoreData()) {
					queueRequest(pendingRequest);
					startId = table.getEndId() + 1;

					pageCount = 10;
					if (pageId == 4065)
						requestList(105, false);
					else
						requestPage(pageId - 4065, false);
				}
			}
		}else if(args == 2) // up
		{
			if (startId != 0) {
				queueRequest(pendingRequest);
				pageCount = 10;
				startId = table.getBeginId() - pageCount > 0 ? table
						.getBeginId() - pageCount : 0;
					requestDefault(false);
			}
		} else if (args == 3) // down
		{
			if (table.getData() == null)
				return;
			if (table.hasMoreData()) {
				queueRequest(pendingRequest);
				startId = table.getEndId() + 1;

				pageCount = 10;
					requestDefault(false);
			}
		}
	}

	@Override
	public void onResponse(Response response) {
		try {
			byte[] data = response.getBytes(2955);
			if (data != null) {

				PacketReader reader = new PacketReader(data);

				int count = 0;
				int temp;

				// The first short is discarded. The second is a bit mask: bit 5 means each row
				// carries a signed short for column 3, and bit 7 means each row carries a flag
				// byte.
				temp = reader.readUnsignedShort();
				temp = reader.readUnsignedShort();
				int sortTypeReversed = temp;
				this.totalCount = reader.readUnsignedShort();
				count = reader.readUnsignedShort();

				String[][] results = null;
				int[][] colors = null;
				boolean isMoreDown = false;
				int[] changes = null;
				// Only the 4065 list carries an extra unsigned short per row, stored in changes.
				if (pageId == 4065) {
					results = new String[count][headers.length];
					colors = new int[count][headers.length];
					changes = new int[count];
				} else {
					results = new String[count][headers.length];
					colors = new int[count][headers.length];
				}
				int maxIndex = count - 1;
				String code;
				int zs = 0;// 昨收
				int price = 0;
				int volume = 0;
				int changeValue = 0;
				int flag = 0;
				// More rows exist below when this page ends before the total, e.g. startId 0,
				// count 10 and total 25 gives true.
				isMoreDown = startId + count < totalCount;
				table.setMoreInfo(isMoreDown);
				table.setAllLength(totalCount);
				// i runs from maxIndex down to 0, so Math.abs(i - maxIndex) walks 0 to count - 1
				// and rows keep reply order; with count 3, i = 2, 1, 0 fill rows 0, 1, 2.
				for (int i = maxIndex; i >= 0; i--) {
					code = reader.readString();
					results[0 + Math.abs(i - maxIndex)][0] = reader
							.readString();
					colors[0 + Math.abs(i - maxIndex)][0] = 0xffff9c00;

					// Every field is read, even when unused, to keep the reader aligned; the read
					// order must match the reply layout exactly.
					int decimal = reader.readByte();
					reader.readByte();
					zs = reader.readInt();
					reader.readInt();
					price = reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					if (pageId == 4065)
						changes[0 + Math.abs(i - maxIndex)] = reader
								.readUnsignedShort();
					if (((sortTypeReversed >>> 5) & 1) != 0)
						volume = reader.readShort();
					else
						volume = 0;
					if (((sortTypeReversed >>> 7) & 1) != 0)
						flag = reader.readByte();
					else
						flag = 0;
					// Column 1 is the price and column 2 the change against the previous close zs,
					// both sharing one colour. Column 3 is coloured by comparing volume + 10000
					// with 10000, so only the sign of volume decides its colour.
					results[0 + Math.abs(i - maxIndex)][1] = PriceFormat
							.formatPrice(price, decimal);
					colors[0 + Math.abs(i - maxIndex)][1] = PriceFormat
							.colorOf(price, zs);
					results[0 + Math.abs(i - maxIndex)][2] = PriceFormat
							.formatChange(price, zs);
					colors[0 + Math.abs(i - maxIndex)][2] = colors[0
							+ Math.abs(i - maxIndex)][1];
					results[0 + Math.abs(i - maxIndex)][3] = PriceFormat
							.formatRate(volume);
					colors[0 + Math.abs(i - maxIndex)][3] = PriceFormat
							.colorOf(volume + 10000, 10000);

					// A flag of 1 turns the name white instead of the default orange.
					if (flag == 1)
						colors[0 + Math.abs(i - maxIndex)][0] = 0xffffffff;

					results[0 + Math.abs(i - maxIndex)][4] = code;
					colors[0 + Math.abs(i - maxIndex)][4] = 0xff00ffff;

				}
				// In every branch, direction is 1 when the start moved or the table was empty. A
				// forward move loads more below only once the table holds at least 50 rows, and a
				// backward move always loads more above. A direction of 1 also triggers a request
				// for the table's current window.
				if (pageId == 4065) {
					table.setSendId(startId);
					int direction = 0;
					if (startId != lastStartId || table.getDataLen() <= 0)
						direction = 1;
					table.addRowsWithIds(direction, results, colors, changes);
					table.setPageable(false);
					if (startId != lastStartId) {
						if (startId > lastStartId) {
							if (table.getDataLen() >= 50)
								table.loadMoreDown();
						} else {
							table.loadMoreUp();
						}
					}
					lastStartId = startId;
					if (direction == 1)
						requestFromBegin(105);
				} else 							if (pageId > 4065) {
					table.setSendId(startId);
					int direction = 0;
					if (startId != lastStartId || table.getDataLen() <= 0)
						direction = 1;

					// Header-region data comes from the row stored by onRefresh on the 4065
					// screen.
					table.setRegionData(GlobalState.cachedNames,
							GlobalState.cachedColors);
					
					table.addRows(direction, results, colors);
					table.setPageable(false);
					if (startId != lastStartId) {
						if (startId > lastStartId) {
							if (table.getDataLen() >= 50)
								table.loadMoreDown();
						} else {
							table.loadMoreUp();
						}
					}
					lastStartId = startId;
					if (direction == 1)
						requestFromBeginAlt(pageId - 4065);
				}else if (pageId < 4065) {
					table.setSendId(startId);
					int direction = 0;
					if (startId != lastStartId || table.getDataLen() <= 0)
						direction = 1;
					table.addRows(direction, results, colors);
					table.setPageable(false);
					if (startId != lastStartId) {
						if (startId > lastStartId) {
							if (table.getDataLen() >= 50)
								table.loadMoreDown();
						} else {
							table.loadMoreUp();
						}
					}
					lastStartId = startId;
					if (direction == 1)
						requestSortedList();
				}
			}

			// Reads the server clock. From 15:30 through 8:59 the pending request is passed to
			// queueRequest; e.g. 15:29 is inside the window and 15:30 is outside it.
			byte[] temp = response.getBytes(2963);
			if (temp != null) {
				PacketReader reader = new PacketReader(temp);
				reader.readUnsignedShort();
				reader.readByte();
				reader.readByte();
				GlobalState.tradeHour = reader.readByte();
				GlobalState.tradeMinute = reader.readByte();
				GlobalState.tradeSecond = reader.readByte();
				if (GlobalState.tradeHour < 9
						|| GlobalState.tradeHour > 15
						|| (GlobalState.tradeHour == 15 && GlobalState.tradeMinute >= 30))
					queueRequest(pendingRequest);
			}
		} catch (Exception ex) {
			// Any decoding failure restores the previous start, so the next paging step works from
			// the last good reply.
			startId = lastStartId;
			table.setPageable(false);
			ex.printStackTrace();
		}
	}

	@Override
	public void onError(Exception request) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void releaseResources() {
		gallery.reset();
	}

	/**
	 * Builds GlobalState.stockCodes with the region code first, followed by the table's codes, so
	 * 3 table codes give an array of 4, and resets the selected id and index to 0.
	 */
	@Override
	public void onSettingsChanged() {
		Vector<String> list = table.getCode();
		if (list == null) {
			return;
		}
		int length = list.size() + 1;
		GlobalState.pendingStockCode = table.getRegionCode();
		GlobalState.pendingStockName = table.getRegionData()[0];
		GlobalState.selectedId = 0;
		GlobalState.stockIndex = 0;
		GlobalState.stockCodes = new String[length];
		GlobalState.stockCodes[0] = GlobalState.pendingStockCode;
		for (int i = 1; i < list.size() + 1; i++)
			GlobalState.stockCodes[i] = list.elementAt(i - 1);
		launchScreen(MinuteScreen.class);
		MinuteScreen.setParentScreen(this);
	}

	/**
	 * Returns without action when there are no codes or the selection is outside 0 to size - 1.
	 */
	@Override
	public void onRefresh() {
		Vector<String> list = table.getCode();
		if (list == null) {
			return;
		}
		int selected = table.getSelection();
		int total = list.size();
		if (selected < 0 || selected >= total) {
			return;
		}

		if (pageId >= 4065)
		{
			// On the 4065 screen the chosen row's id opens another instance at id + 4065, and the
			// row is kept in the cached arrays for its header region. This screen finishes only
			// when that id is 0.
			switch (pageId) {
			case 4065:
				GlobalState.pendingStockCode = list.elementAt(selected);
				GlobalState.pendingStockName = ((String[]) table.getData().elementAt(selected))[0];
				GlobalState.selectedId = (Integer) table.getIds().elementAt(
						selected);
				GlobalState.cachedNames = (String[]) table.getData().elementAt(
						selected);
				GlobalState.cachedColors = (int[]) table.getColors().elementAt(
						selected);

				Bundle bundle = new Bundle();
				bundle.putInt("screenId", GlobalState.selectedId + 4065);
				launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
				if (GlobalState.selectedId == 0)
					finish();
				break;
			default:
				// Other screens pass every visible code and the selected position to MinuteScreen.
				GlobalState.stockIndex = 0;
				GlobalState.pendingStockCode = list.elementAt(selected);
				GlobalState.pendingStockName = ((String[]) table.getData().elementAt(selected))[0];
				GlobalState.selectedId = 0;
				GlobalState.stockIndex = selected;
				GlobalState.stockCodes = new String[total];
				for (int i = 0; i < list.size(); i++)
					GlobalState.stockCodes[i] = list.elementAt(i);
				launchScreen(MinuteScreen.class);
				MinuteScreen.setParentScreen(this);
				break;
			}
		} else {
			GlobalState.pendingStockCode = list.elementAt(selected);
			GlobalState.pendingStockName = ((String[]) table.getData().elementAt(selected))[0];
			GlobalState.stockIndex = selected;
			GlobalState.stockCodes = new String[total];
			for (int i = 0; i < list.size(); i++)
				GlobalState.stockCodes[i] = list.elementAt(i);
			launchScreen(MinuteScreen.class);
			MinuteScreen.setParentScreen(this);
		}
	}

	@Override
	public void onPreCreate() {
		// Computed once from the font height, plus 4 pixels.
		if (GlobalState.tableHeaderHeight == 0)
			GlobalState.tableHeaderHeight = (int) (PriceFormat.fontHeight * GlobalState.scale) + 4;
		// In portrait the table also leaves room for the tab bar and the table header. The gallery
		// strip is 30% of unitHeight and sits right under the table.
		if (orientation == 0) {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin,
					GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.unitHeight * 30 / 100
							- GlobalState.bottomFrameHeight
							- GlobalState.tableHeaderHeight - GlobalState.topMargin);
		} else {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin,
					GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.unitHeight * 30 / 100
							- GlobalState.topMargin);
		}
		// The gallery strip starts right below the table, at table height plus topMargin, and is
		// 30% of unitHeight tall; e.g. unitHeight 100 gives 30 pixels.
		GlobalState.bottomRect = new ScreenRect(0,
				GlobalState.tableRect.getHeight() + GlobalState.topMargin, GlobalState.screenWidth,
				GlobalState.unitHeight * 30 / 100);
	}

	@Override
	public void onPreLoad() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that setupViews reads back.
		outState.putInt("screenId", pageId);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// With the platform constants, portrait (1) gives 0 and landscape (2) gives 1. onPreCreate
		// must run before the rectangles are applied to the gallery and table below.
		orientation = newConfig.orientation - 1;
		Functions.printDebug("orientation = " + orientation);
		updateScreenMetrics();
		this.onPreLoad();

		this.onPreCreate();
		dismissPopup();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomFrame.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		gallery.applyLayout(GlobalState.bottomRect);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),
				GlobalState.tableRect.getHeight());
		params.setMargins(GlobalState.tableRect.getLeft(),
				GlobalState.tableRect.getTop(), 0, 0);
		table.setLayoutParams(params);
		table.setRect(GlobalState.tableRect);
		table.resetScrollY();
		table.updateDataBounds();
		table.updateScrollLimits();
	}

	@Override
	public void handleMenuItem(int buttonId) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every branch returns false, so the key event is never reported as consumed.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_BACK:
			// With at most one screen on the window stack, Back shows dialog 0 instead of
			// finishing.
			if (GlobalState.windowStack.size() <= 1)
				this.showDialog(0);
			else
				finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			launchScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Consumes every touch reaching the activity without acting on it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
