/*
 * Shows one of three stock tables, chosen by the screenId extra: page 1110 lists the stocks in
 * GlobalState.recentStocks, and pages 1200 and 1300 list index quotes under a GalleryPanel bar
 * that switches between them. setupViews picks the page, builds the menu adapter, lays out the
 * table through initPopup and sends that page's request. onResponse decodes the 2955, 2964 and
 * 2963 reply blocks into parallel text, colour and sort-key arrays and hands them to the
 * TableLayout. When onFlashChanged gives a column id, the stored codes are re-sorted locally,
 * written back to GlobalState.recentStocks and requested again in that order. onPreCreate must
 * size screenRect and GlobalState.tableRect before initPopup or onConfigurationChanged place the
 * table.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.graphics.Color;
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
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.chart.GalleryPanel;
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

public class StockListScreen extends WindowsManager {
	/**
	 * Last key code seen by onKeyDown; nothing in this class reads it back.
	 */
	int keyCode;
	private TableLayout tableLayout;

	private LXBottomFrame bottomFrame;
	private TaskBar taskBar;
	private GalleryPanel indexBar;
	private PopupMenu tabAdapter = null;
	/**
	 * First string of each decoded row, in display order; onFlashChanged reorders it and copies it
	 * into GlobalState.recentStocks, and page 1110's last column repeats it.
	 */
	private String[] names = null;
	/**
	 * Column currently sorted by; buildHeadColumnCodes remaps it when its id is among the checked
	 * hot keys, and resetSortColumn returns it to 0.
	 */
	private int sortColumn = 0;
	/**
	 * Table area for pages 1200 and 1300, set in onPreCreate; it is shorter than
	 * GlobalState.tableRect by the index bar height, unitHeight * 30 / 100.
	 */
	private ScreenRect screenRect;
	/**
	 * Chosen in initPopup per page, and its length sizes every row array in onResponse; the 2964
	 * block is decoded only when it has at least 20 entries, which among these header sets holds
	 * only for indexHeaders with 21.
	 */
	String[] headers = null;

	private String[] indexNames = { "大盘指数", "重点指数", "全球指数" };

	String[] latestHeaders = { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额",
			"开盘", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净",
			"代码" };

	String[] indexHeaders = { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额",
			"开盘", "最高", "最低", "振幅%", "涨速%", "量比", "委比%", "市盈率", "平均股本",
			"总市值", "占比", "样本均价", "样本数量", "代码" };
	/**
	 * Passed to setCanClick on page 1110 only; entry 0, the name column, is the one false value.
	 */
	boolean[] clickable = { false, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true };
	/**
	 * Numeric sort keys per row and column, filled beside data in onResponse; page 1110 gets a key
	 * in every column, while other pages keep all zeros, so sorting there moves nothing.
	 */
	private long[][] sortValues;

	/**
	 * Labels and icons of page 1110's menu; both have eight entries, and their positions are the
	 * indices onPageChanged switches on.
	 */
	String[] tabNames = { "清空记录", "5分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情",
			"债券", "我的自选" };
	Integer[] tabIds = { ResourceIds.DrawableIds.menuClear, ResourceIds.DrawableIds.menuFiveMinute,
			ResourceIds.DrawableIds.menuFutures, ResourceIds.DrawableIds.menuFund, ResourceIds.DrawableIds.menuForex,
			ResourceIds.DrawableIds.menuHongKong, ResourceIds.DrawableIds.menuBond, ResourceIds.DrawableIds.menuMine };

	/**
	 * sendId and lastSendId decide the first argument to addRows; sendId is only ever assigned 0
	 * here, so the choice reduces to whether the table already holds rows.
	 */
	private int sendId = 0;
	private int lastSendId = 0;
	/**
	 * Second short of the 2955 block that requestStockList writes.
	 */
	private int requestField = 505;
	/**
	 * Second short of the 2955 blocks sent for pages 1200 and 1300.
	 */
	private int sortField = 105;
	/**
	 * Built by buildHeadColumnCodes for page 1110: slot 0 is 0 and each later used slot holds the
	 * id of a checked hot key, with headColumnCount counting the used slots.
	 */
	byte[] headColumnCodes = null;
	int headColumnCount = 0;
	/**
	 * Column of the previous sort; starting at -1 means the first sort always starts at order 0.
	 */
	private int lastSortId = -1;
	/**
	 * 0 sorts ascending and 1 descending in onFlashChanged; it is also handed to
	 * tableLayout.setTurn before each list request.
	 */
	private byte sortOrder = 0;

	/**
	 * Requests page 1200's list as one 2955 block with 101 and sortField, followed by zeroed bytes
	 * and shorts. The packet goes to both sendRequestWithDialog and sendRequest, and the writer is
	 * closed only after both have it.
	 */
	private void requestIndexList() {
		PacketWriter p = new PacketWriter(2955);
		p.writeShort(101);
		p.writeShort(sortField);
		p.writeByte(0);
		p.writeByte(0);
		p.writeShort(0);
		p.writeShort(0);
		RequestPacket pk = new RequestPacket(p, pageId);
		sendRequestWithDialog(pk, true);
		sendRequest(pk);
		p.close();
	}

	/**
	 * Page 1300 sends two blocks in one packet: a 2955 list block like requestIndexList's but
	 * starting with 17, and a 2964 block with 0 and 10. onResponse fills columns 0 to 13 and the
	 * code column from the first reply, and columns 14 to 19 from the second.
	 */
	private void requestIndexAndStockList() {

		PacketWriter[] p = new PacketWriter[2];
		p[0] = new PacketWriter(2955);
		p[0].writeShort(17);
		p[0].writeShort(sortField);
		p[0].writeByte(0);
		p[0].writeByte(0);
		p[0].writeShort(0);
		p[0].writeShort(0);

		p[1] = new PacketWriter(2964);
		p[1].writeShort(0);
		p[1].writeShort(10);

		RequestPacket pk = new RequestPacket(p, pageId);
		sendRequestWithDialog(pk, true);
		sendRequest(pk);
	}

	/**
	 * Page 1110 uses latestHeaders, clickable columns and GlobalState.tableRect; any other page
	 * uses screenRect and an index bar with item 1 selected for 1300 and item 0 otherwise. Both
	 * rects are read here, so onPreCreate must have run first, and headers must be set before any
	 * response arrives because onResponse sizes its arrays from it.
	 */
	public void initPopup() {
		setContentView(ResourceIds.LayoutIds.stockListScreen);
		tableLayout = (TableLayout) findViewById(ResourceIds.StringIds.stockListTable);

		setFatherLayout(findViewById(ResourceIds.StringIds.stockListFather));
		CustomTitle customTitle = (CustomTitle) findViewById(ResourceIds.StringIds.stockListTitle);

		String type = null;
		if (pageId == 1110) {
			headers = latestHeaders;
			type = "最新浏览";
			tableLayout.setCanClick(clickable);
			tableLayout.setHeadColum(0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
			params.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
			tableLayout.setLayoutParams(params);
		} else if (pageId == 1300) {
			headers = indexHeaders;
			tableLayout.setCanClick(null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenRect.getWidth(), screenRect.getHeight());
			params.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);
			tableLayout.setLayoutParams(params);
			LinearLayout flashLayout = (LinearLayout) findViewById(ResourceIds.StringIds.stockListIndexBar);
			indexBar = new GalleryPanel(this, indexNames);
			indexBar.bindContainer(flashLayout);
			indexBar.applyLayout(GlobalState.indexBarRect);
			indexBar.show();
			indexBar.select(1);
			type = "重点指数";
		} else {
			// Fourteen columns for page 1200; onResponse writes the code into the last of them,
			// index 13, through headers.length - 1.
			headers = new String[] { "名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额",
					"最高", "最低", "振幅", "涨速", "量比", "委比", "代码" };
			tableLayout.setCanClick(null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenRect.getWidth(), screenRect.getHeight());
			params.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);
			tableLayout.setLayoutParams(params);
			LinearLayout flashLayout = (LinearLayout) findViewById(ResourceIds.StringIds.stockListIndexBar);
			indexBar = new GalleryPanel(this, indexNames);
			indexBar.bindContainer(flashLayout);
			indexBar.applyLayout(GlobalState.indexBarRect);
			indexBar.show();
			indexBar.select(0);
			type = "大盘指数";
		}

		tableLayout.setHeaders(headers);
		tableLayout.setScroll(true);
		buildHeadColumnCodes();
		tableLayout.setStockName(type);
		customTitle.setTitle(type);
		bottomFrame = (LXBottomFrame) findViewById(ResourceIds.StringIds.stockListBottomFrame);

		taskBar = (TaskBar) findViewById(ResourceIds.StringIds.stockListTaskBar);
		taskBar.setLeftId(-1);
		taskBar.setRightId(5);

		// orientation is 0 in portrait (see onConfigurationChanged), so any other value hides the
		// bottom frame and task bar.
		if (orientation != 0) {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Runs for page 1110 only. Example: checks {true, false, true} with ids {a, b, c} give codes
	 * {0, a, c, 0} and a count of 3; if c equals sortColumn, sortColumn becomes 3, which is c's
	 * position in the full hot key list plus one and not its compacted slot 2. Unused trailing
	 * slots stay 0.
	 */
	public void buildHeadColumnCodes() {
		if (pageId == 1110) {
			headColumnCodes = new byte[GlobalState.hotkeyChecks2.length + 1];

			headColumnCodes[0] = 0;
			int codeIndex = 0;

			for (int i = 0; i < GlobalState.hotkeyChecks2.length; i++) {
				if (GlobalState.hotkeyChecks2[i]) {
					codeIndex++;
					headColumnCodes[codeIndex] = GlobalState.hotkeyIds2[i];

					if (GlobalState.hotkeyIds2[i] == sortColumn) {
						// 如果系统排序列也是最新浏览的某列，则sortColumn的值重新计算。
						sortColumn = (i + 1);
						tableLayout.setHeadColum(sortColumn);
					}

				}
			}
			headColumnCount = codeIndex + 1;
			tableLayout.setSortKeys(headColumnCodes, headColumnCount);
		}
	}

	public void resetSortColumn() {
		sortColumn = 0;
		tableLayout.setHeadColum(0);
	}

	@Override
	public void setupViews() {
		// The intent's screenId picks the page, but a saved state written by onSaveInstanceState
		// takes precedence, so a recreated screen stays on the same page.
		pageId = getIntent().getExtras().getInt("screenId");
		if (savedState != null) {
			pageId = savedState.getInt("screenId");
		}
		// Any other screenId builds no menu and no layout and sends nothing.
		switch (pageId) {
		case 1110:
			tabAdapter = new PopupMenu(this, 2, tabIds, tabNames);
			initPopup();
			requestStockList(true);
			break;
		case 1200:
			tabAdapter = new PopupMenu(this, 2,
					StockConstants.shortMenuIcons,
					StockConstants.shortMenuNames);
			initPopup();
			requestIndexList();
			break;
		case 1300:
			tabAdapter = new PopupMenu(this, 2,
					StockConstants.shortMenuIcons,
					StockConstants.shortMenuNames);
			initPopup();
			requestIndexAndStockList();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMenuItem(int paramInt) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onResponse(Response response) {
		// data and textColor stay null unless this response carries a 2955 block, and the 2964
		// branch relies on that to skip decoding.
		String[][] data = (String[][]) null;
		int[][] textColor = (int[][]) null;
		int i = 0;
		// priceRound keeps the value read from the last 2955 row, and the 2964 branch formats its
		// prices with it; 2 applies when no row was read.
		int priceRound = 2;

		byte[] content = response.getBytes(2955);
		if (content != null) {
			PacketReader reader = new PacketReader(content);

			// Header: a skipped short, the bit mask of optional row fields, the total count passed
			// to setAllLength, and the row count.
			reader.readUnsignedShort();
			int dataFlag = reader.readUnsignedShort(); // 数据的标志位
			int all = reader.readUnsignedShort();
			int rows = reader.readUnsignedShort();
			// Every row reads two strings and more than twenty fixed bytes, so a count above the
			// payload length is dropped to zero rows; readUnsignedShort already rules out
			// negatives.
			if (rows < 0 || rows > content.length) {
				rows = 0;
			}

			// These arrays are replaced on each 2955 block, so names and sortValues describe the
			// latest reply.
			data = new String[rows][headers.length];
			names = new String[rows];
			textColor = new int[rows][headers.length];
			sortValues = new long[rows][headers.length];
			tableLayout.setMoreInfo(false);
			tableLayout.setAllLength(all);
			// On page 1110 n is rows - 1, so Math.abs(i - n) stores rows in reverse: with 3 rows,
			// reads 0, 1 and 2 land in slots 2, 1 and 0. Elsewhere n is 0 and order is kept, which
			// the 2964 branch depends on when it writes row i.
			int n = 0;
			if (pageId == 1110) {
				n = rows - 1;
			}
			for (i = 0; i < rows; i++) {

				// 代码和名称
				names[Math.abs(i - n)] = reader.readString();
				data[Math.abs(i - n)][0] = reader.readString();
				// Name colour is fixed here, unless the stop flag below turns it white.
				textColor[Math.abs(i - n)][0] = -25600;
				sortValues[Math.abs(i - n)][0] = 0;

				// Each row continues with price decimals, a skipped status byte, six fixed ints,
				// then optional fields in a fixed order.
				priceRound = reader.readByte();
				reader.readByte(); // 状态
				// 股票前一天的价格
				int lastclose = reader.readInt();
				int open = reader.readInt(); // 股票今日的价格
				// 股票当前的价格
				int close = reader.readInt();
				int high = reader.readInt(); // 股票的最高价格
				int low = reader.readInt(); // 股票的最低价格
				int money = reader.readInt(); // 股票中的资金
				int volume = 0;
				int turnoverRatio = 0;
				int commissionRatio = 0;
				int stopFlag = 0;
				int peRatio = 0;
				int pbRatio = 0;
				// An optional field is present only when its dataFlag bit is set, and the fields
				// must be read in this order (bits 0, 3, 4, 5, 6, 7, 8) or every later read
				// shifts; an absent field stays 0. Bits 1 and 2 are not consulted.
				if (((dataFlag >>> 0) & 1) != 0) {
					// Bit 0 carries an extra short before volume that is read and discarded to keep
					// the stream aligned.
					reader.readUnsignedShort();
					volume = reader.readInt();
				}
				if (((dataFlag >>> 3) & 1) != 0) {
					turnoverRatio = reader.readUnsignedShort();
				}
				if (((dataFlag >>> 4) & 1) != 0) {
					commissionRatio = reader.readUnsignedShort();
				}
				int circulate_ashare = 0;
				int total_ashare = 0;
				if (((dataFlag >>> 5) & 1) != 0) {
					// readShort is signed, unlike the unsigned ratios above, so this value and
					// total_ashare can be negative.
					circulate_ashare = reader.readShort();
				}
				if (((dataFlag >>> 6) & 1) != 0) {
					total_ashare = reader.readShort();
				}

				if (((dataFlag >>> 7) & 1) != 0) {
					stopFlag = reader.readByte(); // 停牌标志
				}
				if (((dataFlag >>> 8) & 1) != 0) {
					peRatio = reader.readSignedInt();
					pbRatio = reader.readSignedInt();
				}

				// Page 1110 also fills a sort key for every column so onFlashChanged can sort on
				// any of them. Prices pass 10 to the power priceRound, 100 when priceRound is 2,
				// and money is multiplied by 10000 as a long in both its text and its key.
				if (pageId == 1110) {
					data[Math.abs(i - n)][1] = PriceFormat.formatPrice(close,
							priceRound);
					textColor[Math.abs(i - n)][1] = PriceFormat.priceColor(
							close, lastclose);
					sortValues[Math.abs(i - n)][1] = PriceFormat.scaleValue(close,
							(int) Math.pow(10, priceRound));
					data[Math.abs(i - n)][2] = PriceFormat.formatPercent(close,
							lastclose);
					textColor[Math.abs(i - n)][2] = textColor[Math.abs(i - n)][1];
					sortValues[Math.abs(i - n)][2] = PriceFormat.scaleValue(close,
							lastclose);
					data[Math.abs(i - n)][3] = PriceFormat.formatChange(close,
							lastclose, priceRound);
					textColor[Math.abs(i - n)][3] = textColor[Math.abs(i - n)][1];
					sortValues[Math.abs(i - n)][3] = PriceFormat.scaleValue(close
							- lastclose, (int) Math.pow(10, priceRound));
					data[Math.abs(i - n)][4] = PriceFormat.formatPrice(
							lastclose, priceRound);
					textColor[Math.abs(i - n)][4] = Color.WHITE;
					sortValues[Math.abs(i - n)][4] = PriceFormat.scaleValue(
							lastclose, (int) Math.pow(10, priceRound));
					data[Math.abs(i - n)][5] = Functions
							.formatVolume(PriceFormat.toVolume(volume));
					textColor[Math.abs(i - n)][5] = Color.YELLOW;
					sortValues[Math.abs(i - n)][5] = PriceFormat.toVolume(volume);
					data[Math.abs(i - n)][6] = Functions
							.formatVolume(PriceFormat.toVolume(money) * 10000L);
					textColor[Math.abs(i - n)][6] = Color.CYAN;
					sortValues[Math.abs(i - n)][6] = PriceFormat.toVolume(money)
							* 10000L;
					data[Math.abs(i - n)][7] = PriceFormat.formatPrice(open,
							priceRound);
					textColor[Math.abs(i - n)][7] = PriceFormat.priceColor(
							open, lastclose);
					sortValues[Math.abs(i - n)][7] = PriceFormat.scaleValue(
							open, (int) Math.pow(10, priceRound));
					data[Math.abs(i - n)][8] = PriceFormat.formatPrice(high,
							priceRound);
					textColor[Math.abs(i - n)][8] = PriceFormat.priceColor(
							high, lastclose);
					sortValues[Math.abs(i - n)][8] = PriceFormat.scaleValue(high,
							(int) Math.pow(10, priceRound));
					data[Math.abs(i - n)][9] = PriceFormat.formatPrice(low,
							priceRound);
					textColor[Math.abs(i - n)][9] = PriceFormat.priceColor(low,
							lastclose);
					sortValues[Math.abs(i - n)][9] = PriceFormat.scaleValue(low,
							(int) Math.pow(10, priceRound));
					data[Math.abs(i - n)][10] = PriceFormat.formatSwing(
							high - low, lastclose);
					textColor[Math.abs(i - n)][10] = Color.WHITE;
					sortValues[Math.abs(i - n)][10] = PriceFormat.scaleValue(high
							- low, lastclose);
					data[Math.abs(i - n)][11] = PriceFormat
							.formatPrice(circulate_ashare);
					// Signed fields are shifted by 10000 and compared against 10000, which orders
					// them the same as the raw value against zero: -5 becomes 9995 against 10000.
					textColor[Math.abs(i - n)][11] = PriceFormat.priceColor(
							circulate_ashare + 10000, 10000);
					sortValues[Math.abs(i - n)][11] = PriceFormat.scaleValue(
							circulate_ashare + 10000, 10000);
					data[Math.abs(i - n)][12] = PriceFormat
							.formatPrice(commissionRatio);
					textColor[Math.abs(i - n)][12] = Color.YELLOW;
					sortValues[Math.abs(i - n)][12] = PriceFormat.scaleValue(
							commissionRatio + 10000, 10000);
					data[Math.abs(i - n)][13] = PriceFormat.formatPrice(
							turnoverRatio, 2);
					textColor[Math.abs(i - n)][13] = Color.WHITE;
					sortValues[Math.abs(i - n)][13] = turnoverRatio;
					data[Math.abs(i - n)][14] = PriceFormat
							.formatPrice(total_ashare);
					textColor[Math.abs(i - n)][14] = PriceFormat.priceColor(
							total_ashare + 10000, 10000);
					sortValues[Math.abs(i - n)][14] = PriceFormat.scaleValue(
							total_ashare + 10000, 10000);

					data[Math.abs(i - n)][15] = PriceFormat.formatPrice(peRatio);
					textColor[Math.abs(i - n)][15] = Color.YELLOW;
					sortValues[Math.abs(i - n)][15] = PriceFormat.scaleValue(peRatio + 10000, 10000);

					data[Math.abs(i - n)][16] = PriceFormat.formatPrice(pbRatio);
					textColor[Math.abs(i - n)][16] = Color.WHITE;
					sortValues[Math.abs(i - n)][16] = PriceFormat.scaleValue(pbRatio + 10000, 10000);

					// A stop flag of 1 recolours the name white.
					if (stopFlag == 1) {
						textColor[Math.abs(i - n)][0] = Color.WHITE;
					}

					data[Math.abs(i - n)][17] = names[Math.abs(i - n)];
					textColor[Math.abs(i - n)][17] = Color.YELLOW;
					sortValues[Math.abs(i - n)][17] = 0;
				} else {
					data[Math.abs(i - n)][1] = PriceFormat.formatPrice(close,
							priceRound);
					textColor[Math.abs(i - n)][1] = PriceFormat.priceColor(
							close, lastclose);
					data[Math.abs(i - n)][2] = PriceFormat.formatChangePercent(close,
							lastclose);
					textColor[Math.abs(i - n)][2] = textColor[Math.abs(i - n)][1];
					data[Math.abs(i - n)][3] = PriceFormat.formatChange(close,
							lastclose, priceRound);
					textColor[Math.abs(i - n)][3] = textColor[Math.abs(i - n)][1];
					data[Math.abs(i - n)][4] = PriceFormat.formatPrice(
							lastclose, priceRound);
					textColor[Math.abs(i - n)][4] = Color.WHITE;
					data[Math.abs(i - n)][5] = Functions
							.formatVolume(PriceFormat.toVolume(volume));
					textColor[Math.abs(i - n)][5] = Color.YELLOW;
					data[Math.abs(i - n)][6] = Functions
							.formatVolume(PriceFormat.toVolume(money) * 10000L);
					textColor[Math.abs(i - n)][6] = Color.CYAN;
					data[Math.abs(i - n)][7] = PriceFormat.formatPrice(open,
							priceRound);
					textColor[Math.abs(i - n)][7] = PriceFormat.priceColor(
							open, lastclose);
					data[Math.abs(i - n)][8] = PriceFormat.formatPrice(high,
							priceRound);
					textColor[Math.abs(i - n)][8] = PriceFormat.priceColor(
							high, lastclose);
					data[Math.abs(i - n)][9] = PriceFormat.formatPrice(low,
							priceRound);
					textColor[Math.abs(i - n)][9] = PriceFormat.priceColor(low,
							lastclose);
					data[Math.abs(i - n)][10] = PriceFormat.formatSwingPlain(
							high - low, lastclose);
					textColor[Math.abs(i - n)][10] = Color.WHITE;
					data[Math.abs(i - n)][11] = PriceFormat
							.formatPrice(circulate_ashare);
					textColor[Math.abs(i - n)][11] = PriceFormat.priceColor(
							circulate_ashare + 10000, 10000);
					data[Math.abs(i - n)][12] = PriceFormat.formatPrice(
							turnoverRatio, 2);
					textColor[Math.abs(i - n)][12] = Color.WHITE;
					data[Math.abs(i - n)][13] = PriceFormat
							.formatPrice(total_ashare);
					textColor[Math.abs(i - n)][13] = PriceFormat.priceColor(
							total_ashare + 10000, 10000);
					// headers.length - 1 is 13 on page 1200 and 20 on page 1300.
					data[Math.abs(i - n)][headers.length - 1] = names[Math
							.abs(i - n)];
					textColor[Math.abs(i - n)][headers.length - 1] = Color.YELLOW;

					if (stopFlag == 1) {
						textColor[Math.abs(i - n)][0] = Color.WHITE;
					}
				}
			}
			// Page 1300 shows nothing yet because its rows are completed by the 2964 block below,
			// which calls addRows itself.
			if (pageId != 1300) {
				tableLayout.setSendId(sendId);
				// addRows gets 0 only when the table already has rows from the same send id, and 1
				// otherwise.
				boolean isMore = sendId == lastSendId
						&& tableLayout.getDataLen() > 0;
				tableLayout.addRows(isMore ? 0 : 1, data, textColor);
				tableLayout.setPageable(false);
				lastSendId = sendId;
			}
		}

		// 2964 block: a total count, a returned count, then per entry one string and nine ints;
		// each one is read, used or not, to keep the stream aligned.
		byte[] data2964 = response.getBytes(2964);
		if (data2964 != null) {
			PacketReader reader = new PacketReader(data2964);
			int allNum = reader.readInt(); // 总数
			int numGet = reader.readInt(); // 本次返回个数
			// Decodes only when the same response also carried a 2955 block and the page has the
			// 21 index columns; the count is clamped to the rows already built, so row i always
			// exists.
			if (data == null || headers.length < 20) {
				numGet = 0;
			} else if (numGet > data.length) {
				numGet = data.length;
			}

			tableLayout.setMoreInfo(false);
			tableLayout.setAllLength(allNum);
			// Fills columns 14 to 19 of row i, matching the unreversed row order used by pages
			// other than 1110.
			for (i = 0; i < numGet; i++) {
				reader.readString();
				int lDate = reader.readInt();
				reader.readInt();
				int close = reader.readInt();
				reader.readInt();
				int metricTotal = reader.readInt();
				int marketValue = reader.readInt();
				int stocksRatio = reader.readInt();
				int priceAverage = reader.readInt();
				reader.readInt();
				
				data[Math.abs(i - 0)][14] = PriceFormat.formatPrice(priceAverage);
				textColor[Math.abs(i - 0)][14] = Color.WHITE;
				
				data[Math.abs(i - 0)][15] = PriceFormat.formatPrice(metricTotal, priceRound);
				textColor[Math.abs(i - 0)][15] = Color.WHITE;
				
				data[Math.abs(i - 0)][16] = PriceFormat.formatPrice(marketValue, 2);
				textColor[Math.abs(i - 0)][16] = Color.WHITE;
				
				data[Math.abs(i - 0)][17] = PriceFormat.formatPrice(stocksRatio, 2);
				textColor[Math.abs(i - 0)][17] = Color.WHITE;
				
				data[Math.abs(i - 0)][18] = PriceFormat.formatPrice(close, priceRound);
				textColor[Math.abs(i - 0)][18] = Color.WHITE;
				
				data[Math.abs(i - 0)][19] = PriceFormat.formatDay(lDate);
				textColor[Math.abs(i - 0)][19] = Color.WHITE;
			}
			// The table is updated even when numGet was forced to 0, so page 1300's 2955 rows
			// still reach it through this call.
			tableLayout.setSendId(sendId);
			boolean isMore = sendId == lastSendId
					&& tableLayout.getDataLen() > 0;
			tableLayout.addRows(isMore ? 0 : 1, data, textColor);
			tableLayout.setPageable(false);
			lastSendId = sendId;
		}

		// 2963 block: after a short and two bytes come hour, minute and second, stored globally.
		byte[] second = response.getBytes(2963);
		if (second != null) {
			PacketReader in = new PacketReader(second);

			in.readUnsignedShort();
			in.readByte();
			in.readByte();
			GlobalState.tradeHour = in.readByte();
			GlobalState.tradeMinute = in.readByte();
			GlobalState.tradeSecond = in.readByte();

			// 9:00-15:30 以外
			if (GlobalState.tradeHour < 9 || GlobalState.tradeHour > 15
					|| GlobalState.tradeHour == 15 && GlobalState.tradeMinute >= 30) {
				queueRequest(this.pendingRequest);
			}
		}
	}

	@Override
	public void onError(Exception e) {
	}

	/**
	 * The request sends the saved code list, so row order follows GlobalState.recentStocks, which
	 * onFlashChanged rewrites after a sort.
	 */
	public void requestStockList(boolean showDialog) {
		// The previous packet goes to queueRequest before the new one replaces pendingRequest at
		// the end.
		queueRequest(this.pendingRequest);
		tableLayout.setTurn(sortOrder);
		PacketWriter[] p = new PacketWriter[2];

		p[0] = new PacketWriter(2955);
		p[0].writeShort(106);
		p[0].writeShort(requestField);
		// Writes the codes in their current order; after the clear menu item this is an empty
		// list, and it is still sent.
		p[0].writeStrings(GlobalState.recentStocks);

		// An empty 2963 block rides along; its reply is where onResponse reads the trading time.
		p[1] = new PacketWriter(2963);
		RequestPacket pk = new RequestPacket(p, pageId);

		sendRequestWithDialog(pk, showDialog);
		sendRequest(pk);

		pendingRequest = pk;
	}

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onPageChanged(int index) {
		// index is the chosen menu item's position, which on page 1110 follows tabNames.
		switch (index) {
		case 0:
			// bundle is declared here, but its scope is the whole switch, so later cases assign it
			// without redeclaring it.
			Bundle bundle = new Bundle();
			// On another page, item 0 opens page 1110; on page 1110 it empties and saves the
			// recent list, clears the table and reloads without a dialog.
			if (pageId != 1110) {
				bundle.putInt("screenId", 1110);
				launchScreenWithBundle(StockListScreen.class, bundle);
			} else {
				GlobalState.recentStocks = new Vector();
				Functions.saveLaterStockList();
				tableLayout.clearData();
				requestStockList(false);
			}
			break;
		case 1:
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			// Items 1 to 4, 6 and 7 call finishAllExcept(1000) before launching; items 0 and 5 do
			// not.
			finishAllExcept(1000);
			launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
			break;
		case 2:
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			finishAllExcept(1000);
			launchScreenWithBundle(FutruesScreen.class, bundle);
			break;

		case 3:
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			finishAllExcept(1000);
			launchScreenWithBundle(FundListScreen.class, bundle);
			break;
		case 4:
			// The world market screen opens only when openNewsIfAllowed returns true.
			if (Functions.openNewsIfAllowed(1, this)) {
				bundle = new Bundle();
				bundle.putInt("screenId", 5002);
				finishAllExcept(1000);
				launchScreenWithBundle(WorldMarketScreen.class, bundle);
			}

			break;

		case 5:
			launchScreen(HKMarketScreen.class);

			break;

		case 6:
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			finishAllExcept(1000);
			launchScreenWithBundle(BondScreen.class, bundle);
			break;

		case 7:
			finishAllExcept(1000);
			launchScreen(StockMineListScreen.class);
			break;
		}
	}

	@Override
	public void showPopupWindow() {
		// Shows the adapter built in setupViews for this page.
		setPopupAdapter(GlobalState.screenWidth, 158, tabAdapter);

		super.showPopupWindow();
	}

	@Override
	public void onPreCreate() {
		// The value is global and computed only while it is 0, so the first screen to get here
		// sets it for the others.
		if (GlobalState.taskBarHeight == 0) {
			GlobalState.taskBarHeight = (int) (PriceFormat.fontHeight * GlobalState.density) + 4;
		}

		// Portrait subtracts the bottom frame and task bar, while landscape keeps the full height
		// below topMargin; screenRect also leaves unitHeight * 30 / 100 for the index bar. For
		// example, screenHeight 800, bottomFrameHeight 60, taskBarHeight 30, topMargin 40 and
		// unitHeight 100 give a table height of 670 and a screenRect height of 640.
		if (orientation == 0) {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight - GlobalState.topMargin);

			int tableHeight = GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight
					- GlobalState.unitHeight * 30 / 100 - GlobalState.topMargin;
			screenRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					tableHeight);
		} else {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.topMargin);

			screenRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.unitHeight * 30 / 100 - GlobalState.topMargin);
		}

		// The index bar starts 10 above screenRect's bottom, so the two overlap; with the numbers
		// above, its top is 40 + 640 - 10 = 670.
		GlobalState.indexBarRect = new ScreenRect(0, screenRect.getTop() + screenRect.getHeight() - 10,
				GlobalState.screenWidth, GlobalState.unitHeight * 30 / 100);
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onFlashChanged(int columnId) {
		Functions.printDebug("seqtable id = " + columnId);

		if (sortValues != null) {

			// A new column starts at order 0; the same column again toggles between 0 and 1.
			sortColumn = columnId;
			if (columnId != lastSortId) {
				sortOrder = 0;
			} else {
				sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
			}

			lastSortId = columnId;

			long t;
			String strValue;

			// Bubble sort on the chosen column's keys, with names swapped in step, because the
			// reordered names are what the next request sends.
			for (int i = 0; i < sortValues.length - 1; i++) {
				for (int j = 0; j < sortValues.length - i - 1; j++) {
					// Order 1 swaps when the upper key is smaller, giving descending keys; order 0
					// swaps when it is larger, giving ascending keys. Equal keys never swap, so
					// ties keep their order.
					if (((sortOrder == 1) && (sortValues[j][columnId] < sortValues[j + 1][columnId]))
							|| ((sortOrder == 0) && (sortValues[j][columnId] > sortValues[j + 1][columnId]))) {
						t = sortValues[j][columnId];
						sortValues[j][columnId] = sortValues[j + 1][columnId];
						sortValues[j + 1][columnId] = t;

						strValue = names[j];
						names[j] = names[j + 1];
						names[j + 1] = strValue;
					}
				}
			}

			// The sorted codes replace the global recent list, and the screen refetches in that
			// order with send ids reset and the table cleared.
			GlobalState.recentStocks = new Vector();
			for (int i = 0; i < names.length; i++) {
				GlobalState.recentStocks.add(names[i]);
			}
			sendId = 0;
			lastSendId = 0;
			tableLayout.resetScrollY();
			tableLayout.clearData();
			requestStockList(true);
		}
	}

	@Override
	public void onScrollChanged(int scrollX) {
		// scrollX is the index bar position: 0 and 1 switch to pages 1200 and 1300 unless already
		// there, and 2 opens world market screen 5001; each launch finishes this screen.
		if(scrollX == 0 && pageId != 1200) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1200);
			launchScreenWithBundle(StockListScreen.class, bundle);
			finish();
		} else if(scrollX == 1 && pageId != 1300) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1300);
			launchScreenWithBundle(StockListScreen.class, bundle);
			finish();
		} else if(scrollX == 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 5001);
			launchScreenWithBundle(WorldMarketScreen.class, bundle);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Opens the minute screen for the selected row, passing its code, its name, its index and
		// the full code list through GlobalState; a selection outside the list does nothing.
		Vector code = tableLayout.getCode();
		if (code != null) {
			int selection = tableLayout.getSelection();
			int hqLen = code.size();
			if (selection >= 0 && selection < hqLen) {
				GlobalState.pendingStockCode = (String) code.elementAt(selection);
				GlobalState.pendingStockName = ((String[]) tableLayout.getData().elementAt(selection))[0];
				GlobalState.stockIndex = selection;
				GlobalState.stockCodes = new String[hqLen];
				for (int i = 0; i < code.size(); i++) {
					GlobalState.stockCodes[i] = (String) code.elementAt(i);
				}

				launchScreen(MinuteScreen.class);

				MinuteScreen.setParentScreen(this);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);

		// Android's ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so this stores 0 for
		// portrait and 1 for landscape.
		orientation = arg0.orientation - 1;
		Functions.printDebug("orientation = " + orientation);
		updateScreenMetrics();

		onPreLoad();
		// onPreCreate recomputes screenRect and GlobalState.tableRect for the new size before the
		// table is placed below.
		onPreCreate();
		dismissPopup();

		if (arg0.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomFrame.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		// indexBar is created only in initPopup's non-1110 branches, so it is touched only for
		// pages 1300 and 1200; page 1110 goes back to GlobalState.tableRect.
		if (pageId == 1300) {
			indexBar.applyLayout(GlobalState.indexBarRect);
			indexBar.select(1);
			tableLayout.setRect(screenRect);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenRect.getWidth(), screenRect.getHeight());
			params.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);
			tableLayout.setLayoutParams(params);
		} else if (pageId == 1200) {
			indexBar.applyLayout(GlobalState.indexBarRect);
			indexBar.select(0);

			tableLayout.setRect(screenRect);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenRect.getWidth(), screenRect.getHeight());
			params.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);
			tableLayout.setLayoutParams(params);
		} else {
			tableLayout.setRect(GlobalState.tableRect);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
			params.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
			tableLayout.setLayoutParams(params);
		}

		tableLayout.resetScrollY();
		tableLayout.updateDataBounds();
		tableLayout.updateScrollLimits();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();

			break;
		case KeyEvent.KEYCODE_BACK:
			// With one window or none left on the stack, back shows dialog 0 instead of finishing.
			if (GlobalState.windowStack.size() <= 1) {
				showDialog(0);
			} else
				finish();

			break;
		// This is the last case, so no break is needed.
		case KeyEvent.KEYCODE_SEARCH:
		    launchScreen(SearchStockScreen.class);
	    }

		// Returns false for every key, including the ones handled above.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Read back by setupViews when the screen is recreated.
		bundle.putInt("screenId", pageId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Consumes every touch event that reaches the screen itself.
		return true;
	}

	@Override
	public void refreshMetrics() {
		// Only page 1110 has hot key columns to rebuild; it then resets the horizontal scroll and
		// recomputes the table's bounds and limits.
		if (pageId == 1110) {
			buildHeadColumnCodes();
			tableLayout.resetScrollX();
			tableLayout.updateDataBounds();
			tableLayout.updateScrollLimits();
		}
	}
}
