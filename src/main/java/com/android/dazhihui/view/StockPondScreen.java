/*
 * Shows a pond of stocks picked from the two-level menu in GlobalState.menuItems, either as a
 * paged table (viewMode 1) or as a short list of quote cards with minute or K-line mini charts.
 * setupViews reads the main and sub indexes, builds the MenuPanel2 and calls setSelection.
 * setSelection sets marketId and viewMode, rebuilds the content area in initPopup and sends a
 * request through requestPage. onResponse decodes whichever of the 2954, 2950, 2951 and 2963
 * blocks arrive, fills the table or chart view, and may send a follow-up request. Touch, key and
 * swipe input goes to both views, and picking a row copies the page's codes into GlobalState and
 * opens MinuteScreen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.MenuPanel2;
import com.android.dazhihui.chart.QuoteInfoView;
import com.android.dazhihui.security.Crypto;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

/**
 * 焦点窗口
 */
public class StockPondScreen extends WindowsManager {

	private FrameLayout listContainer;
	private FrameLayout chartContainer;

	private MenuPanel2 indexView;
	private QuoteInfoView chartView;
	private TableLayout stockTable;

	/**
	 * 1 selects the table layout and any other value the chart list; it comes from the selected
	 * child's flag.
	 */
	private int viewMode;
	private int currentPage;
	private int pageCount;
	private int pageSize;
	/**
	 * Total number of stocks in the pond as the server last reported it; it drives the "more"
	 * flags and the page count in the title.
	 */
	private int totalCount;

	/**
	 * Index into the selected menu item's children; mainIndex below indexes GlobalState.menuItems
	 * itself.
	 */
	private int subIndex;
	private int mainIndex;

	/**
	 * Offset of the first row asked for in the next request; lastBeginId is the offset of the last
	 * 2950 reply, and comparing the two tells whether that reply is a scroll up, a scroll down or
	 * a reload of the same range.
	 */
	private int beginId;
	private int lastBeginId;

	/**
	 * Holds the key that is currently down, and is cleared to 0 on key up.
	 */
	int keyCode;
	/**
	 * The selected child's type, sent as the first short of every 2950 and 2951 request; the value
	 * 105 changes how marks are read and how the return column is computed.
	 */
	private int marketId;
	/**
	 * Stock codes of the last decoded page, in display order; it is set to null when decoding
	 * throws, and then onRefresh in chart mode does nothing.
	 */
	private String[] codes = null;

	private String warnTitle;
	private String warnBody;

	/**
	 * True when there are no menu items; setSelection then leaves marketId and viewMode as they
	 * were and the title stays empty.
	 */
	private boolean noPondData;

	private String selectedCode = "";

	/**
	 * Column titles for the table; its length of 7 also sizes each row decoded from a 2950 reply,
	 * with the name in column 0 and the code in column 6.
	 */
	String[] headers = { "股票名称", "时间", "进入价", "最新", "收益", "涨幅", "代码" };

	@Override
	public void setupViews() {

		// Every RequestPacket this screen builds carries this page id.
		pageId = 5200;
		//标题处理
		Bundle bundle = getIntent().getExtras();
		// Stays 0 when there is no pond data, and is passed to MenuPanel2 below.
		int pondIndex = 0;
		mainIndex = 0;
		if (bundle != null) {
			subIndex = bundle.getInt("sid");
			mainIndex = bundle.getInt("mid");
		}
		// Saved state is read after the extras, so a recreated screen returns to the last selected
		// pond and not the one it was launched with.
		if (savedState != null) {
			subIndex = savedState.getInt("smId");
			mainIndex = savedState.getInt("mmId");
		}

		setContentView(R.layout.stock_pond);

		listContainer = (FrameLayout) findViewById(R.id.stock_pond_content);
		chartContainer = (FrameLayout) findViewById(R.id.stock_pond_menu);
		stockTable = (TableLayout) findViewById(R.id.stock_pond_table);
		BottomButton btnBack = (BottomButton) findViewById(R.id.stock_pond_bottom_button);
		TaskBar gotoTaskBar = (TaskBar) findViewById(R.id.stock_pond_task_bar);

		gotoTaskBar.setLeftId(14);
		gotoTaskBar.setRightId(5);

		//对焦点窗口的判断处理
		if (GlobalState.menuItems == null || GlobalState.menuItems.length == 0) {
			noPondData = true;
		} else {
			noPondData = false;
			// mainIndex is used as a direct array index here, so it must be inside menuItems for
			// the extras or saved state given. Only the branch with pond data touches the array.
			String title = GlobalState.menuItems[mainIndex].name;
			pondIndex = GlobalState.menuItems[mainIndex].subMenuId;
		}

		//处理菜单内容
		indexView = new MenuPanel2(this, 8, pondIndex);
		indexView.setMainIndex(mainIndex);
		indexView.setMainFocus(true);
		indexView.setSubIndex(subIndex);
		indexView.setSubFocus(true);
		chartContainer.addView(indexView);
		// Sends the first request, so the screen loads data without any input.
		setSelection(mainIndex, subIndex);
	}

