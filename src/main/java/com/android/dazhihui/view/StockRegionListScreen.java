/*
 * Shows a ten-column quote table: with pageId 4500 it lists all regions, and with any other pageId
 * it lists the rows of region pageId minus 4500 plus a summary row for that region. Every request
 * pairs a 0xb8b list query, built from sortMode, turn, fieldMask and a row range, with an empty
 * 0xb93 time query. Region pages also add 0xb7c and 0xb7b quotes for GlobalState.pendingStockCode.
 * onResponse decodes each section for TableLayout and may send one follow-up request. Sorting and
 * paging change beginId, sortMode and turn before re-requesting, and row selection passes codes to
 * other screens through GlobalState.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class StockRegionListScreen extends WindowsManager {

	private TaskBar taskBar;
	private String stockName4;
	private PopupMenu adapter = null;
	private TableLayout tableLayout = null;
	private int totalCount;
	/**
	 * onResponse fills every row in this column order, with the name in the first column and the
	 * code in the last.
	 */
	String[] headers = { "板块名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "代码" };
	private int pageOffset = 0;
	private int sortMode = 1;
	/**
	 * These are per-column click flags passed to TableLayout; only the second and third entries
	 * are true.
	 */
	boolean[] canClick = { false, true, true, false, false, false, false, false, false };
	/**
	 * The value is 0x81, bits 0 and 7. These are the bit positions onResponse tests in the reply
	 * flag: bit 0 for the optional volume field and bit 7 for the state byte.
	 */
	private int fieldMask = 0x01 | (1 << 7);
	/**
	 * beginId is the first row asked for. lastBeginId is the beginId of the last list reply
	 * handled, and onResponse compares the two to choose resend and scroll direction.
	 */
	private int beginId = 0;
	private int lastBeginId = 0;
	/**
	 * This is the sort direction, 0 or 1, written into every list request. onFlashChanged flips it
	 * when the same sort key is chosen again.
	 */
	private byte turn = 0;
	private LXBottomFrame bottomFrame;
	int keyCode;

	/**
	 * Writes the row range beginId and pageOffset under the current sort, then adds an empty 0xb93
	 * request whose reply carries the server time. The request is sent with an optional dialog.
	 */
	private void requestSortedList(int id, boolean showDialog) {

		// Every request method here first passes the previously pending request to queueRequest,
		// before building the new one.
		queueRequest(pendingRequest);
		// This keeps the table's direction indicator in step with the turn byte written below.
		tableLayout.setTurn(turn);
		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(0xb8b);

		writers[0].writeShort(id);
		writers[0].writeShort(fieldMask);
		writers[0].writeByte(sortMode);
		writers[0].writeByte(turn);

		writers[0].writeShort(beginId);
		writers[0].writeShort(pageOffset);

		writers[1] = new PacketWriter(0xb93);

		sendRequestWithDialog(new RequestPacket(writers, pageId), showDialog);

	}

	/**
	 * Sends the same list query as requestSortedList, plus 0xb7c and 0xb7b for
	 * GlobalState.pendingStockCode; those replies supply the region summary row.
	 */
	private void requestRegionDetails(int id, boolean showDialog) {
		queueRequest(pendingRequest);
		PacketWriter[] writers = new PacketWriter[4];
		writers[0] = new PacketWriter(0xb8b);
		writers[0].writeShort(id);
		writers[0].writeShort(fieldMask);
		writers[0].writeByte(sortMode);
		writers[0].writeByte(turn);

		writers[0].writeShort(beginId);
		writers[0].writeShort(pageOffset);
		writers[1] = new PacketWriter(0xb7c);
		writers[1].writeString(GlobalState.pendingStockCode);
		writers[2] = new PacketWriter(0xb7b);
		writers[2].writeString(GlobalState.pendingStockCode);

		writers[3] = new PacketWriter(0xb93);
		sendRequestWithDialog(new RequestPacket(writers, pageId), showDialog);

	}

	/**
	 * This follow-up form asks for the range the table already holds, its begin id and data
	 * length, rather than beginId and pageOffset. It is sent without a dialog and kept in
	 * pendingRequest.
	 */
	private void sendSortedRequest(int id) {
		queueRequest(pendingRequest);
		tableLayout.setTurn(turn);
		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(0xb8b);

		writers[0].writeShort(id);
		writers[0].writeShort(fieldMask);
		writers[0].writeByte(sortMode);
		writers[0].writeByte(turn);

		writers[0].writeShort(tableLayout.getBeginId());
		writers[0].writeShort(tableLayout.getDataLen());

		writers[1] = new PacketWriter(0xb93);

		RequestPacket r = new RequestPacket(writers, pageId);
		sendRequest(r);
		pendingRequest = r;
	}

	/**
	 * This is the region-page counterpart of sendSortedRequest, carrying the same 0xb7c and 0xb7b
	 * parts as requestRegionDetails.
	 */
	private void sendRegionRequest(int id) {
		queueRequest(pendingRequest);
		PacketWriter[] writers = new PacketWriter[4];
		writers[0] = new PacketWriter(0xb8b);
		writers[0].writeShort(id);
		writers[0].writeShort(fieldMask);
		writers[0].writeByte(sortMode);
		writers[0].writeByte(turn);

		writers[0].writeShort(tableLayout.getBeginId());
		writers[0].writeShort(tableLayout.getDataLen());
		writers[1] = new PacketWriter(0xb7c);
		writers[1].writeString(GlobalState.pendingStockCode);
		writers[2] = new PacketWriter(0xb7b);
		writers[2].writeString(GlobalState.pendingStockCode);
		writers[3] = new PacketWriter(0xb93);

		RequestPacket r = new RequestPacket(writers, pageId);
		sendRequest(r);
		pendingRequest = r;
	}

	@Override
	public void setupViews() {
		Bundle data = this.getIntent().getExtras();
		// When savedState is present, its screenId overrides the intent's, so a recreated screen
		// keeps the id written by onSaveInstanceState.
		pageId = data.getInt("screenId");
		adapter = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
		if (savedState != null) {
			pageId = savedState.getInt("screenId");
		}
		beginId = 0;
		lastBeginId = 0;
		setContentView(ResourceIds.LayoutIds.stockRegionListScreen);
		setFatherLayout(findViewById(ResourceIds.StringIds.regionListRoot));
		CustomTitle customTitle = (CustomTitle) findViewById(ResourceIds.StringIds.regionListTitle);
        customTitle.setTitle("板块监测");
		tableLayout = (TableLayout) findViewById(ResourceIds.StringIds.regionListTable);
		tableLayout.setHeaders(headers);
		tableLayout.setCanClick(canClick);
		tableLayout.setHeadColum(2);
		// The table's size and position come from GlobalState.tableRect, which onPreCreate
		// computes for the current orientation.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		lp.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
		tableLayout.setLayoutParams(lp);
		// The first request asks for GlobalState.pageSize rows; onCommand later switches to 10.
		pageOffset = GlobalState.pageSize;
		bottomFrame = (LXBottomFrame) findViewById(ResourceIds.StringIds.regionListBottomFrame);
		taskBar = (TaskBar) findViewById(ResourceIds.StringIds.regionListTaskBar);
		taskBar.setLeftId(-1);
		taskBar.setRightId(5);
		// pageId 4500 requests the full list with id 105. Any other pageId requests region pageId
		// minus 4500, so 4512, for example, asks for region 12.
		switch (pageId) {
		case 4500:
             stockName4 = "板块监测";
			requestSortedList(105, true);
			break;

		default:
			tableLayout.enableRegion();
			stockName4 = GlobalState.pendingStockName;
			requestRegionDetails(pageId - 4500, true);
			break;
		}
		tableLayout.setStockName(stockName4);
		// orientation 0 is portrait. Otherwise the bottom frame and task bar are hidden, matching
		// the landscape rect from onPreCreate, which leaves no room for them.
		if (orientation != 0) {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onResponse(Response response) {
		byte[] buffer = null;
		String[][] datas = null;
		int[][] color = null;
		int[] dataIds = null;
		String[] regionDatas = new String[headers.length];
		int[] regionColor = new int[headers.length];

		// The sections are read in a fixed order. 0xb7b must come before 0xb7c because it sets
		// lastPrice, which the 0xb7c block uses for change, percent and colors.
		buffer = response.getBytes(0xb8b);
		if (buffer != null) {
			PacketReader crp = new PacketReader(buffer);
			// The header holds an unused short, the field flag, the total row count and n, the
			// number of rows in this reply.
			crp.readUnsignedShort();
			int flag = crp.readUnsignedShort();
			totalCount = crp.readUnsignedShort();
			int n = crp.readUnsignedShort();
			switch (pageId) {
			case 4500: {
				datas = new String[n][headers.length];
				color = new int[n][headers.length];
				dataIds = new int[n];
			}
				break;

			default:
				datas = new String[n][headers.length];
				color = new int[n][headers.length];
				break;
			}

			int code_len;
			int base = 0;
			// More rows remain when this page ends before the total. For example, beginId 20 with
			// n 10 and totalCount 45 gives 30 < 45, so canPage is true.
			boolean canPage = (n + beginId) < totalCount;
			tableLayout.setMoreInfo(canPage);
			tableLayout.setAllLength(totalCount);
			// i counts down from n-1, so Math.abs(i - n + 1) equals n-1-i. Rows therefore land at
			// 0..n-1 in arrival order, and base stays 0.
			for (int i = n - 1; i >= 0; i--) {
				String s = crp.readString();
				datas[Math.abs(i - n + 1) + base][0] = crp.readString();
				color[Math.abs(i - n + 1) + base][0] = -25600;
				// code_len is passed as the precision argument to every price formatting call for
				// this row.
				code_len = crp.readByte();
				crp.readByte();
				// The record field order is lastprice (shown in column 4), one skipped int, price,
				// high, low and amount. Change and colors are computed against lastprice.
				int lastprice = crp.readInt();
				crp.readInt();
				int price = crp.readInt();
				int highPrice = crp.readInt();
				int lowPrice = crp.readInt();
				int amount = crp.readInt();
				// Only the 4500 list carries a region id per row. It is kept in dataIds so
				// onRefresh can open that region.
				if (pageId == 4500) {
					int regionID = crp.readUnsignedShort();
					dataIds[Math.abs(i - n + 1) + base] = regionID;
				}
				int volume = 0;
				// Optional fields are present only when their flag bit is set, and skipping this
				// check would shift every later read. Volume stays 0 when bit 0 is clear.
				if (((flag >>> 0) & 0x01) != 0) {
					crp.readUnsignedShort();
					volume = crp.readInt();
				}

				int new_state_flag = 0;
				if (((flag >>> 7) & 0x01) != 0) {
					new_state_flag = crp.readByte();
				}

				datas[Math.abs(i - n + 1) + base][1] = PriceFormat.formatPrice(price, code_len);
				color[Math.abs(i - n + 1) + base][1] = PriceFormat.getPriceColor(price, lastprice);
				datas[Math.abs(i - n + 1) + base][2] = PriceFormat.formatChangePercent(price, lastprice);
				color[Math.abs(i - n + 1) + base][2] = color[Math.abs(i - n + 1) + base][1];
				datas[Math.abs(i - n + 1) + base][3] = PriceFormat.formatChange(price, lastprice, code_len);
				color[Math.abs(i - n + 1) + base][3] = color[Math.abs(i - n + 1) + base][1];
				datas[Math.abs(i - n + 1) + base][4] = PriceFormat.formatPrice(lastprice, code_len);
				color[Math.abs(i - n + 1) + base][4] = -1;
				datas[Math.abs(i - n + 1) + base][5] = Functions.formatVolume(PriceFormat.unpackLong(volume));
				color[Math.abs(i - n + 1) + base][5] = -256;
				// Amount is unpacked and scaled by 10000 before formatting, and the summary row
				// does the same.
				datas[Math.abs(i - n + 1) + base][6] = Functions.formatVolume(PriceFormat.unpackLong(amount) * 10000);
				color[Math.abs(i - n + 1) + base][6] = -16711681;
				datas[Math.abs(i - n + 1) + base][7] = PriceFormat.formatPrice(highPrice, code_len);
				color[Math.abs(i - n + 1) + base][7] = PriceFormat.getPriceColor(highPrice, lastprice);
				datas[Math.abs(i - n + 1) + base][8] = PriceFormat.formatPrice(lowPrice, code_len);
				color[Math.abs(i - n + 1) + base][8] = PriceFormat.getPriceColor(lowPrice, lastprice);
				// A state byte of 1 replaces the name's default color with -1.
				if (new_state_flag == 1) {
					color[Math.abs(i - n + 1) + base][0] = -1;
				}

				datas[Math.abs(i - n + 1) + base][9] = s;

				color[Math.abs(i - n + 1) + base][9] = -256;

			}

			// Only the 4500 page adds its rows here. Region pages add the same arrays in the 0xb7c
			// block, together with the summary row.
			switch (pageId) {
			case 4500:

				tableLayout.setSendId(beginId);
				// resend is 0 only when the range did not move and the table already has data. On
				// the first reply, beginId and lastBeginId are both 0 and the table is empty, so
				// resend is 1 and a follow-up request is sent. The next reply has equal ids and
				// data, so resend is 0 and no further request goes out.
				int resend = (beginId == lastBeginId && tableLayout.getDataLen() > 0) ? 0 : 1;

				tableLayout.addRowsWithIds(resend, datas, color, dataIds);

				tableLayout.setPageable(false);
				// A forward move scrolls down only once the table holds at least 50 rows; a
				// backward move always scrolls up.
				if (beginId != lastBeginId) {
					if (beginId > lastBeginId) {
						if (tableLayout.getDataLen() >= 50) {
							tableLayout.loadMoreDown();
						}
					} else {
						tableLayout.loadMoreUp();
					}
				}
				// lastBeginId is updated only after the comparison, so the next reply is measured
				// against this one.
				lastBeginId = beginId;
				if (resend == 1) {
					switch (pageId) {
					case 4500:
						sendSortedRequest(105);
						break;
					}
				}

				break;
			}

		}

		// lastPrice stays 0 when no 0xb7b section arrived.
		int lastPrice = 0;
		buffer = response.getBytes(0xb7b);
		if (buffer != null) {
			PacketReader crp = new PacketReader(buffer);
			String code = crp.readString();
			String name = crp.readString();
			// These reads only advance the reader to the price field.
			crp.readByte();
			crp.readByte();
			crp.readUnsignedShort();

			lastPrice = crp.readInt();
			crp.readInt();
			crp.readInt();
			crp.readInt();
			crp.readInt();
			crp.readInt();
			// The summary row uses the list-row column layout, with the name first and the code
			// last.
			regionDatas[9] = code;
			regionDatas[0] = name;
		}
		buffer = response.getBytes(0xb7c);
		if (buffer != null) {

			PacketReader crp = new PacketReader(buffer);
			int type = crp.readByte();
			int price = crp.readInt();
			crp.readInt();
			int high = crp.readInt();
			int low = crp.readInt();

			int volume = crp.readInt();
			int amount = crp.readInt();
			crp.readInt();
			crp.readInt();
			crp.readInt();
			// Type 1 carries three extra ints that must be consumed before the trailing count.
			if (type == 1) {
				crp.readInt();
				crp.readInt();
				crp.readInt();
			}

			crp.readUnsignedShort();
			// The trailing int pairs are read and discarded.
			int itemCount = crp.readUnsignedShort();
			for (int i = 0; i < itemCount; i++) {
				crp.readInt();
				crp.readInt();
			}
			// The summary row always passes 2 as the precision argument, while list rows pass each
			// record's code_len.
			regionDatas[1] = PriceFormat.formatPrice(price, 2);
			regionDatas[2] = PriceFormat.formatChangePercent(price, lastPrice);
			regionDatas[3] = PriceFormat.formatChange(price, lastPrice, 2);
			regionDatas[4] = PriceFormat.formatPrice(lastPrice, 2);
			regionDatas[5] = Functions.formatVolume(PriceFormat.unpackLong(volume));
			regionDatas[6] = Functions.formatVolume(PriceFormat.unpackLong(amount)
					* 10000);
			regionDatas[7] = PriceFormat.formatPrice(high, 2);
			regionDatas[8] = PriceFormat.formatPrice(low, 2);

			regionColor[0] = -25600;
			regionColor[1] = PriceFormat.getPriceColor(price, lastPrice);
			regionColor[2] = regionColor[1];
			regionColor[3] = regionColor[1];
			regionColor[4] = -1;
			regionColor[5] = -256;
			regionColor[6] = -16711681;
			regionColor[7] = PriceFormat.getPriceColor(high, lastPrice);
			regionColor[8] = PriceFormat.getPriceColor(low, lastPrice);
			regionColor[9] = -256;

			switch (pageId) {
			case 4500:
				break;

			default:
				// This repeats the resend and scroll logic of the 4500 branch. The rows are added
				// along with the summary row, and the follow-up is sendRegionRequest for this
				// page's region id.
				tableLayout.setSendId(beginId);
				int resend = (beginId == lastBeginId && tableLayout
						.getDataLen() > 0) ? 0 : 1;

				tableLayout.addRows(resend, datas, color);
				tableLayout.setRegionData(regionDatas, regionColor);
				tableLayout.setPageable(false);

				if (beginId != lastBeginId) {
					if (beginId > lastBeginId) {
						if (tableLayout.getDataLen() >= 50) {
							tableLayout.loadMoreDown();
						}
					} else {
						tableLayout.loadMoreUp();
					}
				}
				lastBeginId = beginId;
				if (resend == 1) {
					switch (pageId) {
					case 4500:

						break;

					default:
						sendRegionRequest(pageId - 4500);
						break;
					}
				}
				break;
			}
		}

		buffer = response.getBytes(0xb93);
		if (buffer != null) {
			PacketReader crp = new PacketReader(buffer);
			// Skips a short and two bytes, then stores the server's hour, minute and second in
			// GlobalState.
			crp.readUnsignedShort();
			crp.readByte();
			crp.readByte();
			GlobalState.serverHour = crp.readByte();
			GlobalState.serverMinute = crp.readByte();
			GlobalState.serverSecond = crp.readByte();
			// outside 9:00 to 15:30
			if (!((GlobalState.serverHour >= 9 && GlobalState.serverHour <= 15) && !(GlobalState.serverHour == 15 && GlobalState.serverMinute >= 30))) {
				// This branch runs for times such as 8:59 or 15:30, but not for 15:29, and passes
				// the pending request to queueRequest.
				queueRequest(pendingRequest);
			}
		}

	}

	@Override
	public void onError(Exception ex) {

	}

	@Override
	public void handleMenuItem(int itemId) {

	}

	@Override
	public void buildMenu(Menu arg0) {

	}

	@Override
	public void releaseResources() {
		// Leaving the 4500 list clears GlobalState.regionId; region pages leave it unchanged.
		switch (pageId) {
		case 4500:
			GlobalState.regionId = 0;
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageChanged(int direction) {
		// Directions 0 to 7 each call finishAllExcept(1000) and then open another screen; any
		// other value does nothing.
		switch (direction) {

		case 0:
			finishAllExcept(1000);
			Bundle data3 = new Bundle();
			data3.putInt("screenId", 1110);
			launchScreenWithBundle(StockListScreen.class, data3);
			break;
		case 1:
			finishAllExcept(1000);
			Bundle data5 = new Bundle();
			data5.putInt("screenId", 4052);
			launchScreenWithBundle(FiveMinuteListScreen.class, data5);
			break;
		case 2:
			finishAllExcept(1000);
			Bundle data7 = new Bundle();
			data7.putInt("screenId", 4100);
			launchScreenWithBundle(FutruesScreen.class, data7);
			break;
		case 3:
			finishAllExcept(1000);
			Bundle data1 = new Bundle();
			data1.putInt("screenId", 2601);
			data1.putBoolean("isStock", true);
			launchScreenWithBundle(FundListScreen.class, data1);
			break;
		case 4:
			// Direction 4 finishes screens and opens its target only when
			// Functions.openNewsIfAllowed returns true.
			if (Functions.openNewsIfAllowed(1, this)) {
				finishAllExcept(1000);
				Bundle data2 = new Bundle();
				data2.putInt("screenId", 5002);
				launchScreenWithBundle(WorldMarketScreen.class, data2);
			}
			break;
		case 5:
			finishAllExcept(1000);
			launchScreen(HKMarketScreen.class);
			break;
		case 6:
			finishAllExcept(1000);
			Bundle data10 = new Bundle();
			data10.putInt("screenId", 20013);
			launchScreenWithBundle(BondScreen.class, data10);
			break;
		case 7:
			finishAllExcept(1000);
			launchScreen(StockMineListScreen.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void showPopupWindow() {
		setPopupAdapter(GlobalState.screenWidth, 158, adapter);
		super.showPopupWindow();
	}

	@Override
	public void onPreCreate() {
		// The task bar height is computed once, as the scaled font height plus 4, and reused
		// afterwards.
		if (GlobalState.taskBarHeight == 0) {
			GlobalState.taskBarHeight = ((int) (PriceFormat.fontHeight * GlobalState.scaleFactor) + 4);
		}
		// Portrait leaves room for the bottom frame and task bar. For example, screenHeight 800,
		// topMargin 50, bottomFrameHeight 60 and taskBarHeight 40 give a height of 650, while
		// landscape gives 750.
		if (orientation == 0) {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin,
					GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomFrameHeight
							- GlobalState.taskBarHeight - GlobalState.topMargin);
		} else {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin,GlobalState.screenWidth,GlobalState.screenHeight - GlobalState.topMargin);
		}

	}



	@Override
	public void onPreLoad() {
	}

	@Override
	public void onFlashChanged(int index) {
		int n = 0;
		Functions.printDebug("seqtable id = " + index);
		// The header index picks the sort key: 1 gives 4, 2 gives 1, and 3 to 7 or any other index
		// give 0.
		switch (index) {
		case 1:
			n = 4;
			break;
		case 2:
			n = 1;
			break;
		case 3:
			n = 0;
			break;
		case 4:
			n = 0;
			break;
		case 5:
			n = 0;
			break;
		case 6:
			n = 0;
			break;
		case 7:
			n = 0;
			break;
		}
		// Choosing the key already in use flips the direction. For example, with sortMode 1, index
		// 2 gives n 1, so turn goes from 0 to 1; index 1 gives n 4, so turn resets to 0.
		if (n != sortMode) {
			turn = 0;
		} else {
			turn = (turn == 0) ? (byte) 1 : (byte) 0;
		}
		sortMode = n;

		// A new sort restarts paging from the top, with the table cleared and its scroll reset.
		beginId = 0;
		lastBeginId = 0;
		tableLayout.resetScrollY();
		tableLayout.clearData();
		tableLayout.setTurn(turn);
		switch (pageId) {
		case 4500: {
			requestSortedList(105, true);
		}
			break;
		default: {
			requestRegionDetails(pageId - 4500, true);
		}
			break;
		}
	}

	@Override
	public void onCommand(int index) {
		// Command 2 pages back 10 rows from the table's begin id, clamped at 0, so 25 gives 15 and
		// 8 gives 0. It does nothing when beginId is already 0, and sends without a dialog.
		if (index == 2) {
			if (beginId != 0) {
				queueRequest(pendingRequest);
				pageOffset = 10;
				beginId = (tableLayout.getBeginId() - pageOffset > 0) ? tableLayout
						.getBeginId() - pageOffset
						: 0;
				switch (pageId) {
				case 4500: {
					requestSortedList(105, false);
				}
					break;
				default: {
					requestRegionDetails(pageId - 4500, false);
				}
					break;
				}
			}
		} else if (index == 3) {
			// Command 3 pages forward from the row after the table's end id, but only while the
			// table has data and reports more. It also sends without a dialog.
			if (tableLayout.getData() != null && tableLayout.hasMoreData()) {
				queueRequest(pendingRequest);
				beginId = tableLayout.getEndId() + 1;
				pageOffset = 10;
				switch (pageId) {
				case 4500: {
					requestSortedList(105, false);
				}
					break;
				default: {
					requestRegionDetails(pageId - 4500, false);
				}
					break;
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Acts on the selected row; a selection outside the code list returns without any change.
		Vector codes = tableLayout.getCode();
		if (codes != null) {
			int n = tableLayout.getSelection();
			int total = codes.size();
			if (n < 0 || n >= total) {
				return;
			}

			switch (pageId) {
			// On the 4500 list, the row opens another instance of this screen with screenId
			// regionId + 4500. This screen finishes only when regionId is 0, in which case the new
			// screen is the 4500 list again.
			case 4500: {
				GlobalState.pendingStockCode = (String) codes.elementAt(n);
				String[] s = (String[]) tableLayout.getData().elementAt(n);
				GlobalState.pendingStockName = s[0];
				GlobalState.regionId = (Integer) tableLayout.getIds().elementAt(n);
				Bundle data = new Bundle();
				data.putInt("screenId", GlobalState.regionId + 4500);
				launchScreenWithBundle(StockRegionListScreen.class, data);
				if (GlobalState.regionId == 0) {
					this.finish();
				}
			}
				break;
			default: {
				// On a region page, every table code is copied into GlobalState.stockCodes with
				// stockIndex set to the chosen row, and MinuteScreen opens with this screen as its
				// parent.
				GlobalState.stockIndex = 0;
				GlobalState.pendingStockCode = (String) codes.elementAt(n);
				String[] s = (String[]) tableLayout.getData().elementAt(n);
				GlobalState.pendingStockName = s[0];
				GlobalState.regionId = 0;
				GlobalState.stockIndex = n;
				GlobalState.stockCodes = new String[total];
				for (int i = 0; i < codes.size(); i++) {
					GlobalState.stockCodes[i] = (String) codes.elementAt(i);
				}
				launchScreen(MinuteScreen.class);
				MinuteScreen.setParentScreen(this);
			}
				break;
			}

		}
	}

	@Override
	public void onSettingsChanged() {
		// Opens MinuteScreen on the summary row. stockCodes puts the region code first and shifts
		// the table codes by one, so codes A and B become region, A, B, with stockIndex 0.
		Vector codes = tableLayout.getCode();
		if (codes != null) {
			int n = codes.size() + 1;
			GlobalState.pendingStockCode = tableLayout.getRegionCode();
			GlobalState.pendingStockName = tableLayout.getRegionData()[0];
			GlobalState.regionId = 0;
			GlobalState.stockIndex = 0;
			GlobalState.stockCodes = new String[n];
			GlobalState.stockCodes[0] = GlobalState.pendingStockCode;
			for (int i = 1; i < codes.size() + 1; i++) {
				GlobalState.stockCodes[i] = (String) codes.elementAt(i - 1);
			}
			launchScreen(MinuteScreen.class);
			MinuteScreen.setParentScreen(this);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android's portrait value 1 and landscape value 2 become 0 and 1 here, the values that
		// setupViews and onPreCreate test.
		orientation = newConfig.orientation - 1;
		Functions.printDebug("orientation = " + orientation);

		// Metrics are refreshed before onPreCreate rebuilds GlobalState.tableRect. The table then
		// takes the new rect, layout params, region mode and scroll limits.
		updateScreenMetrics();
		onPreLoad();
		onPreCreate();
		dismissPopup();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomFrame.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		lp.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
		tableLayout.setRect(GlobalState.tableRect);

		if (pageId != 4500) {
			tableLayout.enableRegion();
		}
		tableLayout.setLayoutParams(lp);
		tableLayout.resetScrollY();
		tableLayout.updateDataBounds();
		tableLayout.updateScrollLimits();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The pressed key is kept in keyCode until onKeyUp clears it. The menu and search keys are
		// handled here and still passed to the superclass.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU:
			this.showPopupWindow();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			launchScreen(SearchStockScreen.class);
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 Functions.printDebug("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// setupViews reads this back through savedState, so a recreated screen returns to the same
		// page.
		outState.putInt("screenId", pageId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch event that reaches the activity.
		return true;
	}

}
