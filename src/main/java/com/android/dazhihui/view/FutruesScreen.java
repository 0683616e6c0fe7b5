/*
 * Runs a two-stage market browser. It first fetches a category tree with request 2937 and flattens
 * it into the parallel vectors pageLists and pageRows. It then shows one level at a time in a
 * ListView, pushing each page index shown (or -1 for a table screen) on navStack so the back key
 * can walk up again. Picking a row opens either a deeper category page or a sortable TableLayout
 * screen that pages quotes with request 2938, or a detail table fed by a combined 2955/2963
 * request. onResponse turns each block into row text and colour arrays for the table, and after a
 * new page window it asks once more so the table is refreshed in place. beginId, lastBeginId,
 * pageSize, sortType and turn are shared paging state that the sort, paging and gallery handlers
 * reset or move before each request.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTypeConfig;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

/**
 * 股指期货行情界面
 */
public class FutruesScreen extends WindowsManager {
    /**
     * Offsets inside each row's group of ROW_STRIDE ints in a pageRows array, so row r starts at
     * ROW_STRIDE*r and row 2's code sits at 12. As parseRowBlock stores them, ROW_TYPE holds the
     * second byte read per row and ROW_KIND the first.
     */
    private static int ROW_FLAG = 0;
    private static int ROW_TYPE = 1;
    private static int ROW_CODE = 2;
    private static int ROW_SLOT = 3;
    private static int ROW_KIND = 4;
    private static int ROW_STRIDE = 5;
    /**
     * Next slot number handed to a nested row while parsing. It is static, so every instance
     * shares it, and requestMarketList resets it to zero before each tree is fetched.
     */
    private static int slotCounter;
    /**
     * Last key pressed: set in onKeyDown and cleared to 0 in onKeyUp.
     */
    int keyCode;
    private CustomTitle titleBar;
    private ListView listView;
    private GalleryPanel popupMenu;
    private LXBottomFrame bottomFrame;
    private TaskBar taskBar;
    /**
     * pageLists and pageRows are parallel: index k holds the names and the packed row ints of one
     * parsed block. A block is appended only once its own parse (children included) finishes, so
     * the root block is always the last element.
     */
    private Vector pageLists;
    private Vector pageRows;
    /**
     * Stack of pageLists indices shown in the list, with -1 pushed when a table screen opens. Its
     * top is the page whose rows onCategoryClick reads, and the back key pops it.
     */
    private Vector navStack;
    /**
     * Slot of the nested row last clicked, or -1 at start and after a plain row is clicked.
     */
    private int selectedIndex;
    private TableLayout table;
    /**
     * Value 2 is also used, for the detail table that requestPage routes to requestStockPage.
     */
    private int tableMode;//0短表     1完表
    private PopupMenu keyMenu = null;
    /**
     * The 2938 parser sizes each row by headersFull (15) or headersShort (13), so a header added
     * here needs the matching column filled there.
     */
    String[] headersFull = { "名称", "最新", "涨幅%", "涨跌", "昨收", "日增", "总手", "持仓", "结算", "今开", "最高", "最低", "昨持仓", "昨结算", "代码"};
    String[] headersShort = { "名称", "最新", "涨幅%", "涨跌", "昨收", "总手", "结算", "今开", "最高", "最低", "昨持仓", "昨结算", "代码"};
    String[] sortLabels = { "涨幅", "最新价", "总手", "持仓", "日增" };
    String[] quickLabels = { "涨幅", "最新价", "总手" };
    /**
     * Code and type of the rows being listed; marketId goes into every 2938 request and listType
     * picks tableMode.
     */
    private int marketId;
    private int listType;
    /**
     * List position last clicked; onResponse falls back to it when no ListView is bound.
     */
    private int clickedPosition;
    private ScreenRect listRect;
private MarketTypeConfig dataManager;
    boolean[] clickableFull = new boolean[] {   false, true, true, false,
    false, true, true, true, false, false };

boolean[] clickableShort = new boolean[] {    false, true, true, false,
    false, true, false, false };

boolean[] clickableDetail = new boolean[] {    false, true, true, false,
    false, true, true, false, false, false,
    true, true, true, true, true,
    true,true };

/**
 * Eighteen columns for mode 2; the 2955 parser writes indexes 0 to 17 in this order, with the code
 * last.
 */
String[] headersDetail = new String[] {    "名称", "最新",  "涨幅%", "涨跌",
    "昨收", "成交量", "成交额", "开盘",
    "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"};

private String title = "";
private String stockName2 = "";
/**
 * First string of each row in the last 2938 page, in received order, also copied into the last
 * column.
 */
private String[] rowNames = null;
/**
 * sortType and turn go into every page request; onFlashChanged flips turn when the same sort is
 * chosen twice.
 */
private int sortType = 0;
private byte turn = 0;
/**
 * Rows per request: preferredPageSize on a fresh list screen, 10 after paging in onCommand;
 * requestStockPage sends nothing while it is 0.
 */
private int pageSize = 0;
/**
 * beginId is the first row asked for; lastBeginId is the beginId of the last handled response, and
 * comparing them tells an in-place refresh from a new window.
 */
private int beginId = 0;
private int lastBeginId = 0;
/**
 * currentItems also feeds the gallery; when null or empty, the table takes the whole listRect
 * instead of contentRect.
 */
private String []currentItems;//当前级标题
private String []categoryNames;// 前级标题


		/**
		 * The reset has to come before the reply is parsed, because parseRowBlock numbers nested
		 * rows from slotCounter. Request 2937 carries no body and is sent with id 0x1004, the same
		 * value as the root category page id 4100.
		 */
		private void requestMarketList() {
		slotCounter = 0;
		PacketWriter writer = new PacketWriter(2937);
		sendRequestWithDialog(new RequestPacket(writer, 0x1004), false);

		writer.close();
	}