	public void initPopup() {

		//判断是选择菜单列表的显示还是K线图的选择
		if (viewMode == 1) {
			listContainer.removeAllViews();
			listContainer.setVisibility(View.GONE);
			stockTable.setVisibility(View.VISIBLE);
			chartView = null;
			stockTable.setHeaders(headers);
			stockTable.setStockName(headers[0]);
			stockTable.setCanClick(null);
			stockTable.setHeadColum(0);

			// Sizes the table to GlobalState.tableRect, which onPreCreate computes.
			RelativeLayout.LayoutParams stockParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
			stockParams.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
			stockTable.setLayoutParams(stockParams);
			pageSize = GlobalState.tablePageSize;

		} else {
			// The chart list always shows 3 cards per page; a new QuoteInfoView is built on each
			// call, so content from the previous page is dropped.
			pageSize = 3;
			listContainer.setVisibility(View.VISIBLE);
			stockTable.setVisibility(View.GONE);
			listContainer.removeAllViews();
			chartView = new QuoteInfoView(this);
			listContainer.addView(chartView);
		}
	}

	/**
	 * Asks again for the range the table already holds (its begin id and length) together with a
	 * 2963 time block. onResponse calls it after a table reload, and the reply has the same
	 * beginId, so type stays 0 unless the table is empty and the chain stops there.
	 */
	public void requestData() {

		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(2950);
		writers[0].writeShort(marketId);
		writers[0].writeShort(stockTable.getBeginId());
		writers[0].writeShort(stockTable.getDataLen());

		writers[1] = new PacketWriter(2963);
		RequestPacket packetRequest = new RequestPacket(writers, pageId);
		sendRequest(packetRequest);
		// Kept so that the 2963 handler and onCommand can pass it to queueRequest.
		pendingRequest = packetRequest;
	}

