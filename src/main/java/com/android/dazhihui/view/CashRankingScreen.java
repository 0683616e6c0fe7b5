/*
 * Shows a sortable, paged ranking table of quotes for one market category, picked from a gallery
 * strip. It asks the quote server for rows and renders each reply. Setup reaches initViews either
 * at once or after the connection is ready. initViews reads the page id, builds the table, gallery
 * and bars, and calls loadScreen, which picks the category and sends the first request. Header
 * clicks (onFlashChanged) and paging commands (onCommand) change the shared sortType, turn, sendId
 * and pageSize fields and then resend. onResponse turns the 2955 block into display strings and
 * colors per row, adds them to the table and may send one follow-up request; the 2963 block sets
 * the trade time in GlobalState.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.DzhHelper;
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
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTypeConfig;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class CashRankingScreen extends WindowsManager {
	private CustomTitle titleBar;
	private TableLayout table;
	private GalleryPanel rankingPanel;
	private LXBottomFrame bottomFrame;
	private TaskBar taskBar;
	int lastKeyCode;
	KeyValueStore callback = null;
	private int stockIndex;
	int headColumn = 0;
	private boolean ready = false;

	/**
	 * Click flags indexed by header column, handed to the table in initViews to mark which headers
	 * react to a tap.
	 */
	boolean[] canClick = { false, true, true, false, false, true, true, false,
			false, false, true, true, true, true, true, true, true };
	/**
	 * Column titles. Their count sets the width of each row array built in onResponse, which fills
	 * indices 0 to 17 and puts the code in the last slot.
	 */
	String[] headers = { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额",
			"开盘", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净",
			"代码" };

	/**
	 * Rebuilt by updateColumnIds: slot 0 is fixed at 0 and the ids of checked hotkeys follow it in
	 * order.
	 */
	byte[] columnIds = null;

	/**
	 * Number of used entries in columnIds, counting slot 0.
	 */
	int columnCount = 0;

	private MarketTypeConfig dataManager;
	/**
	 * Written into every 2955 request. sortType is replaced by onFlashChanged; the starting value
	 * 1 matches the default header column 2 set in initViews.
	 */
	private int requestType = 505;
	private int sortType = 1;

	/**
	 * Sort direction sent with each request. A click on a new column resets it to 0, and a
	 * repeated click on the same column flips it between 0 and 1.
	 */
	private byte turn = 0;
	/**
	 * Row total reported by the last reply; onResponse uses it to tell the table whether more rows
	 * exist.
	 */
	private int totalCount;
	/**
	 * Rows asked for per request. loadScreen sets it to the global default and paging sets it to
	 * 10; requestStockList sends nothing while it is 0.
	 */
	private int pageSize = 0;
	/**
	 * sendId is the first row index asked for. lastSendId is the sendId of the last reply handled,
	 * and onResponse compares the two to choose between replacing rows in place and scrolling.
	 */
	private int sendId = 0;
	private int lastSendId = 0;
	private PopupMenu adapter = null;
	/**
	 * Taken from the "subregion" intent extra. It picks the sub-region request path in loadScreen
	 * and the sub-region rendering branch in onResponse.
	 */
	private boolean subRegion = false;

	/**
	 * Limits the automatic re-request for a reply without ranking data to the first such reply.
	 */
	private int retryCount = 0;

	/**
	 * Only created when setupViews finds the connection not yet ready.
	 */
	private ConnectionManager loader;

	/**
	 * bottomFrame is only assigned in initViews, which can be deferred to the connection listener,
	 * so onStart may reach this before it exists.
	 */
	final void resetBottomFrame() {
		if (bottomFrame != null) {
			bottomFrame.resetIcons();
			bottomFrame.highlightRanking();
		}
	}

	/**
	 * Order matters: the layout must be inflated before the findViewById calls, and loadScreen
	 * needs the table, title and gallery to exist. ready is set last, so config and metric
	 * callbacks do nothing until then.
	 */
	final void initViews() {
		if (DzhHelper.hasBottomClickListener() == false)
			DzhHelper.registerListener(this);

		// 内存页面ID处理
		if (savedState != null) {
			pageId = savedState.getInt("screenId");
		}
		// Subregion标示符
		Bundle bundle = getIntent().getExtras();
		// Intent extras override the id read from saved state. With no extras the id becomes
		// 20000, which also replaces any saved value, and sub-region mode is off.
		if (bundle != null) {
			pageId = bundle.getInt("screenId");
			subRegion = bundle.getBoolean("subregion", false);
		} else {
			pageId = 20000;
			subRegion = false;
		}

		// Loads the category lists used below: names for the gallery and title, codes for page
		// ids, types for requests. A failure is only printed.
		try {
			dataManager = com.android.dazhihui.util.MarketTypeConfig.MarketTypeLoader
					.load(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 初始化页面
		setContentView(R.layout.cash_ranking_screen);

		setFatherLayout(findViewById(R.id.cash_ranking_root));
		// 默认排序列
		headColumn = 2;

		titleBar = (CustomTitle) findViewById(R.id.cash_ranking_title);
		// 表格初始化
		table = ((TableLayout) findViewById(R.id.cash_ranking_table));
		table.setHeaders(headers);
		table.setCanClick(canClick);
		// Size and position come from GlobalState.rankRect, computed in onPreCreate before the
		// views are built.
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
				GlobalState.rankRect.getWidth(), GlobalState.rankRect.getHeight());
		param.setMargins(
				GlobalState.rankRect.getLeft(),
				GlobalState.rankRect.getTop(),
				0, 0);
		table.setLayoutParams(param);

		// 品种选择栏
		LinearLayout rankingLayout = (LinearLayout) findViewById(R.id.cash_ranking_gallery);
		// One gallery entry per category name. A change of selection arrives in onScrollChanged.
		rankingPanel = new GalleryPanel(this, dataManager.getNames());
		rankingPanel.bindContainer(rankingLayout);
		rankingPanel.applyLayout(GlobalState.chartRect);
		rankingPanel.show();
		// 底部选项卡初始化
		bottomFrame = (LXBottomFrame) findViewById(R.id.cash_ranking_bottom_frame);
		// 底部快捷工具栏初始化
		taskBar = (TaskBar) findViewById(R.id.cash_ranking_task_bar);
		taskBar.setLeftId(13);
		taskBar.setRightId(5);

		// orientation is 0 in portrait (see onConfigurationChanged), so in landscape the bottom
		// frame and task bar start hidden.
		if (orientation != 0) {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);

		}

		adapter = new PopupMenu(this, 2, StockConstants.menuIcons,
				StockConstants.menuNames);

		// Picks the category for pageId and sends the first ranking request.
		loadScreen(pageId);
		ready = true;

	}

	// 按分类请求排行数据
	private void requestSorted(int id, boolean flag1) {

		queueRequest(pendingRequest);

		table.setTurn(turn);
		PacketWriter[] packetWriters = new PacketWriter[2];
		packetWriters[0] = new PacketWriter(2955);
		packetWriters[0].writeShort(id);
		packetWriters[0].writeShort(requestType);
		packetWriters[0].writeByte(sortType);
		packetWriters[0].writeByte(turn);
		packetWriters[0].writeShort(sendId);
		packetWriters[0].writeShort(pageSize);
		packetWriters[1] = new PacketWriter(2963);
		// 发送请求包
		RequestPacket requestPacket1 = new RequestPacket(
				packetWriters, pageId);

		// flag1 goes to sendRequestWithDialog. Callers pass true on first load and sort changes,
		// and false on paging.
		sendRequestWithDialog(requestPacket1, flag1);

	}

	// 请求当前品种的排行数据
	private void requestStockList(boolean paramBoolean) {
		// The category id is the type at stockIndex in the loaded config, and the built request
		// becomes pendingRequest.
		if (pageSize != 0) {

			table.setTurn(turn);
			queueRequest(pendingRequest);
			PacketWriter[] packetWriters = new PacketWriter[2];
			packetWriters[0] = new PacketWriter(2955);
			packetWriters[0].writeShort(dataManager.getTypes()[stockIndex]);
			packetWriters[0].writeShort(requestType);
			packetWriters[0].writeByte(sortType);
			packetWriters[0].writeByte(turn);
			packetWriters[0].writeShort(sendId);
			packetWriters[0].writeShort(pageSize);
			packetWriters[1] = new PacketWriter(2963);

			RequestPacket requestPacket1 = new RequestPacket(
					packetWriters, pageId);
			pendingRequest = requestPacket1;
			sendRequestWithDialog(requestPacket1, paramBoolean);
			sendRequest(requestPacket1);
		}
	}

	/**
	 * Used for sub-region pages, where the id is pageId minus 20105; for example, pageId 20107
	 * sends id 2.
	 */
	private void requestPageAt(int paramInt, boolean paramBoolean) {

		queueRequest(pendingRequest);

		PacketWriter[] packetWriters = new PacketWriter[2];
		packetWriters[0] = new PacketWriter(2955);
		packetWriters[0].writeShort(paramInt);
		packetWriters[0].writeShort(requestType);
		packetWriters[0].writeByte(sortType);
		packetWriters[0].writeByte(turn);
		packetWriters[0].writeShort(sendId);
		packetWriters[0].writeShort(pageSize);
		packetWriters[1] = new PacketWriter(2963);

		RequestPacket requestPacket1 = new RequestPacket(
				packetWriters, pageId);
		sendRequestWithDialog(requestPacket1, paramBoolean);

	}

	/**
	 * Unlike the paging requests, this one takes the start and length from what the table already
	 * holds, so it re-asks for the whole displayed range. onResponse sends it with id 105 after a
	 * reply that replaced the rows.
	 */
	private void requestNextPage(int paramInt) {

		queueRequest(pendingRequest);

		table.setTurn(turn);
		PacketWriter[] packetWriters = new PacketWriter[2];
		packetWriters[0] = new PacketWriter(2955);
		packetWriters[0].writeShort(paramInt);
		packetWriters[0].writeShort(requestType);
		packetWriters[0].writeByte(sortType);
		packetWriters[0].writeByte(turn);
		packetWriters[0].writeShort(table.getBeginId());
		packetWriters[0].writeShort(table.getDataLen());
		packetWriters[1] = new PacketWriter(2963);

		RequestPacket requestPacket1 = new RequestPacket(
				packetWriters, pageId);
		sendRequest(requestPacket1);
		pendingRequest = requestPacket1;

	}

	/**
	 * Same layout as requestNextPage but leaves the table's direction alone. onResponse sends it
	 * in the sub-region branch with pageId minus 20105.
	 */
	private void requestPrevPage(int paramInt) {

		queueRequest(pendingRequest);

		PacketWriter[] packetWriters = new PacketWriter[2];
		packetWriters[0] = new PacketWriter(2955);
		packetWriters[0].writeShort(paramInt);
		packetWriters[0].writeShort(requestType);
		packetWriters[0].writeByte(sortType);
		packetWriters[0].writeByte(turn);
		packetWriters[0].writeShort(table.getBeginId());
		packetWriters[0].writeShort(table.getDataLen());
		packetWriters[1] = new PacketWriter(2963);

		RequestPacket requestPacket1 = new RequestPacket(
				packetWriters, pageId);
		sendRequest(requestPacket1);
		pendingRequest = requestPacket1;
	}

    /**
     * Re-asks for the table's held range of the current category. onResponse sends it in the plain
     * branch after a reply that replaced the rows, and it becomes pendingRequest.
     */
    public void initPopup(){ 
		PacketWriter[] packetWriters = new PacketWriter[2];
		packetWriters[0] = new PacketWriter(2955);
		packetWriters[0].writeShort(dataManager.getTypes()[stockIndex]);
		packetWriters[0].writeShort(requestType);
		packetWriters[0].writeByte(sortType);
		packetWriters[0].writeByte(turn);
		packetWriters[0].writeShort(table.getBeginId());
		packetWriters[0].writeShort(table.getDataLen());
		packetWriters[1] = new PacketWriter(2963);

		RequestPacket requestPacket1 = new RequestPacket(
				packetWriters, pageId);
		sendRequest(requestPacket1);
		pendingRequest = requestPacket1;
    	
    }

	// 表头默认
	public void resetHeadColumn() {
		headColumn = 0;
		table.setHeadColum(0);
	}

	// 表头更新
	public void updateColumnIds() {
		int i = 0;
		try {
			columnIds = new byte[GlobalState.hotkeyChecks.length + 1];
			columnIds[0] = 0;
			for (int j = 0; j < GlobalState.hotkeyChecks.length; ) {

				if (GlobalState.hotkeyChecks[j]) {
					i++;
					columnIds[i] = GlobalState.hotkeyIds[j];
					if (GlobalState.hotkeyIds[j] == headColumn) {
						headColumn = j + 1;

						table.setHeadColum(headColumn);

					}
				}

				j++;
			}

			i++;
			columnCount = i;
			table.setSortKeys(columnIds, columnCount);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void setupViews() {
		// The table is built only once the connection has finished and the quote server's address
		// and port are known (as TradeLogin checks); otherwise a ConnectionManager is registered
		// and initialized, and its listener takes over from there.
		if ((ConnectionManager.finished)
				&& (GlobalState.serverAddress != null)
				&& (!"".equals(GlobalState.serverAddress))
				&& (GlobalState.serverPort != 0)) {
			initViews();
		} else {
			loader = new ConnectionManager(this,
					new CashRankingRequestListener(this));
			GlobalState.sessionHandler.register(loader);
			loader.initialize();
		}
	}

	@Override
	public void handleMenuItem(int i) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	// 报文解析
	@Override
	public void onResponse(Response response) {
		try {
			byte[] tmp = response.getBytes(2955);
			Log.e("Base@@@", "tmp=" + tmp);
			// 首次无数据时重新请求
			if (retryCount == 0 && tmp == null) {
				requestStockList(true);
				retryCount++;
			}
			// 排行版数据
			if (tmp != null) {

				// 数据包转换
				PacketReader stream = new PacketReader(tmp);
				stream.readUnsignedShort();

				// Bits of changeInfo choose which optional fields follow each row's fixed fields,
				// as read below.
				int changeInfo = stream.readUnsignedShort(); // 改变标志
				totalCount = stream.readUnsignedShort(); // 总数
				int thisCount = stream.readUnsignedShort(); // 结果个数

				String[][] data = null;
				int[][] rawData = null;
				int[] ids = null;

				// Only the 20105 list keeps a per-row id, read after the fixed fields and later
				// used by onRefresh to open a sub-region.
				if (pageId == 20105) {
					data = new String[thisCount][headers.length];
					rawData = new int[thisCount][headers.length];
					ids = new int[thisCount];
				} else {
					data = new String[thisCount][headers.length];
					rawData = new int[thisCount][headers.length];
				}
				int offset = 0;
				int i = thisCount - 1;
				// Example: sendId 0, 20 rows received, 50 in total gives 0 + 20 < 50, so the table
				// is told more rows exist.
				boolean moreInfo = sendId + thisCount < totalCount;
				table.setMoreInfo(moreInfo);
				table.setAllLength(totalCount);
				// i counts down while the row index abs(i - thisCount + 1) + offset equals
				// thisCount - 1 - i, so rows are stored in arrival order. With 3 rows, i = 2, 1, 0
				// fills rows 0, 1, 2. offset stays 0.
				for (; i >= 0; i--) {
					String code = stream.readString();
					// 名称
					data[(Math.abs(i - thisCount + 1) + offset)][0] = stream
							.readString();
					// rawData holds one ARGB color per cell. The name starts in this fixed color
					// and turns white when state is 1.
					rawData[(Math.abs(i - thisCount + 1) + offset)][0] = 0xFFFF9C00;
					// Decimal places used to format every price of this row; the byte after it is
					// skipped.
					int decimal = stream.readByte();
					stream.readByte();
					int pre = stream.readInt(); // 昨收
					int open = stream.readInt();
					int last = stream.readInt();
					int max = stream.readInt();
					int min = stream.readInt();
					int amount = stream.readInt();

					if (pageId == 20105) {
						ids[(Math.abs(i - thisCount + 1) + offset)] = stream
								.readUnsignedShort();

					}

					// Optional fields must be read in bit order, since each is present only when
					// its bit is set and otherwise stays 0. Example: changeInfo 0x19 (bits 0, 3,
					// 4) reads a short that is skipped, the volume int, the ratio and the order
					// difference. Bits 1 and 2 add nothing here.
					int volume = 0;
					if (((changeInfo >>> 0) & 0x1) != 0) {
						stream.readUnsignedShort();
						volume = stream.readInt();
					}
					int volumeRatio = 0;
					if (((changeInfo >>> 3) & 0x1) != 0) {
						volumeRatio = stream.readUnsignedShort();
					}
					int orderDiff = 0;
					if (((changeInfo >>> 4) & 0x1) != 0) {
						orderDiff = stream.readUnsignedShort();
					}
					int pe = 0;
					if (((changeInfo >>> 5) & 0x1) != 0) {
						pe = stream.readShort();
					}
					int pb = 0;
					if (((changeInfo >>> 6) & 0x1) != 0) {
						pb = stream.readShort();
					}
					int state = 0;
					if (((changeInfo >>> 7) & 0x1) != 0) {
						state = stream.readByte();
					}
					int shares = 0;
					int netAsset = 0;
					if (((changeInfo >>> 8) & 0x1) != 0) {
						shares = stream.readSignedInt();
						netAsset = stream.readSignedInt();
					}
					data[(Math.abs(i - thisCount + 1) + offset)][1] = PriceFormat
							.formatNumber(last, decimal);
					// One up/down color from last against the previous close is shared by columns
					// 1, 2 and 3.
					rawData[(Math.abs(i - thisCount + 1) + offset)][1] = PriceFormat
							.colorOf(last, pre);
					data[(Math.abs(i - thisCount + 1) + offset)][2] = PriceFormat
							.formatChangePercent(last, pre);
					rawData[(Math.abs(i - thisCount + 1) + offset)][2] = rawData[(Math
							.abs(i - thisCount + 1) + offset)][1];
					data[(Math.abs(i - thisCount + 1))][3] = PriceFormat
							.formatDiff(last, pre, decimal);
					rawData[(Math.abs(i - thisCount + 1) + offset)][3] = rawData[(Math
							.abs(i - thisCount + 1) + offset)][1];

					data[(Math.abs(i - thisCount + 1) + offset)][4] = PriceFormat
							.formatNumber(pre, decimal);
					rawData[(Math.abs(i - thisCount + 1) + offset)][4] = Color.WHITE;

					data[(Math.abs(i - thisCount + 1) + offset)][5] = Functions
							.formatVolume(PriceFormat.scaleToLong(volume));
					rawData[(Math.abs(i - thisCount + 1) + offset)][5] = Color.YELLOW;
					// amount is scaled and multiplied by 10000 before being formatted like the
					// volume.
					data[(Math.abs(i - thisCount + 1) + offset)][6] = Functions
							.formatVolume(PriceFormat.scaleToLong(amount)
									* 10000L);
					rawData[(Math.abs(i - thisCount + 1) + offset)][6] = Color.CYAN;
					data[(Math.abs(i - thisCount + 1) + offset)][7] = PriceFormat
							.formatNumber(open, decimal);
					rawData[(Math.abs(i - thisCount + 1) + offset)][7] = PriceFormat
							.colorOf(open, pre);
					data[(Math.abs(i - thisCount + 1) + offset)][8] = PriceFormat
							.formatNumber(max, decimal);
					rawData[(Math.abs(i - thisCount + 1) + offset)][8] = PriceFormat
							.colorOf(max, pre);
					data[(Math.abs(i - thisCount + 1) + offset)][9] = PriceFormat
							.formatNumber(min, decimal);
					rawData[(Math.abs(i - thisCount + 1) + offset)][9] = PriceFormat
							.colorOf(min, pre);
					data[(Math.abs(i - thisCount + 1) + offset)][10] = PriceFormat
							.formatAmplitude(max - min, pre);
					rawData[(Math.abs(i - thisCount + 1) + offset)][10] = Color.WHITE;
					data[(Math.abs(i - thisCount + 1) + offset)][11] = PriceFormat
							.formatNumber(pe);
					// Adding 10000 to both sides makes colorOf compare pe with zero; pe -5 becomes
					// 9995 against 10000 and is colored as below the reference.
					rawData[(Math.abs(i - thisCount + 1) + offset)][11] = PriceFormat
							.colorOf(pe + 10000, 10000);
					data[(Math.abs(i - thisCount + 1) + offset)][12] = PriceFormat
							.formatNumber(orderDiff);
					rawData[(Math.abs(i - thisCount + 1) + offset)][12] = Color.YELLOW;
					data[(Math.abs(i - thisCount + 1) + offset)][13] = PriceFormat
							.formatNumber(volumeRatio, 2);
					rawData[(Math.abs(i - thisCount + 1) + offset)][13] = Color.WHITE;
					data[(Math.abs(i - thisCount + 1) + offset)][14] = PriceFormat
							.formatNumber(pb);
					rawData[(Math.abs(i - thisCount + 1) + offset)][14] = PriceFormat
							.colorOf(pb + 10000, 10000);
					data[(Math.abs(i - thisCount + 1) + offset)][15] = PriceFormat
							.formatLots(shares);
					rawData[(Math.abs(i - thisCount + 1) + offset)][15] = Color.YELLOW;
					data[(Math.abs(i - thisCount + 1) + offset)][16] = PriceFormat
							.formatNumber(netAsset);
					rawData[(Math.abs(i - thisCount + 1) + offset)][16] = Color.WHITE;
					if (state == 1) {
						rawData[(Math.abs(i - thisCount + 1) + offset)][0] = Color.WHITE;
					}
					// The code goes in the last column, 17, after all display columns.
					data[(Math.abs(i - thisCount + 1) + offset)][17] = code;
					rawData[(Math.abs(i - thisCount + 1) + offset)][17] = Color.CYAN;

				}

				// All three branches share one pattern. flag2 is 0 when this reply has the same
				// start as the last one and the table already has rows, so rows are refreshed in
				// place; otherwise it is 1. A first load has sendId = lastSendId = 0, so flag2 is
				// 1 unless the table already holds rows.
				if (pageId == 20105) {

					table.setSendId(sendId);

					int flag2;
					if ((sendId == lastSendId) && (table.getDataLen() > 0)) {
						flag2 = 0;
					} else {
						flag2 = 1;
					}

					table.addRowsWithIds(flag2, data, rawData, ids);

					table.setPageable(false);

					// A larger start than last time means the user paged down; the table scrolls
					// down only once it holds 50 or more rows. A smaller start scrolls up.
					if (sendId != lastSendId) {
						if (sendId > lastSendId) {
							if (table.getDataLen() >= 50) {
								table.loadMoreDown();
							}
						} else {
							table.loadMoreUp();
						}
					}

					// Updated after the comparisons, so the next reply with the same start counts
					// as a refresh.
					lastSendId = sendId;

					// The follow-up keeps sendId unchanged and the table now has rows, so its
					// reply gets flag2 0 and the chain stops after one extra request.
					if (flag2 == 1) {
						requestNextPage(105);
					}

				} else if (this.subRegion) {
					table.setSendId(sendId);

					int flag2;
					if ((sendId == lastSendId) && (table.getDataLen() > 0)) {
						flag2 = 0;
					} else {
						flag2 = 1;
					}
					// The sub-region table also shows the header row saved by onRefresh in the
					// 20105 list.
					table.setRegionData(GlobalState.headerNames,
							GlobalState.headerColors);
					table.addRows(flag2, data, rawData);

					table.setPageable(false);

					if (sendId != lastSendId) {
						if (sendId > lastSendId) {
							if (table.getDataLen() >= 50) {
								table.loadMoreDown();
							}
						} else {
							table.loadMoreUp();
						}
					}

					lastSendId = sendId;

					if (flag2 == 1) {
						requestPrevPage(pageId - 20105);
					}

				} else {
					table.setSendId(sendId);

					int flag2;
					if ((sendId == lastSendId) && (table.getDataLen() > 0)) {
						flag2 = 0;
					} else {
						flag2 = 1;
					}

					table.addRows(flag2, data, rawData);

					table.setPageable(false);

					if (sendId != lastSendId) {
						if (sendId > lastSendId) {
							if (table.getDataLen() >= 50) {
								table.loadMoreDown();
							}
						} else {
							table.loadMoreUp();
						}
					}

					lastSendId = sendId;

					if (flag2 == 1) {
						initPopup();
					}
				}

			}
			// After a skipped short and two bytes, the 2963 block carries the server's hour,
			// minute and second, stored globally.
			byte[] bytes2 = response.getBytes(2963);
			if (bytes2 != null) {
				PacketReader localDataIO2 = new PacketReader(bytes2);
				localDataIO2.readUnsignedShort();
				localDataIO2.readByte();
				localDataIO2.readByte();
				GlobalState.tradeHour = localDataIO2.readByte();
				GlobalState.tradeMinute = localDataIO2.readByte();
				GlobalState.tradeSecond = localDataIO2.readByte();
				// True before 9:00, from 16:00 on, or from 15:30 on; for example, 15:30 matches
				// and 14:59 does not. The pending request is then passed to queueRequest.
				if ((GlobalState.tradeHour < 9) || (GlobalState.tradeHour > 15)
						|| ((GlobalState.tradeHour == 15) && (GlobalState.tradeMinute >= 30))) {
					queueRequest(pendingRequest);
				}
			}
		} catch (Exception exception1) {
			// Rolls the start index back to the last position that parsed, so the next paging step
			// is computed from rows actually shown.
			sendId = lastSendId;

			table.setPageable(false);

			exception1.printStackTrace();
		}
	}

	@Override
	public void onError(Exception e) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void releaseResources() {

		if (rankingPanel != null) {
			rankingPanel.reset();
		}
	}

	// 切换底部栏工具条
	@Override
	public void onPageChanged(int classify) {

		// 表格选显卡切换关闭所有窗口，除首页
		switch (classify) {

		case 0:
			finishAllExcept(1000);
			Bundle bundle0 = new Bundle();
			bundle0.putInt("screenId", 1110);
			launchScreenWithBundle(StockListScreen.class, bundle0);
			break;
		case 1: // 5分
			finishAllExcept(1000);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("screenId", 4052);
			launchScreenWithBundle(FiveMinuteListScreen.class, bundle1);
			break;
		case 2: // 期货

			finishAllExcept(1000);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("screenId", 4100);
			launchScreenWithBundle(FutruesScreen.class, bundle2);
			break;
		case 3: // 基金
			finishAllExcept(1000);
			Bundle bundle3 = new Bundle();
			bundle3.putInt("screenId", 2601);
			bundle3.putBoolean("isStock",true);
			launchScreenWithBundle(FundListScreen.class, bundle3);
			break;
		case 4: // 全球市场
			if (Functions.openNewsIfAllowed(1, this)) {
				finishAllExcept(1000);
				Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 5002);
				launchScreenWithBundle(WorldMarketScreen.class, bundle4);
			}
			break;
		case 5: // 港股
			finishAllExcept(1000);
			launchScreen(HKMarketScreen.class);
			break;
		case 6: // 债券
			finishAllExcept(1000);
			Bundle bundle6 = new Bundle();
			bundle6.putInt("screenId", 20013);
			launchScreenWithBundle(BondScreen.class, bundle6);
			break;

		case 7: // 自选股
			finishAllExcept(1000);
			launchScreen(StockMineListScreen.class);
			break;

		case 8:
			finishAllExcept(1000);
			if (Functions.openNewsIfAllowed(4, this)) {
				Bundle bundle5 = new Bundle();
				bundle5.putInt("screenId", 4601);
				launchScreenWithBundle(PartstaticScreen.class, bundle5);
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void showPopupWindow() {
		// The adapter is attached again on each show, at full screen width and height 158.
		setPopupAdapter(GlobalState.screenWidth, 158, adapter);
		super.showPopupWindow();
	}

	@Override
	public void onPreCreate() {

		// Computed once and cached in GlobalState; a nonzero value is reused by later screens.
		if (GlobalState.rankOffset == 0) {
			GlobalState.rankOffset = (int) (GlobalState.scale * PriceFormat.fontHeight) + 4;
		}
		// The table takes the screen height minus the gallery strip (30% of unitHeight) and the
		// top margin. In portrait it also loses the bottom frame and the row offset.
		if (orientation == 0) {
			// Example in portrait: screenHeight 800, unitHeight 200 (strip 60), bottomFrameHeight
			// 80, rankOffset 30 and topMargin 50 give a table height of 800 - 60 - 80 - 30 - 50 =
			// 580.
			GlobalState.rankRect = new ScreenRect(
					0,
					(GlobalState.topMargin),
					GlobalState.screenWidth,
					GlobalState.screenHeight
							- (GlobalState.unitHeight * 30 / 100)
							- GlobalState.bottomFrameHeight
							- GlobalState.rankOffset - GlobalState.topMargin);
		} else {
			GlobalState.rankRect = new ScreenRect(
					0,
					(GlobalState.topMargin),
					GlobalState.screenWidth,
					GlobalState.screenHeight
							- (GlobalState.unitHeight * 30 / 100)
							- (GlobalState.topMargin));
		}
		// The gallery strip sits directly below the table. With the numbers above its top is 50 +
		// 580 = 630 and its height is 60.
		GlobalState.chartRect = new ScreenRect(
				0,
				GlobalState.topMargin + GlobalState.rankRect.getHeight(),
				GlobalState.screenWidth,
				GlobalState.unitHeight * 30 / 100);
	}

	@Override
	public void onPreLoad() {

	}

	// 点击表头切换事件
	@Override
	public void onFlashChanged(int paramInt) {
		Functions.printDebug("seqtable id = " + paramInt);
		headColumn = paramInt;
		int j = 0;
		switch (paramInt) {
		case 2:
			j = 1;
			break;
		case 3:
			j = 0;
			break;
		case 4:
			j = 0;
			break;
		case 5:
			j = 2;
			break;
		case 6:
			j = 3;
			break;
		case 7:
			j = 0;
			break;
		case 8:
			j = 0;
			break;
		case 9:
			j = 0;
			break;
		case 10:
			j = 22;
			break;
		case 11:
			j = 25;
			break;
		case 12:
			j = 21;
			break;
		case 13:
			j = 20;
			break;
		case 14:
			j = 26;
			break;
		case 15:
			j = 23;
			break;
		case 16:
			j = 24;
			break;
		case 1:
			j = 4;
			break;
		}

		if (j != this.sortType)
			this.turn = ((byte) 0);
		else {
			this.turn = (this.turn == 0 ? (byte) 1 : (byte) 0);
		}

		this.sortType = j;

		this.sendId = 0;
		this.lastSendId = 0;

		table.resetScrollY();
		table.clearData();
		table.setTurn(turn);
		if (pageId == 20105) {
			requestSorted(105, true);
		} else if (pageId > 20105) {
			requestPageAt(pageId - 20105, true);
		} else {
			requestStockList(true);
		}

	}

	// 品种滚动(不包括个股)
	@Override
	public void onScrollChanged(int paramInt) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", dataManager.getCodes()[paramInt]);
		launchScreenWithBundle(CashRankingScreen.class, bundle);
		finish();
	}

	@Override
	public void onCommand(int paramInt) {

		if (pageId >= 20105) {
			if (paramInt == 2) {
				if (this.sendId != 0) {

					queueRequest(pendingRequest);
					pageSize = 10;
					this.sendId = (table.getBeginId() - this.pageSize > 0 ? table
							.getBeginId() - this.pageSize : 0);
					if (pageId == 20105) {
						requestSorted(105, false);
					} else {
						requestPageAt(pageId - 20105, false);

					}
				}
			} else if ((paramInt == 3) && (table.getData() != null)
					&& (table.hasMoreData())) {

				queueRequest(pendingRequest);

				this.sendId = (table.getEndId() + 1);
				this.pageSize = 10;
				if (pageId == 20105) {
					requestSorted(105, false);
				} else {
					requestPageAt(pageId - 20105, false);

				}
			}
		} else if (paramInt == 2) {
			if (this.sendId != 0) {

				queueRequest(pendingRequest);

				this.pageSize = 10;
				this.sendId = (table.getBeginId() - this.pageSize > 0 ? table
						.getBeginId() - this.pageSize : 0);

				requestStockList(false);
			}
		} else if ((paramInt == 3) && (table.getData() != null)
				&& (table.hasMoreData())) {

			queueRequest(pendingRequest);

			this.sendId = (table.getEndId() + 1);
			this.pageSize = 10;
			requestStockList(false);
		}
	}

	// 按页面ID加载对应品种并请求数据
	public void loadScreen(int paramInt) {

		pageId = paramInt;
		this.pageSize = GlobalState.defaultPageSize;
		this.sendId = 0;
		this.lastSendId = 0;
		if(GlobalState.headerNames == null || GlobalState.headerColors == null){
			GlobalState.headerNames = new String[headers.length];
			GlobalState.headerColors = new int[headers.length];
		}
		// For a positive id, sub-region mode selects the category whose code is 20105, or index 2
		// if none matches. Otherwise it selects the category whose code equals the id, and with no
		// match stockIndex keeps its current value. For an id of 0 or less, the config's selected
		// index also supplies the page id.
		if (pageId > 0) {
			if (this.subRegion) {
				int i2 = 0;
				for (;i2 < dataManager.getCodes().length; i2++) {

					if (dataManager.getCodes()[i2] == 20105) {
						break;
					}
				}
				// 未找到时默认取第三项
				if (i2 >= dataManager.getCodes().length) {
					i2 = 2;
				}
				stockIndex = i2;
			} else {
				int i1 = 0;

				for (; i1 < dataManager.getCodes().length; i1++) {

					if (dataManager.getCodes()[i1] == paramInt) {
						stockIndex = i1;
						break;
					}
				}

			}
		} else {
			stockIndex = dataManager.getSelectedIndex();
			pageId = dataManager.getCodes()[stockIndex];
		}
		titleBar.setTitle("涨跌排行");
		table.setStockName(dataManager.getNames()[stockIndex]);
		rankingPanel.select(stockIndex);
		updateColumnIds();
		if (pageId == 20105) {
			requestSorted(105, true);
		} else if (subRegion) {
			table.enableRegion();
			requestPageAt(pageId - 20105, true);
		} else {
			requestStockList(true);
		}
	}

	@Override
	public void onRefresh() {
		Vector code = table.getCode();
		if (code == null) {
			return;
		}
		int m = table.getSelection();

		int size = code.size();

		if ((m < 0) || (m >= size)) {
			return;
		}

		if (pageId >= 20105) {
			// 不是股票类,二级列表
			switch (pageId) {

			// Saves the row's code, name, id, cells and colors globally, then reopens this screen
			// in sub-region mode with screenId id + 20105. The saved cells become the region
			// header in onResponse, and this screen is closed only when the id is 0.
			case 20105: {

				GlobalState.pendingStockCode = (String) code.elementAt(m);
				GlobalState.pendingStockName = ((String[]) table.getData()
						.elementAt(m))[0];
				GlobalState.selectedId = ((Integer) table.getIds().elementAt(m))
						.intValue();

				GlobalState.headerNames = (String[]) table.getData().elementAt(
						m);
				GlobalState.headerColors = (int[]) table.getColors()
						.elementAt(m);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId",
						GlobalState.selectedId + 20105);
				bundle.putBoolean("subregion", true);
				launchScreenWithBundle(CashRankingScreen.class, bundle);
				if (GlobalState.selectedId == 0) {
					finish();
				}
			}
				break;
			default:
				// Passes the whole visible code list and the selected index m, so the chart screen
				// knows every code and which one is current.
				GlobalState.stockIndex = 0;
				GlobalState.pendingStockCode = ((String) code.elementAt(m));

				GlobalState.pendingStockName = ((String[]) table.getData()
						.elementAt(m))[0];
				GlobalState.selectedId = 0;

				GlobalState.stockIndex = m;

				GlobalState.stockCodes = new String[size];
				for (int i = 0; i < code.size(); i++) {
					GlobalState.stockCodes[i] = ((String) code.elementAt(i));
				}

				launchScreen(MinuteScreen.class);
				MinuteScreen.setParentScreen(this);
			}
		} else {
			// 股票
			GlobalState.pendingStockCode = ((String) code.elementAt(m));

			GlobalState.stockIndex = m;

			GlobalState.stockCodes = new String[size];
			for (int i = 0; i < code.size(); i++) {
				GlobalState.stockCodes[i] = ((String) code.elementAt(i));
			}

			launchScreen(MinuteScreen.class);
			MinuteScreen.setParentScreen(this);

		}

	}

	@Override
	public void onSettingsChanged() {
		// Builds the code list with the region code put first, so it is one longer than the
		// table's list. Three table codes give four entries, and stockIndex 0 selects the region
		// code.
		Vector code = table.getCode();
		if (code != null) {
			int size = code.size();
			size++;
			GlobalState.pendingStockCode = table.getRegionCode();

			GlobalState.pendingStockName = table.getRegionData()[0];
			GlobalState.selectedId = 0;

			GlobalState.stockIndex = 0;
			GlobalState.stockCodes = new String[size];
			GlobalState.stockCodes[0] = GlobalState.pendingStockCode;
			for (int j = 1; j < code.size() + 1; j++) {
				GlobalState.stockCodes[j] = ((String) code.elementAt(j - 1));
			}
			launchScreen(MinuteScreen.class);
			MinuteScreen.setParentScreen(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 for portrait
		// and 1 for landscape.
		orientation = (newConfig.orientation - 1);
		Functions.printDebug("orientation = " + orientation);
		// Before initViews none of the views exist. After it, rects are recomputed through
		// onPreCreate and then reapplied to the gallery and table, with the bars shown only in
		// portrait.
		if (ready) {
			updateScreenMetrics();
			onPreLoad();
			onPreCreate();
			updateRefreshRate();

			if (newConfig.orientation == 1) {
				bottomFrame.setVisibility(View.VISIBLE);
				taskBar.setVisibility(View.VISIBLE);
			} else {
				bottomFrame.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}
			rankingPanel.applyLayout(GlobalState.chartRect);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					GlobalState.rankRect.getWidth(), GlobalState.rankRect.getHeight());
			param.setMargins(GlobalState.rankRect.getLeft(),
					GlobalState.rankRect.getTop(), 0, 0);
			table.setLayoutParams(param);
			table.setRect(GlobalState.rankRect);

			table.resetScrollY();
			table.updateDataBounds();
			table.updateScrollLimits();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Kept until onKeyUp clears it. The method returns false, so key events are never reported
		// as consumed.
		lastKeyCode = keyCode;
		switch (lastKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (DzhHelper.pendingTradeLogin) {
				DzhHelper.confirmExit(this);
			} else {
				finish();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			launchScreen(SearchStockScreen.class);
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		lastKeyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initViews under the same "screenId" key.
		outState.putInt("screenId", pageId);
	}

	@Override
	public void onStart() {
		super.onStart();
		resetBottomFrame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reports every touch that reaches the activity itself as consumed.
		return true;
	}

	@Override
	public void refreshMetrics() {
		if (ready == true) {
			headColumn = 0;
			updateColumnIds();
			table.resetScrollX();
			table.updateDataBounds();
			table.updateScrollLimits();
		}
	}

}