		/**
		 * Mode 2 goes to the detail request; otherwise 2938 carries marketId, turn, sortType,
		 * beginId and pageSize, with turn ahead of sortType, the reverse of the 2955 order.
		 */
		private void requestPage(boolean dialog) {
		if (this.tableMode == 2) {
			requestStockPage(dialog);
		} else {
			this.table.setTurn(this.turn);
			PacketWriter writer = new PacketWriter(2938);
			writer.writeShort(this.marketId);
			writer.writeByte(this.turn);
			writer.writeByte(this.sortType);
			writer.writeShort(this.beginId);
			writer.writeShort(this.pageSize);
			RequestPacket request = new RequestPacket(writer, this.pageId);
			sendRequestWithDialog(request, dialog);
			sendRequest(request);

			writer.close();
		}
	}
		/**
		 * Sends nothing while pageSize is 0. Reads getTypes()[10] from dataManager, so the config
		 * must have loaded first; initPopup loads it.
		 */
		private void requestStockPage(boolean dialog) {
		if (this.pageSize != 0) {
			this.table.setTurn(this.turn);
			queueRequest(pendingRequest);
			PacketWriter[] packets = new PacketWriter[2];
			packets[0] = new PacketWriter(2955);
			packets[0].writeShort(this.dataManager.getTypes()[10]);
			packets[0].writeShort(505);
			packets[0].writeByte(this.sortType);
			packets[0].writeByte(this.turn);
			packets[0].writeShort(this.beginId);
			packets[0].writeShort(this.pageSize);

			// The empty 2963 writer travels in the same RequestPacket as 2955.
			packets[1] = new PacketWriter(2963);
			RequestPacket request = new RequestPacket(packets, this.pageId);
			pendingRequest = request;
			sendRequestWithDialog(request, dialog);

			sendRequest(request);
		}
	}
		/**
		 * Prepares the detail table: loads the config if it is missing, restarts paging at row 0,
		 * titles the screen "<title>-标的股" and clears the table. It does not set tableMode;
		 * onScrollChanged sets 2 right after the call.
		 */
		public void initPopup() {
		if (this.dataManager == null) {
			try {
				// A failed load only prints the stack trace and leaves dataManager null.
				this.dataManager = MarketTypeConfig.MarketTypeLoader.load(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.beginId = 0;
		this.lastBeginId = 0;
		this.stockName2 = "标的股";
		super.setTitle(String.valueOf(this.title) + "-" + this.stockName2);
		this.table.setHeaders(this.headersDetail);
		this.table.setCanClick(this.clickableDetail);
		this.table.clearData();
		this.table.resetScrollAll();
		this.table.setStockName(this.stockName2);
		this.table.setHeadColum(2);
	}
		// 单点刷新
	public void requestRefresh() {
		// Asks for exactly the rows the table now holds: with rows starting at 10 and a length of
		// 30, it sends begin 10 and count 30. Because beginId then equals lastBeginId and the
		// table has rows, the reply replaces them in place.
		PacketWriter writer = new PacketWriter(2938);
		writer.writeShort(this.marketId);
		writer.writeByte(this.turn);
		writer.writeByte(this.sortType);
		writer.writeShort(this.table.getBeginId());
		writer.writeShort(this.table.getDataLen());
		RequestPacket request = new RequestPacket(writer, this.pageId);
		sendRequest(request);
		pendingRequest = request;
	}

	// 绑定窗口资源
	public void bindViews() {
		setContentView(R.layout.business_market);
		setFatherLayout(findViewById(R.id.businessMarket));
		titleBar = (CustomTitle) findViewById(R.id.customTitle);
		listView = (ListView) findViewById(R.id.businessMarketListView);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.requestFocus();
		bottomFrame = (LXBottomFrame) findViewById(R.id.bottomFrame);
		taskBar = (TaskBar) findViewById(R.id.taskBar);

		taskBar.setLeftId(-1);
		taskBar.setRightId(-1);
		

		// orientation is Configuration.orientation minus 1, so 0 is portrait and any other value
		// removes the bottom frame and task bar from the layout.
		if (orientation != 0) {

			this.bottomFrame.setVisibility(View.GONE);
			this.taskBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void setupViews() {
		// The intent must carry extras with "screenId"; if getExtras() returns null, this line
		// throws.
		this.pageId = getIntent().getExtras().getInt("screenId");
		this.selectedIndex = -1;
		if (this.dataManager == null) {
			try {
				this.dataManager = MarketTypeConfig.MarketTypeLoader.load(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (savedState == null) {

		}


		// Popup opened by the MENU key through showPopupWindow.
		this.keyMenu = new PopupMenu(this, 2, StockConstants.shortMenuIcons,
				StockConstants.shortMenuNames);
		// 4100 shows the category list; 65533 opens the index futures table without fetching the
		// tree. Any other id binds no ListView, so onResponse opens the table for clickedPosition,
		// which is 0 at start.
		switch (this.pageId ) {
			case 4100: {
				this.pageId = 4100;
				bindViews();
				this.titleBar.setTitle("商品市场");
				this.pageLists = new Vector();
				this.pageRows = new Vector();
				this.navStack = new Vector();
				this.requestMarketList();
				break;
			}
			
			// This path never creates navStack, so the back key finishes the screen.
			case 65533: {
				showListScreen(this.pageId);
			
				break;
			}
			default: {
				this.pageLists = new Vector();
				this.pageRows = new Vector();
				if (this.navStack == null) {
					this.navStack = new Vector();
				}
				setContentView(R.layout.business_market);
				requestMarketList();
				break;
			}
		}
	}

	/**
	 * Records the position for the onResponse fallback and then navigates from it.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		ItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			clickedPosition = position;
			onCategoryClick(position);
		}
	}

	@Override
	public void handleMenuItem(int itemId) {
		
	}

	@Override
	public void onResponse(Response response) {
		// Reply layout: number of top-level blocks, a string and three bytes that are skipped,
		// then one row count used for every top-level block.
		byte[] data = response.getBytes(2937);
		String []names;
		int categoryCount;
		int categoryLevels;
		if (data != null) {
			PacketReader reader = new PacketReader(data);
			categoryCount = reader.readUnsignedShort();
			reader.readString();
			reader.readByte();
			reader.readByte();
			reader.readByte();
			categoryLevels = reader.readUnsignedShort();
			for (int j = 0; j < categoryCount; ++j) {
				parseRowBlock(reader, categoryLevels);
			}
			// The root is last because children are appended before their parents. It becomes the
			// first navStack entry, and categoryNames keeps pointing at its names.
			int i = this.pageLists.size() - 1;
			this.navStack.addElement(new Integer(i));
			this.categoryNames = (names = (String[]) this.pageLists
					.elementAt(i));
			if (this.listView != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.business_market_row, names);
				this.listView.setAdapter(adapter);
			} else {
				// With no ListView bound (the default setupViews path), the table for
				// clickedPosition opens directly.
				this.showListScreen(clickedPosition);
			}
		}
		data = response.getBytes(2938);
		if (data != null) {

			PacketReader reader = new PacketReader(data);
			int total = reader.readUnsignedShort();
			int count = reader.readUnsignedShort();
			int columnCount = headersFull.length;
			if (this.tableMode == 0) {
				columnCount = headersShort.length;
			}
			String[][] rowDatas = new String[count][columnCount];
			this.rowNames = new String[count];
			int[][] rowColors = new int[count][columnCount];
			
			int offset = 0;
			// Example: beginId 0, count 20 and total 35 gives 20 < 35, so the table is told more
			// rows exist.
			if (count + this.beginId < total) {
				this.table.setMoreInfo(true);
			} else {
				this.table.setMoreInfo(false);
			}
			this.table.setAllLength(total);
			// Index count-1-k keeps received order: for count 3, k=2 writes row 0, k=1 row 1 and
			// k=0 row 2. offset stays 0.
			for (int k = count - 1; k >= 0; --k) {
				this.rowNames[Math.abs(k - (count - 1)) + offset] = reader
						.readString();
				rowDatas[Math.abs(k - (count - 1)) + offset][0] = reader
						.readString();
				rowColors[Math.abs(k - (count - 1)) + offset][0] = -25600;
				
				// Fixed per-row layout; the skipped short and int must still be read to keep the
				// reader aligned with the next field.
				int decimalDigits = reader.readByte();
				reader.readUnsignedShort();
				int latest = reader.readInt();
				int preClose = reader.readInt();
				int total2 = reader.readInt();
				int high = reader.readInt();
				int low = reader.readInt();
				int open = reader.readInt();
				reader.readInt();
				int turnover = reader.readInt();
				int holding = reader.readInt();
				int preHolding = reader.readInt();
				int preHolding1 = reader.readInt();
				// The value read into holding is the reference for colour, percent and change,
				// falling back to preClose when zero; with holding 0 and preClose 3500, changes
				// are measured against 3500.
				if (holding == 0) {
					holding = preClose;
				}
				
				// The full layout fills all 15 columns; 6 and 7 are written out of order, but each
				// index is set once.
				if (this.tableMode == 1) {
					rowDatas[Math.abs(k - (count - 1)) + offset][1] = 
							PriceFormat.formatPrice(latest, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][1] = 
							PriceFormat.priceColor(latest, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][2] = 
							PriceFormat.formatPercent(latest, holding);
					rowColors[Math.abs(k - (count - 1)) + offset][2] = 
							rowColors[Math.abs(k - (count - 1)) + offset][1];
					rowDatas[Math.abs(k - (count - 1)) + offset][3] = 
							PriceFormat.formatChange(latest, holding, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][3] = 
							rowColors[Math.abs(k - (count - 1)) + offset][1];

					rowDatas[Math.abs(k - (count - 1)) + offset][4] = 
							PriceFormat.formatPrice(preClose, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][4] = -1;
					// Column 5 is preHolding minus preHolding1, so 1200 and 1000 show 200.
					rowDatas[Math.abs(k - (count - 1)) + offset][5] = 
							PriceFormat.formatDiff(preHolding - preHolding1, 0);
					rowColors[Math.abs(k - (count - 1)) + offset][5] = -1;

					rowDatas[Math.abs(k - (count - 1)) + offset][7] = Functions.formatVolumeCn(String.valueOf(preHolding));
					rowColors[Math.abs(k - (count - 1)) + offset][7] = -256;
					rowDatas[Math.abs(k - (count - 1)) + offset][6] = 
							Functions.formatVolume(PriceFormat.toLongValue(total2)* 10000L);
					rowColors[Math.abs(k - (count - 1)) + offset][6] = -16711681;
					rowDatas[Math.abs(k - (count - 1)) + offset][9] = 
							PriceFormat.formatPrice(open, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][9] = -1;
					rowDatas[Math.abs(k - (count - 1)) + offset][8] = 
							PriceFormat.formatPrice(turnover, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][8] = PriceFormat
							.priceColor(turnover, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][10] = PriceFormat
							.formatPrice(high, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][10] = PriceFormat
							.priceColor(high, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][11] = PriceFormat
							.formatPrice(low, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][11] = PriceFormat
							.priceColor(low, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][12] = Functions
							.formatVolumeCn(String.valueOf(preHolding1));
					rowColors[Math.abs(k - (count - 1)) + offset][12] = -256;
					rowDatas[Math.abs(k - (count - 1)) + offset][13] = PriceFormat
							.formatPrice(turnover, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][13] = PriceFormat
							.priceColor(turnover, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][14] = rowNames[Math
							.abs(k - (count - 1))
							+ offset];
					rowColors[Math.abs(k - (count - 1)) + offset][14] = -256;
				} else {
					rowDatas[Math.abs(k - (count - 1)) + offset][1] = PriceFormat
							.formatPrice(latest, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][1] = PriceFormat
							.priceColor(latest, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][2] = PriceFormat
							.formatPercent(latest, holding);
					rowColors[Math.abs(k - (count - 1)) + offset][2] = rowColors[Math
							.abs(k - (count - 1))
							+ offset][1];
					rowDatas[Math.abs(k - (count - 1)) + offset][3] = PriceFormat
							.formatChange(latest, holding, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][3] = rowColors[Math
							.abs(k - (count - 1))
							+ offset][1];
					rowDatas[Math.abs(k - (count - 1)) + offset][4] = PriceFormat
							.formatPrice(holding, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][4] = -1;
					rowDatas[Math.abs(k - (count - 1)) + offset][5] = Functions
							.formatVolume(PriceFormat.toLongValue(total2)
									* 10000L);
					rowColors[Math.abs(k - (count - 1)) + offset][5] = -16711681;
					rowDatas[Math.abs(k - (count - 1)) + offset][7] = PriceFormat
							.formatPrice(open, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][7] = -1;
					rowDatas[Math.abs(k - (count - 1)) + offset][6] = PriceFormat
							.formatPrice(turnover, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][6] = PriceFormat
							.priceColor(turnover, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][8] = PriceFormat
							.formatPrice(high, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][8] = PriceFormat
							.priceColor(high, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][9] = PriceFormat
							.formatPrice(low, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][9] = PriceFormat
							.priceColor(low, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][10] = Functions
							.formatVolumeCn(String.valueOf(preHolding1));
					rowColors[Math.abs(k - (count - 1)) + offset][10] = -256;
					rowDatas[Math.abs(k - (count - 1)) + offset][11] = PriceFormat
							.formatPrice(turnover, decimalDigits);
					rowColors[Math.abs(k - (count - 1)) + offset][11] = PriceFormat
							.priceColor(turnover, holding);
					rowDatas[Math.abs(k - (count - 1)) + offset][12] = rowNames[Math
							.abs(k - (count - 1))
							+ offset];
					rowColors[Math.abs(k - (count - 1)) + offset][12] = -256;
				}
			}
			this.table.setSendId(this.beginId);
			int changType;
			// 0 means same window with rows already present, so the rows are replaced; 1 means a
			// new window.
			if ((this.beginId == this.lastBeginId)
					&& (this.table.getDataLen() > 0)) {
				changType = 0;
			} else {
				changType = 1;
			}

			this.table.addRows(changType, rowDatas, rowColors);
			this.table.setPageable(false);
			// Moving forward calls loadMoreDown only once the table holds 50 rows or more; moving
			// back always calls loadMoreUp.
			if (this.beginId != this.lastBeginId) {
				if (this.beginId > this.lastBeginId) {
					if (this.table.getDataLen() >= 50) {
						this.table.loadMoreDown();
					}
				} else {
					this.table.loadMoreUp();
				}
			}
			this.lastBeginId = this.beginId;
			// After a new window, requestRefresh asks for the whole table window. That reply has
			// beginId equal to lastBeginId and rows present, so changType is 0 and no further
			// request follows.
			if (changType == 1) {
				requestRefresh();
			}
		}
		data = response.getBytes(2955);
		if (data != null) {
			int[] colorDims = new int[2];
			int[] textDims = new int[2];
			PacketReader reader = new PacketReader(data);
			// Header: an unsigned short that is skipped, the mask of optional fields, then total
			// and count.
			reader.readUnsignedShort();
			int dataMask = reader.readUnsignedShort();
			int total = reader.readUnsignedShort();
			int count = reader.readUnsignedShort();
			textDims[0] = count;
			textDims[1] = headersDetail.length;
			colorDims[0] = count;
			String[][] rowDatas = new String[textDims[0]][textDims[1]];
			colorDims[1] = headersDetail.length;
			int[][] rowColors = new int[colorDims[0]][colorDims[1]];
			

			this.table.setMoreInfo(count + this.beginId < total);
			this.table.setAllLength(total);
 		for (int k = count - 1; k >= 0; --k) {
			
					String code = reader.readString();
					rowDatas[Math.abs(k - (count - 1)) + 0][0] = reader.readString();
					rowColors[Math.abs(k - (count - 1)) + 0][0] = -25600;
				
					// Fixed part of each row, before the optional fields chosen by dataMask.
					int decimalDigits = reader.readByte();
					reader.readByte();
					int clospx = reader.readInt();//昨收
					int open = reader.readInt();
					int last = reader.readInt();
					int high = reader.readInt();
					int low = reader.readInt();
					int turnover = reader.readInt();//成交

					int summation =0;
					int lsbc =0;
					int bidPrice = 0;
					int askPrice = 0;
					int askVolume = 0;
					int outerVolume = 0;
					int innerVolume = 0;

				// Optional fields come only when their bit is set and must be read in this bit
				// order. For mask 0x19 (bits 0, 3 and 4), the reader takes a short plus an int,
				// then a short, then a short. Bits 1 and 2 are never read here.
				if (((dataMask >>> 0) & 1) != 0) {

						reader.readUnsignedShort();
					summation = reader.readInt();
				}
				//量比
				if (((dataMask >>> 3) & 1) != 0) {
					lsbc = reader.readUnsignedShort();
				}
				//换手
				if (((dataMask >>> 4) & 1) != 0) {
					askPrice = reader.readUnsignedShort();
				}
				//涨速
				if (((dataMask >>> 5) & 1) != 0) {
					bidPrice = reader.readShort();
				}
				//委比
				if (((dataMask >>> 6) & 1) != 0) {
					askVolume = reader.readShort();
				}
				//市盈、市净
				int power = ((dataMask >>> 7) & 1) != 0 ? reader.readByte() : 0;
				if (((dataMask >>> 8) & 1) != 0) {
					
					outerVolume = reader.readSignedInt();
					innerVolume = reader.readSignedInt();
				}
				rowDatas[Math.abs(k - (count - 1)) + 0][1] = PriceFormat
						.formatPrice(last, decimalDigits);
				rowColors[Math.abs(k - (count - 1)) + 0][1] = PriceFormat
						.priceColor(last, clospx);
				rowDatas[Math.abs(k - (count - 1)) + 0][2] = PriceFormat
						.formatPercent(last, clospx);
				rowColors[Math.abs(k - (count - 1)) + 0][2] = rowColors[Math
						.abs(k - (count - 1))
						+ 0][1];
				rowDatas[Math.abs(k - (count - 1))][3] = PriceFormat
						.formatChangeAmount(last, clospx, decimalDigits);
				rowColors[Math.abs(k - (count - 1)) + 0][3] = rowColors[Math
						.abs(k - (count - 1))
						+ 0][1];
				rowDatas[Math.abs(k - (count - 1)) + 0][4] = PriceFormat
						.formatPrice(clospx, decimalDigits);
				rowColors[Math.abs(k - (count - 1)) + 0][4] = -1;
				rowDatas[Math.abs(k - (count - 1)) + 0][5] = Functions
						.formatVolume(PriceFormat.toLongValue(summation));
				rowColors[Math.abs(k - (count - 1)) + 0][5] = -256;
				rowDatas[Math.abs(k - (count - 1)) + 0][6] = Functions
						.formatVolume(PriceFormat.toLongValue(turnover)
								* 10000L);
				rowColors[Math.abs(k - (count - 1)) + 0][6] = -16711681;
				rowDatas[Math.abs(k - (count - 1)) + 0][7] = PriceFormat
						.formatPrice(open, decimalDigits);
				rowColors[Math.abs(k - (count - 1)) + 0][7] = PriceFormat
						.priceColor(open, clospx);
				rowDatas[Math.abs(k - (count - 1)) + 0][8] = PriceFormat
						.formatPrice(high, decimalDigits);
				rowColors[Math.abs(k - (count - 1)) + 0][8] = PriceFormat
						.priceColor(high, clospx);
				rowDatas[Math.abs(k - (count - 1)) + 0][9] = PriceFormat
						.formatPrice(low, decimalDigits);
				rowColors[Math.abs(k - (count - 1)) + 0][9] = PriceFormat
						.priceColor(low, clospx);
				rowDatas[Math.abs(k - (count - 1)) + 0][10] = PriceFormat
						.formatAmplitude(high - low, clospx);
				rowColors[Math.abs(k - (count - 1)) + 0][10] = -1;
				rowDatas[Math.abs(k - (count - 1)) + 0][11] = PriceFormat
						.formatPrice(bidPrice);
				// The colour comes from the sign of bidPrice: 25 gives 10025 against 10000, above
				// the reference, and -25 gives 9975, below it. Column 14 does the same with
				// askVolume.
				rowColors[Math.abs(k - (count - 1)) + 0][11] = PriceFormat
						.priceColor(bidPrice + 10000, 10000);
				rowDatas[Math.abs(k - (count - 1)) + 0][12] = PriceFormat
						.formatPrice(askPrice);
				rowColors[Math.abs(k - (count - 1)) + 0][12] = -256;
				rowDatas[Math.abs(k - (count - 1)) + 0][13] = PriceFormat
						.formatPrice(lsbc, 2);
				rowColors[Math.abs(k - (count - 1)) + 0][13] = -1;
				rowDatas[Math.abs(k - (count - 1)) + 0][14] = PriceFormat
						.formatPrice(askVolume);
				rowColors[Math.abs(k - (count - 1)) + 0][14] = PriceFormat
						.priceColor(askVolume + 10000, 10000);
				rowDatas[Math.abs(k - (count - 1)) + 0][15] = PriceFormat
						.formatCountValue(outerVolume);
				rowColors[Math.abs(k - (count - 1)) + 0][15] = -256;
				rowDatas[Math.abs(k - (count - 1)) + 0][16] = PriceFormat
						.formatPrice(innerVolume);
				rowColors[Math.abs(k - (count - 1)) + 0][16] = -1;
				if (power == 1) {
					rowColors[Math.abs(k - (count - 1)) + 0][0] = -1;
				}
				rowDatas[Math.abs(k - (count - 1)) + 0][17] = code;
				rowColors[Math.abs(k - (count - 1)) + 0][17] = -16711681;
				}

			this.table.setSendId(this.beginId);
			int changType;
			if ((this.beginId == this.lastBeginId)
					&& (this.table.getDataLen() > 0)) {
				changType = 0;
			} else {
				changType = 1;
			}

			this.table.addRows(changType, rowDatas, rowColors);

			this.table.setPageable(false);
			if (this.beginId != this.lastBeginId) {
				if (this.beginId > this.lastBeginId) {
					if (this.table.getDataLen() >= 50) {
						this.table.loadMoreDown();
					}
				} else {
					this.table.loadMoreUp();
				}
			}
			this.lastBeginId = this.beginId;
			// Same follow-up as for 2938, but it resends the detail request with unchanged beginId
			// and pageSize, so the second reply is handled in place.
			if (changType == 1) {
				this.requestStockPage(false);
			}
		}
	}

	/**
	 * Reads count rows of one block: a name, two bytes, a flag byte and a code. A non-zero flag
	 * makes the code the child row count and recurses at once, so the child block lands in the
	 * vectors before this one.
	 */
	public void parseRowBlock(PacketReader reader, int count) {
		String[] rowNames = new String[count];
		int[] rowValues = new int[ROW_STRIDE * count];
		for (int i = 0; i < count; ++i) {
			rowNames[i] = reader.readString();
			int type = reader.readByte();
			int kind = reader.readByte();
			int rowFlag = reader.readByte();

			// Rows whose code is 65534 (logged) or 65535 keep all five ints at zero.
			int erroneous_id = 65534;
			int invalid_id = 65535;

			int code = reader.readUnsignedShort();
			if (code == erroneous_id) {
				System.out.println("NO USED ID");
			} else if (code != invalid_id) {
				rowValues[ROW_STRIDE * i + ROW_FLAG] = rowFlag;
				rowValues[ROW_STRIDE * i + ROW_TYPE] = kind;
				rowValues[ROW_STRIDE * i + ROW_CODE] = code;
				rowValues[ROW_STRIDE * i + ROW_KIND] = type;
				// A plain row gets slot -1, which onCategoryClick reads as "no child block".
				if (rowFlag == 0) {
					rowValues[ROW_STRIDE * i + ROW_SLOT] = -1;
				} else {
					// Slots follow read order: if a root has two flagged rows A and B with flat
					// children, A gets slot 0 and its block index 0, B gets slot 1 and index 1,
					// and the root lands at index 2.
					rowValues[ROW_STRIDE * i + ROW_SLOT] = slotCounter;
					++slotCounter;
					parseRowBlock(reader, code);
				}
			}
		}
		this.pageLists.add(rowNames);
		this.pageRows.add(rowValues);
	}

	@Override
	public void onError(Exception exception) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void releaseResources() {

	}

	/**
	 * Every branch closes all screens except id 1000 before launching; position 4 does so only
	 * when openNewsIfAllowed returns true. Position 2 and unlisted positions do nothing.
	 */
	@Override
	public void onPageChanged(int position) {
		switch (position) {

			case 0:
				this.finishAllExcept(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				this.launchScreenWithBundle(StockListScreen.class, bundle);
				break;
			case 1:
				this.finishAllExcept(1000);
				Bundle bundle1 = new Bundle();
				bundle1.putInt("screenId", 4052);
				this.launchScreenWithBundle(FiveMinuteListScreen.class,
						bundle1);
				break;
			case 3:
				this.finishAllExcept(1000);
				Bundle bundle3 = new Bundle();
				bundle3.putInt("screenId", 0x0A29);
				bundle3.putBoolean("isStock", true);
				this.launchScreenWithBundle(FundListScreen.class, bundle3);
				break;
			case 4:
				if (Functions.openNewsIfAllowed(1, this)) {
					this.finishAllExcept(1000);
					Bundle bundle4 = new Bundle();
					bundle4.putInt("screenId",0x138A);
					this.launchScreenWithBundle(WorldMarketScreen.class, bundle4);
				}
				break;
			case 5:
				this.finishAllExcept(1000);
				this.launchScreen(HKMarketScreen.class);
				break;
			case 6:
				this.finishAllExcept(1000);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 20013);
				this.launchScreenWithBundle(BondScreen.class, bundle2);
				break;
		}
	}

	@Override
	public void showPopupWindow() {
		// The popup spans the full screen width and is 158 high.
		this.setPopupAdapter(GlobalState.screenWidth, 158, this.keyMenu);
		super.showPopupWindow();
	}

	@Override
	public void onPreCreate() {
		// bottomInset is computed once from the font height scaled by density, plus 4 px, and is
		// shared through GlobalState.
		if (GlobalState.bottomInset == 0) {
			GlobalState.bottomInset = (int) (PriceFormat.fontHeight
					* GlobalState.density)
					+ 4;
		}
		if (orientation == 0) {
			// The bottom gallery takes 30% of unitHeight. With unitHeight 200 it is 60
			// px, cut from contentRect and placed right below it in bottomRect.
			GlobalState.contentRect = new ScreenRect(0,
					GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight
							- GlobalState.titleBarHeight
							- GlobalState.topMargin
							- GlobalState.bottomInset
							- GlobalState.unitHeight * 30 / 100);
			// The same area without the gallery cut, used when a list screen has no gallery items.
			this.listRect = new ScreenRect(0, GlobalState.topMargin,
					GlobalState.screenWidth, GlobalState.screenHeight
							- GlobalState.titleBarHeight
							- GlobalState.bottomInset
							- GlobalState.topMargin);
		} else {
			// Landscape subtracts neither the title bar nor the inset: with screenHeight 480,
			// unitHeight 200 and topMargin 20, the height is 480 - 60 - 20 = 400.
			GlobalState.contentRect = new ScreenRect(
					0,
					GlobalState.topMargin,
					GlobalState.screenWidth,
					GlobalState.screenHeight
							- GlobalState.unitHeight
							* 30
							/ 100
							- GlobalState.topMargin);
			this.listRect=new ScreenRect(0,GlobalState.topMargin,GlobalState.screenWidth,GlobalState.screenHeight-GlobalState.topMargin);
		}

		// Continuing that example, bottomRect starts at 20 + 400 = 420 and is 60 high, ending at
		// 480.
		GlobalState.bottomRect = new ScreenRect(0,
				GlobalState.topMargin + GlobalState.contentRect.getHeight(),
				GlobalState.screenWidth, GlobalState.unitHeight * 30
						/ 100);

	}

	@Override
	public void onPreLoad() {

	}

	@Override
	public void onFlashChanged(int flashIndex) {
		// Kept at 2 when flashIndex is 1.
		int i = 2;
		Functions.printDebug("seqtable id = " + flashIndex);

		// Maps the tapped column to a sort code. In the full table, clickable columns 1, 2, 5, 6
		// and 7 map to 2, 1, 5, 3 and 4; modes 0 and 2 map 1, 2 and 5 to 2, 1 and 3. Any other
		// index gives 0.
		if(this.tableMode == 1){
		switch (flashIndex) {
			case 1:
				break;
			case 2:
				i = 1;
				break;
			case 3:
				i = 0;
				break;
			case 4:
				i = 0;
				break;
			case 5:
				i = 5;
				break;
			case 6:
				i = 3;
				break;
			case 7:
				i = 4;
				break;
			case 8:
				i = 0;
				break;
			default:
				i = 0;
		}
		}
		else
		{
			switch (flashIndex) {
			case 1:
				break;
			case 2:
				i = 1;
				break;
			case 3:
				i = 0;
				break;
			case 4:
				i = 0;
				break;
			case 5:
				i = 3;
				break;
			case 6:
				i = 0;
				break;
			default:
				i = 0;
			}	
		}
		
		// Choosing a new sort starts with turn 0; choosing the current one again flips it, so
		// tapping column 5 twice in the full table sends turn 0 and then turn 1.
		if (i != this.sortType) {
			this.turn = 0;
		} else {
			this.turn = this.turn == 0 ? (byte) 1 : (byte) 0;
		}
		this.sortType = i;
		// Restarts the window at row 0 and clears the table before requesting with a dialog;
		// requestPage routes mode 2 to requestStockPage.
		this.beginId = 0;
		this.lastBeginId = 0;
		this.table.resetScrollY();
		this.table.clearData();
		this.requestPage(true);
	
	}

	@Override
	public void onScrollChanged(int rowIndex) {
		// Index 1 of the slot 0 group is the extra "标的股" gallery item added by onCategoryClick.
		// initPopup has to run before the request, since it loads the config the request reads.
		if (this.selectedIndex == 0 && rowIndex == 1) { 
			this.initPopup();			
			tableMode = 2;
			this.requestStockPage(true);
		} else {			
			this.beginId = 0;
			this.lastBeginId = 0;
			// Any other item: row rowIndex of the selected group's block gives the market code and
			// type.
			this.marketId = ((int[]) this.pageRows.elementAt(this.selectedIndex))[ROW_STRIDE
					* rowIndex + ROW_CODE];
			this.listType = ((int[]) this.pageRows.elementAt(this.selectedIndex))[ROW_STRIDE
					* rowIndex + ROW_TYPE];
			
			// Types 7, 8 and 0x7f use the full table; every other type uses the short one.
			if (this.listType == 0x07 || this.listType == 0x08 || this.listType == 0x7f) {
				this.tableMode = 1;
			} else {
				this.tableMode = 0;
			}
			if (this.tableMode == 1) {				
				this.table.setHeaders(this.headersFull);
				this.table.setCanClick(this.clickableFull);				
			} else if (this.tableMode == 0) {			
				this.table.setHeaders(this.headersShort);
				this.table.setCanClick(this.clickableShort);
			}else if (this.tableMode == 2) {			
				this.table.setHeaders(this.headersDetail);
				this.table.setCanClick(this.clickableDetail);
			}
			this.stockName2 = ((String[]) this.pageLists
					.elementAt(this.selectedIndex))[rowIndex];
			super.setTitle(String.valueOf(this.title) + "-"
					+ this.stockName2);
			this.table.clearData();
			this.table.resetScrollAll();
			this.table.setStockName(this.stockName2);
			this.requestPage(true);
		}
	}

	@Override
	public void onCommand(int type) {
		// Type 2 steps back 10 rows, clamped at 0: a table beginning at 25 asks from 15, and one
		// beginning at 5 asks from 0. Nothing is sent while beginId is already 0.
		if (type == 2) {
			if (this.beginId != 0) {
				queueRequest(pendingRequest);
				pageSize = 10;
				beginId = (table.getBeginId() - pageSize) > 0 ? (table
						.getBeginId() - pageSize) : 0;
				requestPage(false);
			}
		} else if (type == 3) {
			// Type 3 asks for the 10 rows after the last shown one: endId 39 asks from 40.
			if (table.getData() != null && table.hasMoreData()) {
				queueRequest(pendingRequest);
				beginId = table.getEndId() + 1;
				pageSize = 10;
				requestPage(false);
			}
		}
	
	}

		@Override
		public void onRefresh() {
			// Opens MinuteScreen for the selected table row; a selection outside the code list
			// does nothing.
			int stockCount = 0;
			Vector code = table.getCode();
			if (code != null) {
				int stockPos = table.getSelection();
				int column = code.size();
				if (stockPos >= 0 && stockPos < column) {
					GlobalState.pendingStockCode = ((String) code.elementAt(stockPos));
					GlobalState.pendingStockName = ((String[]) table.getData()
							.elementAt(stockPos))[0];
					GlobalState.stockIndex = stockPos;
					// The codes of every row are copied in table order, with stockIndex marking
					// the selected one.
					GlobalState.stockCodes = new String[column];
					 for (; stockCount < 
   					code.size(); ++stockCount) {
   				GlobalState.stockCodes[stockCount] = 
   						((String) code.elementAt(stockCount));
   			}
					this.launchScreen(MinuteScreen.class);
					MinuteScreen.setParentScreen(this);
				}
			}
		
		}


		/**
		 * pageId here is a list position. Screen ids become (position+1)*10+4100, so 2 gives 4130;
		 * 65533 instead sets up the index futures list directly.
		 */
		public void showListScreen(int pageId) {
			String title = "";
			if (pageId == 65533) {
				this.pageId = 4110;
				this.title = ("股指期货");
				this.marketId = 65533;
				this.tableMode = 1;
				this.listType = 127;
				title = "股指期货";
			} else {
				this.pageId = (pageId + 1) * 10 + 4100;
				// The title always comes from the root page names at this position.
				title = this.categoryNames[pageId];
				this.title = this.categoryNames[pageId];
				// With a group selected, the table's name becomes stockName2 instead of the
				// category title.
				if (this.selectedIndex >= 0) {
					String title1 = String.valueOf(title) + "-"
							+ this.stockName2;
					title = this.stockName2;
				
				}
			}
			setContentView(R.layout.futures_list);
			
			setFatherLayout(findViewById(R.id.futrues));
			titleBar = (CustomTitle) findViewById(R.id.futuresTitle);
			titleBar.setTitle(this.title);
			// Each list opens at row 0 with sortType 0 and turn 1, except listType 127, which uses
			// sortType 1 and turn 0.
			sortType = 0;
			turn = 1;
			beginId = 0;
			lastBeginId = 0;
			if (this.listType == 127) {
				this.sortType = 1;
				this.turn = 0;
			}

			table = (TableLayout) findViewById(R.id.futruestable);
			if (tableMode == 1) {			
				table.setHeaders(headersFull);
				table.setCanClick(clickableFull);
				
			} else if (tableMode == 0) {			
				table.setHeaders(headersShort);
				table.setCanClick(clickableShort);
			}else if (tableMode == 2) {			
				table.setHeaders(headersDetail);
				table.setCanClick(clickableDetail);
			}

			if (this.listType == 127) {
				table.setHeadColum(2);
			}else{
				table.setHeadColum(0);
			}
			table.setTurn(turn);
			RelativeLayout.LayoutParams param;
			// Without gallery items the table fills listRect; with them it uses contentRect and
			// leaves bottomRect to the gallery.
			if (this.currentItems == null || this.currentItems.length == 0) {

				param = new RelativeLayout.LayoutParams(
						this.listRect.getWidth(), this.listRect.getHeight());
				param.setMargins(this.listRect.getLeft(), this.listRect.getTop(),
						0, 0);

			} else {
				param= new RelativeLayout.LayoutParams(
						GlobalState.contentRect.getWidth(), GlobalState.contentRect.getHeight());
				param.setMargins(GlobalState.contentRect.getLeft(), GlobalState.contentRect.getTop(),
					0, 0);

			}
			table.setLayoutParams(param);
			table.setStockName(title);
			// This replaces the 10 that paging may have set.
			int n=GlobalState.preferredPageSize;
			pageSize = n;
						
			LinearLayout layout = (LinearLayout) findViewById(R.id.galleryFrame);
			// The gallery is built from currentItems, which is null after a plain row.
			popupMenu = new GalleryPanel(this, this.currentItems);
			popupMenu.bindContainer(layout);
			popupMenu.applyLayout(GlobalState.bottomRect);
			popupMenu.show();
			bottomFrame = (LXBottomFrame) findViewById(R.id.bf);
			taskBar = (TaskBar) findViewById(R.id.tb2);
			taskBar.setLeftId(-1);
			taskBar.setRightId(5);
			if (orientation != 0) {
				bottomFrame.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
				
			}

			requestPage(true);

		}

		/**
		 * Reads the clicked row from the page on top of navStack.
		 */
		public void onCategoryClick(int rowIndex) {
			int i = ((Integer) this.navStack.elementAt(-1
					+ this.navStack.size())).intValue();
			// A slot of 0 or more marks a nested row; it indexes the child block in pageLists and
			// pageRows.
			this.selectedIndex = ((int[]) this.pageRows.elementAt(i))[ROW_STRIDE *rowIndex + ROW_SLOT];
			int n;
			if (this.selectedIndex >= 0) {
				// For a nested row, market, type and kind come from row 0 of the child block, and
				// its names become the gallery items.
				this.marketId = ((int[]) this.pageRows
						.elementAt(this.selectedIndex))[ROW_CODE];
				this.listType = ((int[]) this.pageRows
						.elementAt(this.selectedIndex))[ROW_TYPE];
				n = ((int[]) this.pageRows.elementAt(this.selectedIndex))[ROW_KIND];
				this.stockName2 = ((String[]) this.pageLists
						.elementAt(this.selectedIndex))[0];
				this.currentItems = (String[]) this.pageLists
						.elementAt(this.selectedIndex);

				// The slot 0 group is cut to two gallery entries, its first name and "标的股";
				// onScrollChanged turns index 1 into the detail table.
				if (this.selectedIndex == 0) {					
					this.currentItems = new String[] {
						this.currentItems[0], "标的股" };					
				}
			}
			else {
				// A plain row uses its own code and type, and n is set to 1, so it always opens a
				// table.
				this.marketId = ((int[]) this.pageRows.elementAt(i))[ROW_STRIDE
						* rowIndex + ROW_CODE];
				this.listType = ((int[]) this.pageRows.elementAt(i))[ROW_STRIDE
						* rowIndex + ROW_TYPE];
				this.stockName2 = "";
				this.currentItems = null;
	   			n = 1;
					}

			if (this.listType == 0x07 || this.listType == 0x08 ||  this.listType == 0x7f ) {
						this.tableMode = 1;
	     		}
			else
			{
						this.tableMode = 0;
			}

			// Non-zero n opens a table screen and pushes -1; zero shows the child category page
			// and pushes its index.
			if (n != 0) {
				this.navStack.addElement(new Integer(-1));
				this.showListScreen(rowIndex);
			}			
			else {
			
				this.navStack.addElement(new Integer(this.selectedIndex));
				this.showCategory(this.selectedIndex);
			}
			
		}

		/**
		 * The root page (last index) gets id 4100, which makes the back key finish; page k gets
		 * (k+1)*10+4100.
		 */
		public void showCategory(int pageId) {
			if (pageId == -1 + this.pageLists.size()) {
				this.pageId = 4100;
			} else {
				this.pageId = (pageId + 1) * 10 + 4100;
			}
			bindViews();
			String[] items = (String[]) this.pageLists.elementAt(pageId);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.business_market_row, items);
			this.listView.setAdapter(adapter);
			// Rows fade in over 50 ms while sliding down from one own height above over 200 ms,
			// each row starting half an animation duration after the previous one.
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(50L);
			set.addAnimation(animation);
			animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1,
					0.0F);
			animation.setDuration(200L);
			set.addAnimation(animation);
			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.5F);
			this.listView.setLayoutAnimation(controller);
			if (pageId == -1 + this.pageLists.size()) {
				this.titleBar.setTitle("股指/期货");
			} else {
				// Non-root pages take their title from the root names at the same index.
				this.titleBar.setTitle(this.categoryNames[pageId]);
			}
		}

	

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Configuration orientation 1 (portrait) becomes 0 and 2 (landscape) becomes 1, the
			// value the other checks test.
			orientation = newConfig.orientation - 1;
			Functions.printDebug("orientation = " + orientation);
			updateScreenMetrics();
			onPreLoad();
			// The rects are recomputed from the new metrics before the table and gallery are laid
			// out again below.
			onPreCreate();

			dismissPopup();
			if (newConfig.orientation == 1) {
				this.bottomFrame.setVisibility(View.VISIBLE);
				this.taskBar.setVisibility(View.VISIBLE);
			} else {
				this.bottomFrame.setVisibility(View.GONE);
				this.taskBar.setVisibility(View.GONE);
			}

			// Away from the root page, the table gets the same rect choice as in showListScreen,
			// then its scroll is reset and its bounds and limits are recomputed.
			if (pageId != 4100) {
				RelativeLayout.LayoutParams param;
				if (this.currentItems == null || this.currentItems.length == 0) {

					param = new RelativeLayout.LayoutParams(
							this.listRect.getWidth(), this.listRect
									.getHeight());
					param.setMargins(this.listRect.getLeft(), this.listRect
							.getTop(), 0, 0);

				} else {

					param = new RelativeLayout.LayoutParams(
										GlobalState.contentRect.getWidth(), GlobalState.contentRect.getHeight());
								param.setMargins(GlobalState.contentRect.getLeft(), GlobalState.contentRect.getTop(),
												0, 0);
				}
				this.table.setLayoutParams(param);
				if (this.currentItems == null || this.currentItems.length == 0) {
					this.table.setRect(this.listRect);
				} else {

					this.table.setRect(GlobalState.contentRect);

				}
				this.table.resetScrollY();
				this.table.updateDataBounds();
				this.table.updateScrollLimits();
				this.popupMenu.applyLayout(GlobalState.bottomRect);
			}
		}

		@Override
		public boolean onKeyDown(int paramInt, KeyEvent event) {
			Functions.printDebug("keyCode=" + paramInt);
			this.keyCode = paramInt;
			switch (paramInt) {
			case KeyEvent.KEYCODE_BACK:
				// On the root page, or with no navStack, back finishes the screen.
				if (this.pageId == 4100 || this.navStack == null) {
					this.finish();
				} else {
					// Shows the page below the top entry, then pops: [root, k, -1] shows k and
					// leaves [root, k]; a second back shows the root and leaves [root]; a third
					// back finishes.
					int preId = this.navStack.size() - 2;
					if (preId >= 0) {
						int n = ((Integer) this.navStack.elementAt(preId))
								.intValue();
						this.showCategory(n);
						this.navStack.removeElementAt(this.navStack.size() - 1);
					} else {
						this.finish();
					}
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				this.launchScreen(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_MENU:
				this.showPopupWindow();
				break;
			default:
				break;
			}
			// Returns false for every key.
			return false;
		}

		@Override
		public boolean onKeyUp(int paramInt, KeyEvent event) {
			Functions.printDebug("release=" + paramInt);
			this.keyCode = 0;
			return super.onKeyUp(paramInt, event);
		}

		/**
		 * Saves nothing and does not call super.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
		}

		/**
		 * Consumes every touch event.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}

		@Override
		public void refreshMetrics() {
			updateScreenMetrics();
			
		}
}