	@Override
	public void handleMenuItem(int resId) {
		if (resId == R.id.menu_login) {

			// Login acts only when the user name or password is empty. It opens RegisterScreen if
			// registration credentials exist, and otherwise opens WarnActivity with type 33.
			if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {

				if (GlobalState.registerName.length() > 0 && GlobalState.registerPassword.length() > 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 503);
					launchScreenWithBundle(RegisterScreen.class, bundle);

				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 33);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, WarnActivity.class);
					startActivity(intent);
				}
			}

		} else if (resId == R.id.menu_ignored) {

		} else if (resId == R.id.menu_register) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 503);
			launchScreenWithBundle(RegisterScreen.class, bundle);

		} else if (resId == R.id.menu_warn_info) {
			// The reply carries a 2954 block, which onResponse handles before anything else.
			requestWarnInfo();
		}
	}

	public int getMainIndex() {
		return mainIndex;
	}

	public int getSubIndex() {
		return subIndex;
	}

	@Override
	public void buildMenu(Menu menu) {
		super.inflateMenu(R.menu.stock_pond_menu, menu);
		// The login menu group is made visible only while no user is logged in.
		if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
			optionsMenu.setGroupVisible(R.id.menu_group_login, true);
		}
	}

	/**
	 * id and subId index GlobalState.menuItems and its children directly, so both must be in range
	 * whenever pond data exists.
	 */
	public void setSelection(int id, int subId) {

		mainIndex = id;
		subIndex = subId;

		String menuTitle = "";
		int sortType = 0;
		//判断焦点窗口的数据情况
		if (!noPondData) {
			marketId = GlobalState.menuItems[id].children[subId].type;
			viewMode = GlobalState.menuItems[id].children[subId].flag;

			// Setting both offsets to 0 starts a new pond at its first row, and the first 2950
			// reply is then not treated as a scroll.
			beginId = 0;
			lastBeginId = 0;
			selectedCode = GlobalState.menuItems[id].children[subId].code;
			menuTitle = GlobalState.menuItems[id].name;
			sortType = GlobalState.menuItems[id].type;
		}

		// initPopup has to run before requestPage because it sets pageSize, which the request
		// writes.
		initPopup();/*处理菜单和报价报表显示*/
		super.setTitle(menuTitle);/*处理标题*/
		requestPage(viewMode, true);/*
									 * 显示报表列表(viewMode==1) ，显示K线图和信息(viewMode!=1)
									 */
	}

	/**
	 * A 2963 time block is always sent first. Table mode adds a 2950 list request and chart mode
	 * adds a 2951 request, and both carry marketId, beginId and pageSize. The flag c sets the
	 * dialog option for table requests only; chart requests always pass true.
	 */
	public void requestPage(int mode, boolean c) {
		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(2963);

		if (mode == 1) {
			queueRequest(pendingRequest);
			writers[1] = new PacketWriter(2950);
			writers[1].writeShort(marketId);
			writers[1].writeShort(beginId);
			writers[1].writeShort(pageSize);

			RequestPacket packetRequest = new RequestPacket(writers, pageId);
			sendRequestWithDialog(packetRequest, c);
		} else {
			writers[1] = new PacketWriter(2951);
			writers[1].writeShort(marketId);
			writers[1].writeShort(beginId);
			writers[1].writeShort(pageSize);
			writers[1].writeByte(1);
			writers[1].writeByte(8);

			RequestPacket packetRequest = new RequestPacket(writers, pageId);
			sendRequestWithDialog(packetRequest, true);
			sendRequest(packetRequest);
			// The chart packet is stored as pendingRequest for re-queueing when the market is
			// closed.
			pendingRequest = packetRequest;
		}
	}

	@Override
	public void onResponse(final Response packet) {

		// A 2954 warn block is handled on its own; otherwise the 2950, 2951 and 2963 blocks are
		// each checked in turn, so one response can fill several of them. Any exception clears
		// codes.
		try {
			byte[] b = packet.getBytes(2954);
			if (b != null) {

				PacketReader p = new PacketReader(b);
				p.readUnsignedShort();
				String warnData = p.readString();
				MessageParser warnMessage = new MessageParser(this);
				// The string is parsed into a title and body, which WarnActivity shows as type 101
				// after this screen is registered with it as the caller.
				warnMessage.parse(warnData.getBytes());
				warnBody = warnMessage.getBody();
				warnTitle = warnMessage.getTitle();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 101);
				bundle.putString("body", warnBody);
				bundle.putString("title", warnTitle);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				WarnActivity.setCallerScreen(this);
				startActivity(intent);
			} else {
				b = packet.getBytes(2950);
				if (b != null) {
					PacketReader p = new PacketReader(b);
					stockTable.setMoreInfo(false);
					p.readUnsignedShort();
					totalCount = p.readUnsignedShort();
					// This value is passed to formatDate as the server's current date and compared
					// with each entry date below.
					int id = p.readInt();
					int len = p.readUnsignedShort();
					String[][] value = new String[len][headers.length];
					codes = new String[len];
					int[][] valueColor = new int[len][headers.length];
					int index = len - 1;
					// Example: beginId 20, len 10, totalCount 35 gives 30 < 35, so the table is
					// told more rows follow.
					if (len + beginId < totalCount) {
						stockTable.setMoreInfo(true);
					}
					stockTable.setAllLength(totalCount);
					// i runs down from index to 0, so the slot |i - index| runs 0, 1, …, index,
					// and rows keep the order in which they arrive.
					for (int i = index; i >= 0; i--) {
						codes[0 + Math.abs(i - index)] = p.readString();
						value[0 + Math.abs(i - index)][0] = p.readString();//读取名称
						valueColor[0 + Math.abs(i - index)][0] = Color.rgb(255, 156, 0);
						int type = p.readByte();
						int decimal = p.readByte();
						p.readUnsignedShort();
						int close = p.readInt();/*读取昨收*/
						p.readInt();
						p.readInt();
						p.readInt();
						int open = p.readInt();/*读取今开*/
						int idx = p.readInt();
						int entertime = p.readInt();/*读取进入时间*/
						int entervol = p.readInt();/*读取进入价*/
						long entertime2;
						// Types 7 and 8 measure the change from today's open; all others measure
						// it from yesterday's close.
						if (type == 7 || type == 8) {
							entertime2 = open;
						} else {
							entertime2 = close;
						}
						String strTime = PriceFormat.formatDate(id);
						String entertimeString = Functions.formatPackedDate(entertime);
						// An entry made on the server's current date shows only its time; any
						// other entry shows its date.
						if (strTime.equals(entertimeString)) {
							entertimeString = Functions.formatPackedTime(entertime);
						}
						long temp;
						// The return column compares the latest price with the entry price and
						// falls back to yesterday's close when the latest is 0. For example, entry
						// 1000 and latest 1100 give formatChangeRate(1100, 1000).
						if (idx != 0) {
							temp = idx;
						} else {
							temp = close;
						}
						value[0 + Math.abs(i - index)][1] = entertimeString;/*进入时间*/
						valueColor[0 + Math.abs(i - index)][1] = Color.rgb(255, 255, 255);
						value[0 + Math.abs(i - index)][2] = PriceFormat.formatPrice(entervol, decimal);/*进入价*/
						valueColor[0 + Math.abs(i - index)][2] = Color.rgb(255, 255, 255);
						value[0 + Math.abs(i - index)][3] = PriceFormat.formatPrice(idx, decimal);/*最新*/
						valueColor[0 + Math.abs(i - index)][3] = PriceFormat.getCompareColor(idx, (int) entertime2);
						value[0 + Math.abs(i - index)][4] = PriceFormat.formatChangeRate((int) temp, entervol);/*收益*/
						valueColor[0 + Math.abs(i - index)][4] = PriceFormat.getCompareColor((int) temp, entervol);
						value[0 + Math.abs(i - index)][5] = PriceFormat.formatChangeRate(idx, (int) entertime2);/*涨幅*/
						valueColor[0 + Math.abs(i - index)][5] = valueColor[0 + Math.abs(i - index)][3];
						value[0 + Math.abs(i - index)][6] = codes[0 + Math.abs(i - index)];/*代码*/
						valueColor[0 + Math.abs(i - index)][6] = Color.rgb(255, 255, 0);
					}
					stockTable.setSendId(beginId);
					int type = 0;
					// Type 1 is used when the page moved or the table is empty; type 0 means the
					// same range came back again.
					if (beginId != lastBeginId || stockTable.getDataLen() <= 0) {
						type = 1;
					}
					stockTable.addRows(type, value, valueColor);
					stockTable.setPageable(false);
					// Scrolling down calls loadMoreDown only once the table holds at least 50
					// rows, while scrolling up always calls loadMoreUp.
					if (beginId != lastBeginId) {
						if (beginId > lastBeginId) {
							if (stockTable.getDataLen() >= 50) {
								stockTable.loadMoreDown();
							}
						} else {
							stockTable.loadMoreUp();
						}
					}
					lastBeginId = beginId;
					if (type == 1) {
						requestData();
					}
				}

				b = packet.getBytes(2951);
				if (b != null) {
					int decimal = 0;
					PacketReader p = new PacketReader(b);
					chartView.setMoreInfo(false);
					p.readUnsignedShort();
					totalCount = p.readUnsignedShort();/*焦点窗口下所有股票的数量*/
					int repeat = p.readUnsignedShort();/*当前页码数量*/
					// Used like id in the 2950 branch, as the server date passed to formatDate.
					int market = p.readInt();
					p.readByte();
					codes = new String[repeat];
					int[][] valueColor;
					String[][] value = new String[repeat][7];
					valueColor = new int[repeat][7];
					int index = repeat - 1;
					if (beginId + repeat < totalCount) {
						chartView.setMoreInfo(true);
					}
					int klineLen = 0;
					int minuteLen = 0;
					int[] klineDataLen = new int[repeat];
					int[][][] klineData = new int[repeat][][];
					int[] type = new int[repeat];
					int[] closePrice = new int[repeat];
					String[][] texts = new String[repeat][];
					int[][] textsColor = new int[repeat][];

					// Rows keep their arrival order as in the table branch. The columns are 0
					// name, 1 code, 2 latest price, 3 mark time, 4 mark price, 5 change from base
					// and 6 return against the mark price.
					for (int i = index; i >= 0; i--) {
						value[0 + Math.abs(i - index)][1] = p.readString();
						codes[0 + Math.abs(i - index)] = value[0 + Math.abs(i - index)][1];
						value[0 + Math.abs(i - index)][0] = p.readString();
						// Sets marketType from the code's prefix, which picks the minute-chart
						// length further down.
						parseMarket(value[0 + Math.abs(i - index)][1]);
						type[0 + Math.abs(i - index)] = p.readByte();/*市场类型 Byte*/
						decimal = p.readByte();/*小数位数 Byte*/
						p.readUnsignedShort();
						int close = p.readInt();/*昨收 Integer*/
						p.readInt();
						p.readInt();
						p.readInt();
						int open = p.readInt();/*今开 Integer*/
						int price = p.readInt();/*最新成交价 Integer*/
						int timeidx = p.readInt();
						long base;
						if (type[0 + Math.abs(i - index)] == 7 || type[0 + Math.abs(i - index)] == 8) {
							base = open;
						} else {
							base = close;
						}
						closePrice[0 + Math.abs(i - index)] = (int) base;
						int len = p.readUnsignedShort();/*标记个数*/
						texts[0 + Math.abs(i - index)] = new String[len];/*名称*/
						textsColor[0 + Math.abs(i - index)] = new int[len];

						// the first mark supplies the time and price; for pond 105 a mark 104 overrides both
						int info = 0;
						int iType = 0;
						for (int k = 0; k < len; k++) {
							int iCode = p.readUnsignedShort();
							int color = p.readInt();
							int value1 = p.readInt();
							if (k == 0) {
								info = color;
								iType = value1;
							}
							if (marketId == 105 && iCode == 104) {
								info = color;
							} else {
								value1 = iType;
							}
							// The second field of each mark is stored as the mark's text colour
							// and, for the chosen mark, also serves as its packed time in info.
							texts[0 + Math.abs(i - index)][k] = getStockName(iCode);/*标记代码名称*/
							textsColor[0 + Math.abs(i - index)][k] = color;
							iType = value1;
						}

						int b0 = p.readByte();
						int flag = b0 >> 7;
						int len2 = p.readUnsignedShort();
						byte[] b2 = p.readFixedBytes(len2);
						// When the header byte equals (byte)0x81, the payload goes through
						// Crypto.decode with the base price and then starts with its own type byte
						// and length. Otherwise the header's low seven bits give the chart type
						// directly.
						if (b0 == (byte) 0x81) {
							b2 = Crypto.decode(b2, b0, len2, (int) base);
						}
						PacketReader infoPacket2 = new PacketReader(b2);
						int kType;
						if (b0 == (byte) 0x81) {
							int k1 = infoPacket2.readByte();
							int flag2 = k1 >> 7;
							k1 = k1 & 0x7f;
							kType = k1;
							len2 = infoPacket2.readUnsignedShort();
						} else {
							b0 = b0 & 0x7f;
							kType = b0;
						}
						value[0 + Math.abs(i - index)][2] = PriceFormat.formatPrice(price, decimal);/*最新成交价*/
						valueColor[0 + Math.abs(i - index)][2] = PriceFormat.getCompareColor(price, (int) base);
						String dateStrCurTime = PriceFormat.formatDate(market);
						String dateStrTimeIdx;
						dateStrTimeIdx = Functions.formatPackedDate(info);
						// A mark dated on the server's current date shows its time and paints the
						// name, code, time and mark price yellow; any other mark shows its date in
						// white.
						if (dateStrCurTime.equals(dateStrTimeIdx)) {
							dateStrTimeIdx = Functions.formatPackedTime(info);
							valueColor[0 + Math.abs(i - index)][0] = Color.rgb(255, 255, 0);
							valueColor[0 + Math.abs(i - index)][1] = Color.rgb(255, 255, 0);
							value[0 + Math.abs(i - index)][3] = dateStrTimeIdx;
							valueColor[0 + Math.abs(i - index)][3] = Color.rgb(255, 255, 0);
							value[0 + Math.abs(i - index)][4] = PriceFormat.formatPrice(iType, decimal);
							valueColor[0 + Math.abs(i - index)][4] = Color.rgb(255, 255, 0);
						} else {
							valueColor[0 + Math.abs(i - index)][0] = Color.rgb(255, 255, 255);
							valueColor[0 + Math.abs(i - index)][1] = Color.rgb(255, 255, 255);
							value[0 + Math.abs(i - index)][3] = dateStrTimeIdx;
							valueColor[0 + Math.abs(i - index)][3] = Color.rgb(255, 255, 255);
							value[0 + Math.abs(i - index)][4] = PriceFormat.formatPrice(iType, decimal);
							valueColor[0 + Math.abs(i - index)][4] = Color.rgb(255, 255, 255);
						}
						long temp;
						if (price != 0) {
							temp = price;
						} else {
							temp = close;
						}
						// In pond 105 the return is computed from timeidx against the mark price;
						// in other ponds it uses the latest price, or yesterday's close when that
						// is 0.
						if (marketId == 105) {
							value[0 + Math.abs(i - index)][6] = PriceFormat.formatChangeRate(timeidx, iType);
							valueColor[0 + Math.abs(i - index)][6] = PriceFormat.getCompareColor(timeidx, iType);
						} else {
							value[0 + Math.abs(i - index)][6] = PriceFormat.formatChangeRate((int) temp, iType);
							valueColor[0 + Math.abs(i - index)][6] = PriceFormat.getCompareColor((int) temp, iType);
						}
						value[0 + Math.abs(i - index)][5] = PriceFormat.formatChangeRate(price, (int) base);/*显示涨幅*/
						valueColor[0 + Math.abs(i - index)][5] = valueColor[0 + Math.abs(i - index)][2];

						// Minute data uses 8 bytes per point and the number of points is capped by
						// marketType: 271 for 4, 201 for 5 and 241 otherwise. For example, 2000
						// bytes give 250 points, which are cut to 241; the array always has the
						// full cap length, and slots past the points read stay 0.
						if (kType == 1) {/*分时数据的判断处理*/
							len2 = len2 / (2 + 2 + 4);
							int len3 = 0;
							if (marketType == 4) {
								len3 = 271;
							} else if (marketType == 5) {
								len3 = 201;
							} else {
								len3 = 241;
							}
							if (len2 > len3) {
								len2 = len3;
							}
							klineData[0 + Math.abs(i - index)] = new int[len3][2];
							for (int k = 0; k < len2; k++) {
								klineData[0 + Math.abs(i - index)][k][0] = infoPacket2.readInt();
								klineData[0 + Math.abs(i - index)][k][1] = infoPacket2.readInt();
							}
							minuteLen++;
						} else {
							// K-line bars are 20 bytes (five ints) each, and only the first 8 are
							// kept. For example, 400 bytes give 20 bars, and 8 of them are read.
							len2 = len2 / (4 + 4 + 4 + 4 + 4);
							if (len2 > 8) {
								len2 = 8;
							}/*K线行情显示*/
							klineData[0 + Math.abs(i - index)] = new int[len2][5];
							for (int k = 0; k < len2; k++) {
								klineData[0 + Math.abs(i - index)][k][0] = infoPacket2.readInt();
								klineData[0 + Math.abs(i - index)][k][1] = infoPacket2.readInt();
								klineData[0 + Math.abs(i - index)][k][2] = infoPacket2.readInt();
								klineData[0 + Math.abs(i - index)][k][3] = infoPacket2.readInt();
								klineData[0 + Math.abs(i - index)][k][4] = infoPacket2.readInt();
							}
							klineLen++;
						}
						// From here type holds the chart kind rather than the market type byte
						// read earlier.
						type[0 + Math.abs(i - index)] = kType;
						klineDataLen[0 + Math.abs(i - index)] = len2;
					}
					// The view is reset before the new items, lengths and per-item series go in.
					chartView.reset();
					chartView.setItems(value, valueColor);
					chartView.setKlineLen(klineLen);
					chartView.setMinuteLen(minuteLen);
					chartView.setType(type);
					chartView.setDataLen(klineDataLen);
					chartView.setClosePrice(closePrice);
					chartView.setTexts(texts, textsColor);
					for (int i = 0; i < klineData.length; i++) {
						chartView.addView(i, klineData[i], decimal);
					}
					// The page count rounds up and the current page is 1-based. With totalCount 10
					// and pageSize 3 there are 4 pages, and beginId 6 gives page 3, so the title
					// reads "3/4".
					pageCount = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;
					currentPage = beginId % pageSize == 0 ? beginId / pageSize + 1 : (beginId + 1) / pageSize + 1;
					super.setTitle(currentPage + "/" + pageCount);
				}

				b = packet.getBytes(2963);
				if (b != null) {
					PacketReader p = new PacketReader(b);
					p.readUnsignedShort();
					p.readByte();
					p.readByte();
					// The block's leading short and two bytes are skipped; the next three bytes
					// hold the server hour, minute and second.
					GlobalState.serverHour = p.readByte();
					GlobalState.serverMinute = p.readByte();
					GlobalState.serverSecond = p.readByte();

					// Outside 9:00 to 15:29 server time, pendingRequest is queued. For example,
					// 15:30 and 8:59 queue it and 10:00 does not.
					if (GlobalState.serverHour < 9 || GlobalState.serverHour > 15 || GlobalState.serverHour == 15 && GlobalState.serverMinute >= 30) {
						queueRequest(pendingRequest);
					}
				}
			}
		} catch (Exception e) {
			codes = null;
			e.printStackTrace();
		}
	}

	public void requestWarnInfo() {
		// A 2954 warn-info request with the shorts 1 and 0; its reply opens WarnActivity.
		PacketWriter mw = new PacketWriter(2954);
		mw.writeShort(1);
		mw.writeShort(0);
		RequestPacket packetRequest = new RequestPacket(mw, pageId);
		sendRequestWithDialog(packetRequest, true);
		mw.close();
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void initData() {
		if (indexView != null) {
			indexView.postInvalidate();
		}
		if (chartView != null) {
			chartView.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {

	}

	int marketType;

	/**
	 * Only the first two characters are read. A code shorter than two characters throws inside the
	 * try, and marketType keeps its previous value. Only the results 4 and 5 change the
	 * minute-chart length.
	 */
	public void parseMarket(String code) {
		try {
			String kodeMarket = code.substring(0, 2);
			if (kodeMarket.equals("SH")) {
				marketType = 0;
			} else if (kodeMarket.equals("SZ")) {
				marketType = 1;
			} else if (kodeMarket.equals("FE")) {
				marketType = 1;
			} else if (kodeMarket.equals("SC") || kodeMarket.equals("DC") || kodeMarket.equals("ZC")) {
				marketType = 3;
			} else if (kodeMarket.equals("SF")) {
				marketType = 4;
			} else if (kodeMarket.equals("SG")) {
				marketType = 5;
			} else {
				marketType = 6;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onPreCreate() {
		//  计算不同分辨率下屏幕各个区域的大小位置
		if (GlobalState.toolBarHeight == 0) {
			// The toolbar height is computed once and then reused by later screens through
			// GlobalState.
			GlobalState.toolBarHeight = (int) (PriceFormat.fontHeight * GlobalState.iconSize) + 4;
		}
		// The quote, chart and table areas all start below the title and subtitle bars and fill
		// the screen down to the toolbar, so the bar bitmaps must already be loaded, as onPreLoad
		// does.
		GlobalState.quoteRect = GlobalState.chartRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + GlobalState.subTitleBarBitmap.getHeight(), GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.statusBarHeight - GlobalState.titleBarBitmap.getHeight() - GlobalState.subTitleBarBitmap.getHeight() - GlobalState.toolBarHeight);
		GlobalState.tableRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + GlobalState.subTitleBarBitmap.getHeight(), GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.statusBarHeight - GlobalState.titleBarBitmap.getHeight() - GlobalState.subTitleBarBitmap.getHeight() - GlobalState.toolBarHeight);
	}

	@Override
	public void onPreLoad() {
		GlobalState.menuBarBitmap = GlobalState.titleBarBitmap = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.title_bar, GlobalState.barWidth, GlobalState.barHeight);
		GlobalState.subMenuBarBitmap = GlobalState.subTitleBarBitmap = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.sub_title_bar, GlobalState.barWidth, GlobalState.barHeight);
		GlobalState.menuHighlightBitmap = GlobalState.titleBarPressedBitmap = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.title_bar_pressed, GlobalState.barWidth, GlobalState.barHeight);
		GlobalState.subMenuHighlightBitmap = GlobalState.subTitleBarPressedBitmap = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.sub_title_bar_pressed, GlobalState.barWidth, GlobalState.barHeight);
		GlobalState.iconBitmaps[0] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_0, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.iconBitmaps[2] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_2, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.iconBitmaps[3] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_3, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.iconBitmaps[4] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_4, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.iconBitmaps[5] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_5, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.iconBitmaps[1] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_1, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.smallIconBitmaps[0] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_0_pressed, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.smallIconBitmaps[2] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_2_pressed, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.smallIconBitmaps[3] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_3_pressed, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.smallIconBitmaps[4] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_4_pressed, GlobalState.iconSize, GlobalState.iconSize);
		GlobalState.smallIconBitmaps[5] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_5_pressed, GlobalState.iconSize, GlobalState.iconSize);
		// This pressed icon is scaled to smallIconSize, while every other icon here uses iconSize.
		GlobalState.smallIconBitmaps[1] = DrawUtil.loadScaledBitmap(this.getResources(), R.drawable.tool_icon_1_pressed, GlobalState.smallIconSize, GlobalState.smallIconSize);
		// The menu icon fields point at the same arrays, so they see any later change to these
		// slots.
		GlobalState.menuIcons = GlobalState.iconBitmaps;
		GlobalState.menuIconsPressed = GlobalState.smallIconBitmaps;
	}

	@Override
	public void onSwipeUp() {
		// Swipes act only in chart mode, since chartView is null while the table is shown.
		if (chartView != null) {
			chartView.openMoreInfo();
		}
	}

	@Override
	public void onSwipeDown() {
		if (chartView != null) {
			chartView.openDetail();
		}
	}

	/**
	 * This finds the sub-item name for a mark code across all pond menus. It returns an empty
	 * string when nothing matches, and it expects menuItems to be non-null.
	 */
	public String getStockName(int market) {
		for (int i = 0; i < GlobalState.menuItems.length; i++) {
			if (GlobalState.menuItems[i].children != null) {
				for (int j = 0; j < GlobalState.menuItems[i].children.length; j++) {
					// The first match in menu order wins, so when two children share a type, the
					// earlier child's name is returned.
					if (market == GlobalState.menuItems[i].children[j].type) {
						return GlobalState.menuItems[i].children[j].name;
					}
				}
			}
		}
		return "";
	}

	@Override
	public void onGestureEvent(MotionEvent event) {
		if (indexView != null) {
			int x = (int) event.getX();
			// Like onTouchEvent, this moves the point into content coordinates before passing it
			// to the views.
			int y = (int) event.getY() - GlobalState.contentTop;
			if (chartView != null) {
				chartView.onTouchScroll(x, y);
			}
			indexView.onTouchScroll(x, y);
		}
	}

	@Override
	public boolean canRefresh() {
		boolean bol = false;
		if (chartView != null) {
			// Only the chart list pages here. Mode 2 goes back one page unless it is on page 1,
			// with the offset floored at 0 (beginId 3 and pageSize 3 give 0), and mode 3 moves
			// forward one page. The method returns true only when a request was sent.
			if (chartView.mode == 2) {
				if (currentPage != 1) {
					beginId -= pageSize;
					beginId = beginId >= 0 ? beginId : 0;
					initPopup();
					requestPage(viewMode, true);
					bol = true;
				}
			} else if (chartView.mode == 3) {
				beginId += pageSize;
				initPopup();
				requestPage(viewMode, true);
				bol = true;
			}
		}
		return bol;
	}

	@Override
	public void onRefresh() {
		// Both branches set the pending stock code, name and index and copy the whole page of
		// codes into GlobalState.stockCodes before MinuteScreen opens.
		if (stockTable.getVisibility() == View.VISIBLE) {
			Vector<String> codes = stockTable.getCode();
			if (codes == null) {
				return;
			}
			int pos = stockTable.getSelection();
			int count = codes.size();
			if (pos < 0 || pos >= count) {
				return;
			}
			GlobalState.pendingStockCode = codes.elementAt(pos);
			String[] vRow = (String[]) stockTable.getData().elementAt(pos);
			GlobalState.pendingStockName = vRow[0];
			GlobalState.stockIndex = pos;
			GlobalState.stockCodes = new String[count];
			for (int i = 0; i < codes.size(); i++) {
				GlobalState.stockCodes[i] = codes.elementAt(i);
			}
		} else {
			if (chartView != null) {
				if (codes == null) {
					return;
				}
				int pos = chartView.getSelectIndex();
				if (pos >= codes.length) {
					return;
				}
				GlobalState.pendingStockCode = codes[pos];
				String[] c = chartView.getSelectItem();
				GlobalState.pendingStockName = c[0];
				GlobalState.stockIndex = pos;
				GlobalState.stockCodes = new String[codes.length];
				System.arraycopy(codes, 0, GlobalState.stockCodes, 0, GlobalState.stockCodes.length);
			}
		}
		launchScreen(MinuteScreen.class);
		MinuteScreen.setParentScreen(this);
	}

	@Override
	public void onCommand(int id) {
		if (id == 2) {
			// Command 2 pages the table up by 10 from its first shown row and floors at 0, so
			// begin 25 gives 15 and begin 5 gives 0; it does nothing when beginId is already 0.
			if (beginId != 0) {
				queueRequest(pendingRequest);
				pageSize = 10;
				beginId = stockTable.getBeginId() - pageSize > 0 ? stockTable.getBeginId() - pageSize : 0;
				requestPage(1, false);
			}
		} else if (id == 3) {
			// Command 3 pages down from the row after the table's last row, and only when the
			// table reports more data. Both commands set pageSize to 10, which holds until
			// initPopup runs again.
			if (stockTable.getData() != null && stockTable.hasMoreData()) {
				queueRequest(pendingRequest);
				beginId = stockTable.getEndId() + 1;
				pageSize = 10;
				requestPage(1, false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		// The centre key opens the selected stock, the search key opens SearchStockScreen, and any
		// other key goes to the chart view as a tab selection; every key is also passed on to the
		// base class.
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onRefresh();
			break;

		case KeyEvent.KEYCODE_SEARCH:
			launchScreen(SearchStockScreen.class);
			break;

		default:
			if (chartView != null) {
				chartView.onTabSelected(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones setupViews reads from savedState.
		outState.putInt("smId", subIndex);
		outState.putInt("mmId", mainIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;
		action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touch points are shifted into content coordinates by the content's top before they reach the
		// views, the same offset used in onGestureEvent.
		x = (x - 0);
		y = (y - GlobalState.contentTop);
		// The gesture detector gets the raw event before the shifted point reaches the views.
		// indexView is called without a null check, so setupViews must have run, and the method
		// always returns true, consuming each touch.
		gestureDetector.onTouchEvent(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (chartView != null) {
				chartView.onTouchDown(x, y);
			}
			indexView.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (chartView != null) {
				chartView.onTouchUp(x, y);
			}
			indexView.onTouchUp(x, y);
			break;
		}
		return true;
	}
}
