/*
 * Shows a server-supplied stock ranking table that can be sorted by column, paged up and down, and
 * opened row by row into a minute chart or a sub-board ranking. setupViews builds the views and
 * hands off to initScreen, which picks the market entry from rankingConfig and sends the first
 * request. Every request packs a 2955 block (type, sortType, sortKind, turn, start, count) plus an
 * empty 2963 block. onResponse turns the rows into string and color matrices for the TableLayout,
 * may send a follow-up request for the table's own window, and reads the server clock from the
 * 2963 block. Behaviour splits three ways on pageId: 20105 (rows carry region ids), sub-board
 * pages (type pageId - 20105), and pages whose type comes from rankingConfig. requestStart,
 * lastRequestStart, pageStep, sortKind and turn are shared by the request builders, onResponse,
 * onFlashChanged and onCommand, and GlobalState carries layout rectangles and the data handed to
 * the next screen.
 */
package com.android.dazhihui.trade;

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
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTypeConfig;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

/**
 * Screen lifecycle: onPreCreate sizes the layout rectangles in GlobalState, setupViews and
 * initScreen build the views and send the first request, and the remaining callbacks respond to
 * server data, sorting, paging, row selection and rotation.
 */
public class LXCashRankingScreen extends WindowsManager {
    /**
     * Set to each pressed key in onKeyDown and cleared to 0 in onKeyUp.
     */
    int lastKeyCode ;// 上个被按下的键
    KeyValueStore request = null;
	
    private CustomTitle titleBar;

    private TableLayout table;

    /**
     * Column highlighted as the sort column; setupViews starts it at 2, onFlashChanged sets it to
     * the clicked column, and updateColumnMap may rewrite it from a hotkey id to a position.
     */
    int sortColumn = 0;

    private GalleryPanel menuBar;

    /**
     * Market entries: getCodes() holds page ids, getTypes() the type sent by requestCurrent and
     * initPopup, and getNames() labels the menu bar and table; all are indexed by selectedIndex.
     */
    private MarketTypeConfig rankingConfig;

    /**
     * Index into the rankingConfig arrays; initScreen sets it and the menu bar is selected to
     * match.
     */
    private int selectedIndex;

    /**
     * Total row count reported by the server; onResponse compares it with requestStart + count to
     * decide whether more rows exist.
     */
    private int totalCount;

    private TaskBar taskBar;

    private LXBottomFrame bottomFrame;

    /**
     * Indexed like headers; columns 0, 3, 4, 7 and 8 are marked not sortable.
     */
    boolean clickable[] = new boolean[] { false, true, true, false, false,
            true, true, false, false, true, true, true, true, true, true, true }; // 可以点击排序的标题列数组，若某列不能被点击，则为false

    /**
     * Column order for each row matrix built in onResponse; column 16 holds the stock code.
     */
    String headers[] = new String[] { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额",
            "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码" };

    /**
     * Built by updateColumnMap: slot 0 is 0, then the hotkey ids of checked hotkeys in order.
     */
    byte columnMap[] = null;

    /**
     * Number of filled leading slots in columnMap (checked hotkeys plus slot 0).
     */
    int columnMapLength = 0;

    /**
     * Sent unchanged as the second short of every 2955 block.
     */
    private int sortType = 505; // 字段排序方式

    /**
     * Sort field code sent with each request; 1 is the code onFlashChanged gives column 2, which
     * setupViews highlights.
     */
    private int sortKind = 1;

    /**
     * Sort direction byte, 0 or 1; onFlashChanged flips it when the same sort field is chosen
     * again.
     */
    private byte turn = 0; // 是否逆序

    /**
     * Row count sent by requestRanking, requestCurrent and requestPage; initScreen sets it to
     * GlobalState.pageSize and onCommand to 10 before each page turn.
     */
    private int pageStep = 0; // 每次请求的最大条数

    /**
     * Start row sent by the same three builders; onResponse also passes it to the table as the
     * send id.
     */
    private int requestStart = 0; // 请求开始位置

    /**
     * Start row of the last handled response; comparing it with requestStart tells onResponse
     * whether the view moved up, moved down or stayed put.
     */
    private int lastRequestStart = 0;

    private PopupMenu popupMenu = null;

    /**
     * Read from the "subregion" intent extra; on such pages the request type is pageId - 20105 and
     * the table shows the parent board row from GlobalState.regionData.
     */
    private boolean isSubregion = false;

    /**
     * Builds a ranking request for an explicit type with the current sort settings, window
     * requestStart/pageStep; onFlashChanged, onCommand and initScreen call it with 105 for pageId
     * 20105. The current pendingRequest goes to queueRequest before the new one is built, and auto
     * is passed through to sendRequestWithDialog.
     */
    private void requestRanking(int column, boolean auto) {
        queueRequest(pendingRequest);
        table.setTurn(turn);
        PacketWriter writers[] = new PacketWriter[2];
        writers[0] = new PacketWriter(2955);
        writers[0].writeShort(column);
        writers[0].writeShort(sortType);
        writers[0].writeByte(sortKind);
        writers[0].writeByte(turn);
        writers[0].writeShort(requestStart);
        writers[0].writeShort(pageStep);
        writers[1] = new PacketWriter(2963);
        RequestPacket request = new RequestPacket(writers, pageId);
        sendRequestWithDialog(request, auto);
    }

    /**
     * Like requestRanking but takes the type from rankingConfig for selectedIndex, and sends
     * nothing while pageStep is 0.
     */
    private void requestCurrent(boolean auto) {
        if (pageStep != 0) {
            table.setTurn(turn);
            queueRequest(pendingRequest);
            PacketWriter writers[] = new PacketWriter[2];
            writers[0] = new PacketWriter(2955);
            writers[0].writeShort(rankingConfig.getTypes()[selectedIndex]);
            writers[0].writeShort(sortType);
            writers[0].writeByte(sortKind);
            writers[0].writeByte(turn);
            writers[0].writeShort(requestStart);
            writers[0].writeShort(pageStep);
            writers[1] = new PacketWriter(2963);
            RequestPacket request = new RequestPacket(writers, pageId);
            sendRequestWithDialog(request, auto);
        }
    }

    /**
     * Same packet as requestRanking for a sub-board type, without calling table.setTurn.
     */
    private void requestPage(int type, boolean auto) {
        queueRequest(pendingRequest);
        PacketWriter writers[] = new PacketWriter[2];
        writers[0] = new PacketWriter(2955);
        writers[0].writeShort(type);
        writers[0].writeShort(sortType);
        writers[0].writeByte(sortKind);
        writers[0].writeByte(turn);
        writers[0].writeShort(requestStart);
        writers[0].writeShort(pageStep);
        writers[1] = new PacketWriter(2963);
        RequestPacket request = new RequestPacket(writers, pageId);
        sendRequestWithDialog(request, auto);
    }

    /**
     * Re-requests the window the table currently holds (getBeginId, getDataLen) rather than
     * requestStart/pageStep, sends it with no dialog and keeps it as pendingRequest; onResponse
     * calls it for pageId 20105 after a response that replaced or moved the rows.
     */
    private void requestRankingPage(int column) {
        queueRequest(pendingRequest);
        table.setTurn(turn);
        PacketWriter writers[] = new PacketWriter[2];
        writers[0] = new PacketWriter(2955);
        writers[0].writeShort(column);
        writers[0].writeShort(sortType);
        writers[0].writeByte(sortKind);
        writers[0].writeByte(turn);
        writers[0].writeShort(table.getBeginId());
        writers[0].writeShort(table.getDataLen());
        writers[1] = new PacketWriter(2963);
        RequestPacket request = new RequestPacket(writers, pageId);
        sendRequest(request);
        pendingRequest = request;

    }

    /**
     * Sub-board counterpart of requestRankingPage, called from onResponse with pageId - 20105.
     */
    private void requestRegionPage(int type) {
        queueRequest(pendingRequest);
        PacketWriter writers[] = new PacketWriter[2];
        writers[0] = new PacketWriter(2955);
        writers[0].writeShort(type);
        writers[0].writeShort(sortType);
        writers[0].writeByte(sortKind);
        writers[0].writeByte(turn);
        writers[0].writeShort(table.getBeginId());
        writers[0].writeShort(table.getDataLen());
        writers[1] = new PacketWriter(2963);
        RequestPacket request = new RequestPacket(writers, pageId);
        sendRequest(request);
        pendingRequest = request;

    }

    /**
     * Table-window request for the rankingConfig type of selectedIndex, stored as pendingRequest;
     * onResponse calls it on ordinary pages after rows were replaced or moved.
     */
    public void initPopup() {
        PacketWriter writers[] = new PacketWriter[2];
        writers[0] = new PacketWriter(2955);

        writers[0].writeShort(rankingConfig.getTypes()[selectedIndex]);
        writers[0].writeShort(sortType);
        writers[0].writeByte(sortKind);
        writers[0].writeByte(turn);
        writers[0].writeShort(table.getBeginId());
        writers[0].writeShort(table.getDataLen());
        writers[1] = new PacketWriter(2963);
        RequestPacket request = new RequestPacket(writers, pageId);
        sendRequest(request);
        pendingRequest = request;
    }

    /**
     * Rebuilds the table's sort keys from the hotkey settings. Example: hotkeyChecks {true, false,
     * true}, hotkeyIds {5, 6, 9} and sortColumn 9 give columnMap {0, 5, 9, 0}, columnMapLength 3,
     * and sortColumn becomes i + 1 = 3 when id 9 is met. The array has one slot per hotkey plus
     * one, so slots past the checked ones stay 0.
     */
    public void updateColumnMap() {
        columnMap = new byte[GlobalState.hotkeyChecks.length + 1];
        columnMap[0] = 0;
        int c = 0;
        for (int i = 0; i < GlobalState.hotkeyChecks.length; i++) {
            if (GlobalState.hotkeyChecks[i]) {
                columnMap[++c] = GlobalState.hotkeyIds[i];
                if (GlobalState.hotkeyIds[i] == sortColumn) {
                    sortColumn = i + 1;
                    table.setHeadColum(sortColumn);
                }
            }
        }
        columnMapLength = c + 1;
        table.setSortKeys(columnMap, columnMapLength);
    }

    /**
     * 创建activity时初始化
     */
    @Override
    public void setupViews() {
        // The saved screen id is read first, but the intent extra read next replaces it.
        if (savedState != null) {
            pageId = savedState.getInt("screenId");
        }
        Bundle bundles = this.getIntent().getExtras();
        pageId = bundles.getInt("screenId");
        isSubregion = bundles.getBoolean("subregion", false);
        // A load failure is only printed, so rankingConfig then keeps its previous value.
        try {
            rankingConfig = MarketTypeConfig.MarketTypeLoader.load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(ResourceIds.LayoutIds.lxCashRanking);
        setFatherLayout(findViewById(ResourceIds.StringIds.lxCashRankingRoot));
        // Highlights column 2 (涨幅%), the column whose sort code matches the initial sortKind of 1.
        sortColumn = 2;
        titleBar = (CustomTitle) this
                .findViewById(ResourceIds.StringIds.lxCashRankingTitle);
        table = (TableLayout) this.findViewById(ResourceIds.StringIds.lxCashRankingTable);
        table.setHeaders(headers);
        table.setCanClick(clickable);

        // 设置表格布局参数
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        // Table size and position come from GlobalState.tableRect as computed in onPreCreate, so
        // the table starts at (left, top) of that rectangle.
        rp.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
        table.setLayoutParams(rp);

        LinearLayout menuLayout = (LinearLayout) this
                .findViewById(ResourceIds.StringIds.lxCashRankingMenu);
        // Menu entries follow rankingConfig.getNames(), so menu position i is rankingConfig index
        // i, which onScrollChanged relies on.
        menuBar = new GalleryPanel(this, rankingConfig.getNames());
        menuBar.bindContainer(menuLayout);
        menuBar.applyLayout(GlobalState.menuBarRect);
        menuBar.show();

        bottomFrame = (LXBottomFrame) this
                .findViewById(ResourceIds.StringIds.lxCashRankingBottomFrame);
        taskBar = (TaskBar) this.findViewById(ResourceIds.StringIds.lxCashRankingTaskBar);
        taskBar.setLeftId(13);
        taskBar.setRightId(5);
        // 横屏时栏目和主菜单不显示
        if (this.orientation != 0) {
            // orientation 0 is portrait, since onConfigurationChanged stores newConfig.orientation
            // - 1 and portrait is 1; in any other orientation the bottom frame and task bar are
            // hidden.
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        popupMenu = new PopupMenu(this, 2, StockConstants.shortMenuIcons,
                StockConstants.shortMenuNames);
        // Sets pageStep and selectedIndex and sends the first request; it needs titleBar, table
        // and menuBar, so it runs after they are created.
        initScreen(pageId);
    }

    /**
     * 处理右键弹出菜单
     */
    @Override
    public void handleMenuItem(int id) {

    }

    /**
     * 创建右键弹出菜单内容
     */
    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void onError(Exception exception) {

    }

    @Override
    public void onResponse(Response response) {
        try {
            // The 2955 block holds the rows; when it is missing only the 2963 time block is
            // handled.
            byte data[] = response.getBytes(2955);
            if (data != null) {
                PacketReader reader = new PacketReader(data);
                int i;
                // Block header: one unused short, a field mask for the optional per-row fields,
                // the total row count and the number of rows in this block.
                reader.readUnsignedShort();
                int mask = reader.readUnsignedShort();
                totalCount = reader.readUnsignedShort();
                int count = reader.readUnsignedShort();
                // Stays 0, so each row lands at index count - 1 - i.
                int nextStart = 0;

                // pageId 为 20105 时，需要带ID数组
                String tempArray[][] = null;
                int tempColorArray[][] = null;
                int tempIdArray[] = null;
                // Only pageId 20105 rows carry an id, which onRefresh later reads from the table.
                if (pageId == 20105) {
                    tempArray = new String[count][headers.length];
                    tempColorArray = new int[count][headers.length];
                    tempIdArray = new int[count];
                } else {
                    tempArray = new String[count][headers.length];
                    tempColorArray = new int[count][headers.length];
                }
                // Example: requestStart 20, count 10, totalCount 35 gives 30 < 35, so the table is
                // told more rows follow.
                boolean hasMore = requestStart + count < totalCount;
                table.setMoreInfo(hasMore);
                table.setAllLength(totalCount);
                // i runs from count - 1 down to 0 and Math.abs(i - (count - 1)) equals count - 1 -
                // i, so rows are stored in server order; with count 3, i = 2, 1, 0 write rows 0,
                // 1, 2.
                for (i = count - 1; i >= 0; i--) {
                    // Fixed part of each row, read in this exact order: code, name, price
                    // decimals, one skipped byte, recentHigh, one skipped int, last, high, low and
                    // totalAmount. recentHigh is the reference price: column 4 (昨收) shows it and
                    // change, percent and colors are measured against it.
                    String code = reader.readString();
                    tempArray[Math.abs(i - (count - 1)) + nextStart][0] = reader
                            .readString();
                    // The name starts with this fixed color and switches to white when the row's
                    // color flag is 1.
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][0] = -25600;

                    int decimal = reader.readByte();
                    reader.readByte();
                    int recentHigh = reader.readInt();
                    reader.readInt();
                    int last = reader.readInt();
                    int high = reader.readInt();
                    int low = reader.readInt();
                    int totalAmount = reader.readInt();

                    // pageId 为 20105 时，读取ID
                    if (pageId == 20105) {
                        // The id sits between the fixed fields and the optional ones, so it must
                        // be read here to keep the reader aligned.
                        tempIdArray[Math.abs(i - (count - 1)) + nextStart] = reader.readUnsignedShort();
                    }

                    // Each optional field is present only if its mask bit is set and must be read
                    // in bit order to stay aligned; bits 1 and 2 are not tested here, and any
                    // absent field stays 0 and is still formatted below. For volume, a short is
                    // skipped before the int value.
                    int avpl = 0;
                    if (((mask >>> 0) & 1) != 0)// 成交量
                    {
                        reader.readUnsignedShort();

                        avpl = reader.readInt();
                       

                    }
                    int sy = 0;
                    if (((mask >>> 3) & 1) != 0)// 量比
                    {
                        sy = reader.readUnsignedShort();
                    }
                    int wb = 0;
                    if (((mask >>> 4) & 1) != 0)// 换手
                    {
                        wb = reader.readUnsignedShort();
                    }
                    int zang = 0;
                    if (((mask >>> 5) & 1) != 0)// 涨速
                    {
                        // Read as signed, unlike the unsigned fields above, so a negative rate
                        // keeps its sign.
                        zang = reader.readShort();
                    }
                    int zend = 0;
                    if (((mask >>> 6) & 1) != 0)// 委比
                    {
                        zend = reader.readShort();
                    }
                    int hsl = 0;
                    if (((mask >>> 7) & 1) != 0)
                    // 名称颜色标志
                    {
                        hsl = reader.readByte();
                    }
                    int ltime = 0;
                    int lday = 0;
                    if (((mask >>> 8) & 1) != 0)
                    // 市盈、市净
                    {
                        // Two signed ints under one mask bit, shown in columns 14 and 15.
                        ltime = reader.readSignedInt();
                        lday = reader.readSignedInt();
                    }
                    tempArray[Math.abs(i - (count - 1)) + nextStart][1] = PriceFormat
                            .formatPrice(last, decimal);
                    // Price, percent and change columns all take the color that last gets against
                    // recentHigh.
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][1] = PriceFormat
                            .getChangeColor(last, recentHigh);

                    tempArray[Math.abs(i - (count - 1)) + nextStart][2] = PriceFormat
                            .formatChangePercent(last, recentHigh);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][2] = tempColorArray[Math
                            .abs(i - (count - 1)) + nextStart][1];

                    tempArray[Math.abs(i - (count - 1))][3] = PriceFormat
                            .formatChange(last, recentHigh, decimal);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][3] = tempColorArray[Math
                            .abs(i - (count - 1)) + nextStart][1];

                    tempArray[Math.abs(i - (count - 1)) + nextStart][4] = PriceFormat
                            .formatPrice(recentHigh, decimal);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][4] = Color.WHITE;

                    tempArray[Math.abs(i - (count - 1)) + nextStart][5] = Functions
                            .formatVolume(PriceFormat.decodeLong(avpl));
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][5] = Color.YELLOW;

                    tempArray[Math.abs(i - (count - 1)) + nextStart][6] = Functions
                            .formatVolume(PriceFormat.decodeLong(totalAmount) * 10000L);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][6] = Color.CYAN;

                    tempArray[Math.abs(i - (count - 1)) + nextStart][7] = PriceFormat
                            .formatPrice(high, decimal);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][7] = PriceFormat
                            .getChangeColor(high, recentHigh);

                    tempArray[Math.abs(i - (count - 1)) + nextStart][8] = PriceFormat
                            .formatPrice(low, decimal);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][8] = PriceFormat
                            .getChangeColor(low, recentHigh);

                    // Amplitude is the day's range high - low relative to the reference price.
                    tempArray[Math.abs(i - (count - 1)) + nextStart][9] = PriceFormat
                            .formatAmplitude(high - low, recentHigh);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][9] = Color.WHITE;

                    tempArray[Math.abs(i - (count - 1)) + nextStart][10] = PriceFormat
                            .formatRate(zang);
                    // Compares zang + 10000 with 10000 so the sign of the rate picks the color as
                    // a price against its reference would; zang -35 gives 9965 against 10000.
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][10] = PriceFormat
                            .getChangeColor(zang + 10000, 10000);

                    tempArray[Math.abs(i - (count - 1)) + nextStart][11] = PriceFormat
                            .formatRate(wb);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][11] = Color.YELLOW;

                    // Uses a fixed two decimals instead of the row's decimal count.
                    tempArray[Math.abs(i - (count - 1)) + nextStart][12] = PriceFormat
                            .formatPrice(sy, 2);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][12] = Color.WHITE;

                    tempArray[Math.abs(i - (count - 1)) + nextStart][13] = PriceFormat
                            .formatRate(zend);
                    // Same sign-to-color shift as column 10.
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][13] = PriceFormat
                            .getChangeColor(zend + 10000, 10000);

                    tempArray[Math.abs(i - (count - 1)) + nextStart][14] = PriceFormat
                            .formatRatio(ltime);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][14] = Color.YELLOW;

                    tempArray[Math.abs(i - (count - 1)) + nextStart][15] = PriceFormat
                            .formatRatio(lday);
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][15] = Color.WHITE;

                    // Color flag 1 overrides the name color set when the row was read.
                    if (hsl == 1) {
                        tempColorArray[Math.abs(i - (count - 1)) + nextStart][0] = Color.WHITE;
                    }

                    tempArray[Math.abs(i - (count - 1)) + nextStart][16] = code;
                    tempColorArray[Math.abs(i - (count - 1)) + nextStart][16] = Color.CYAN;
                }
                // record is 0 only when the start did not move and the table already has rows
                // (refreshed in place); otherwise 1. Example: after initScreen requestStart and
                // lastRequestStart are both 0 but the table is empty, so record is 1 and a window
                // request follows; its reply finds rows present and gives 0, so no further
                // request.
                if (pageId == 20105) {
                    table.setSendId(requestStart);
                    int record = requestStart == lastRequestStart
                            && table.getDataLen() > 0 ? 0 : 1;
                    table.addRowsWithIds(record, tempArray, tempColorArray, tempIdArray);
                    table.setPageable(false);
                    // Moving forward scrolls down only when the table holds at least 50 rows;
                    // moving back always scrolls up.
                    if (requestStart != lastRequestStart) {
                        if (requestStart > lastRequestStart) {
                            if (table.getDataLen() >= 50) {
                                table.loadMoreDown();
                            }
                        } else {
                            table.loadMoreUp();
                        }
                    }
                    // Must be updated before the follow-up request so the reply to it is taken as
                    // a refresh in place.
                    lastRequestStart = requestStart;

                    if (record == 1) {
                        // Re-requests the table's own window for type 105 after rows were replaced
                        // or moved.
                        requestRankingPage(105);
                    }
                } else if (isSubregion) {
                    table.setSendId(requestStart);
                    int record = requestStart == lastRequestStart
                            && table.getDataLen() > 0 ? 0 : 1;
                    // Shows the parent board row chosen on the 20105 page, or the blank arrays
                    // initScreen created when none was chosen.
                    table.setRegionData(GlobalState.regionData, GlobalState.regionColors);
                    table.addRows(record, tempArray, tempColorArray);
                    table.setPageable(false);
                    if (requestStart != lastRequestStart) {
                        if (requestStart > lastRequestStart) {
                            if (table.getDataLen() >= 50) {
                                table.loadMoreDown();
                            }
                        } else {
                            table.loadMoreUp();
                        }
                    }
                    lastRequestStart = requestStart;

                    if (record == 1) {
                        // Sub-board follow-up, using the same type offset as requestPage.
                        requestRegionPage(pageId - 20105);
                    }
                } else {
                    table.setSendId(requestStart);
                    int record = requestStart == lastRequestStart
                            && table.getDataLen() > 0 ? 0 : 1;
                    table.addRows(record, tempArray, tempColorArray);
                    table.setPageable(false);
                    if (requestStart != lastRequestStart) {
                        if (requestStart > lastRequestStart) {
                            if (table.getDataLen() >= 50) {
                                table.loadMoreDown();
                            }
                        } else {
                            table.loadMoreUp();
                        }
                    }
                    lastRequestStart = requestStart;

                    if (record == 1) {
                        // Ordinary pages follow up with the rankingConfig type.
                        initPopup();
                    }
                }
            }

            // The 2963 block carries the server time: one short and two bytes are skipped, then
            // hour, minute and second go to GlobalState.
            byte schedule[] = response
                    .getBytes(2963);
            if (schedule != null) {
                PacketReader reader = new PacketReader(schedule);
                reader.readUnsignedShort();
                reader.readByte();
                reader.readByte();
                GlobalState.serverHour = reader.readByte();
                GlobalState.serverMinute = reader.readByte();
                GlobalState.serverSecond = reader.readByte();
                // 非交易时段不再自动刷新
                if (GlobalState.serverHour < 9 || GlobalState.serverHour > 15 || GlobalState.serverHour == 15 && GlobalState.serverMinute >= 30) {
                    // Reached when the server hour is before 9, after 15, or 15 with minute 30 or
                    // more; 15:29 does not reach it, 15:30 and 8:59 do.
                    queueRequest(pendingRequest);
                }
            }
        } catch (Exception e) {
            // On any parse failure the start falls back to the last handled one, so the next
            // response compares against a start that matches the shown rows.
            requestStart = lastRequestStart;
            table.setPageable(false);
            e.printStackTrace();
            
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 释放资源
     */
    @Override
    public void releaseResources() {
        // Releases the menu bar built in setupViews.
        menuBar.reset();
    }

    @Override
    public void onPageChanged(int page) {
        // Each bottom-bar page closes every window except 1000 and opens the matching screen; page
        // 4 does both only when Functions.openNewsIfAllowed returns true, and other page numbers
        // do nothing.
        switch (page) {
        case 0:
            finishAllExcept(1000);
            Bundle abranking = new Bundle();
            abranking.putInt("screenId", 1110);
            launchScreenWithBundle(StockListScreen.class, abranking);
            break;
        case 1:
            finishAllExcept(1000);
            Bundle fiveanking = new Bundle();
            fiveanking.putInt("screenId", 4052);
            launchScreenWithBundle(FiveMinuteListScreen.class, fiveanking);
            break;
        case 2:
            finishAllExcept(1000);
            Bundle futureranking = new Bundle();
            futureranking.putInt("screenId", 4100);
            launchScreenWithBundle(FutruesScreen.class, futureranking);
            break;
        case 3:
            finishAllExcept(1000);
            Bundle stockranking = new Bundle();
            stockranking.putInt("screenId", 2601);
            stockranking.putBoolean("isStock", true);
            launchScreenWithBundle(FundListScreen.class, stockranking);
            break;
        case 4:
            if (Functions.openNewsIfAllowed(1, this)) {
                finishAllExcept(1000);
                Bundle news = new Bundle();
                news.putInt("screenId", 5002);
                launchScreenWithBundle(WorldMarketScreen.class, news);
            }
            break;
        case 5:
            finishAllExcept(1000);
            launchScreen(HKMarketScreen.class);
            break;
        case 6:
        	finishAllExcept(1000);
            Bundle bond = new Bundle();
            bond.putInt("screenId", 20013);
            launchScreenWithBundle(BondScreen.class, bond);
        	break;
        }

    }

    @Override
    public void showPopupWindow() {
        // Popup spans the full screen width with height 158, using the menu built in setupViews.
        setPopupAdapter(GlobalState.screenWidth, 158, popupMenu);
        super.showPopupWindow();
    }

    @Override
    public void onPreCreate() {
        // Task bar height is computed once as font height times scale plus 4, then reused.
        if (GlobalState.taskBarHeight == 0) {
            GlobalState.taskBarHeight = (int) (PriceFormat.fontHeight * GlobalState.scale) + 4;
        }
        // Portrait example: screenHeight 800, bottomFrameHeight 60, taskBarHeight 30, topMargin 40
        // and unitHeight 200 give a table height of 800 - 60 - 30 - 40 - 60 = 610.
        if (orientation == 0) {
            // 竖屏时，表格区域需扣除栏目和主菜单的高度
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight - GlobalState.topMargin - GlobalState.unitHeight * 30 / 100);
        } else {
            // Landscape leaves out the frame and task bar heights, since those views are hidden;
            // with the numbers above the height is 800 - 60 - 40 = 700.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin,
                    GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.unitHeight * 30 / 100 - GlobalState.topMargin);
        }
        // The menu bar starts 10 pixels above the table's bottom edge. Its height is unitHeight *
        // 30 / 100, so a unit of 200 gives 60.
        GlobalState.menuBarRect = new ScreenRect(0, GlobalState.topMargin + GlobalState.tableRect.getHeight() - 10,
                GlobalState.screenWidth, GlobalState.unitHeight * 30 / 100);
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onFlashChanged(int column) {
        Functions.printDebug("seqtable id = " + column);
        // Maps the clicked column to a sort code; columns 3, 4, 7 and 8 and any column not listed
        // get 0.
        sortColumn = column;
        // 列号对应的排序字段
        int newSortKind = 0;
        switch (column) {
        case 1:
            newSortKind = 4;
            break;
        case 2:
            newSortKind = 1;
            break;
        case 3:
            newSortKind = 0;
            break;
        case 4:
            newSortKind = 0;
            break;
        case 5:
            newSortKind = 2;
            break;
        case 6:
            newSortKind = 3;
            break;
        case 7:
            newSortKind = 0;
            break;
        case 8:
            newSortKind = 0;
            break;
        case 9:
            newSortKind = 22;
            break;
        case 10:
            newSortKind = 25;
            break;
        case 11:
            newSortKind = 21;
            break;
        case 12:
            newSortKind = 20;
            break;
        case 13:
            newSortKind = 26;
            break;
        case 14:
            newSortKind = 23;
            break;
        case 15:
            newSortKind = 24;
            break;
        }
        // A new sort code starts in direction 0, the same code flips direction. Example: sortKind
        // 1 and column 2 clicked again makes turn 1; column 5 then gives sortKind 2 with turn 0.
        // Columns sharing code 0 count as the same code, so moving among them flips the direction.
        if (newSortKind != sortKind) {
            turn = 0;
        } else {
            turn = turn == (byte) 0 ? (byte) 1 : (byte) 0;
        }
        sortKind = newSortKind;
        // A new sort always restarts at row 0 with an empty table, which makes the next response
        // take the record-1 path in onResponse.
        requestStart = 0;
        lastRequestStart = 0;
        table.resetScrollY();
        table.clearData();
        table.setTurn(turn);
        // pageId 20105 uses type 105, higher ids use the sub-board type, and the rest use the
        // rankingConfig type.
        if (pageId == 20105) {
            requestRanking(105, true);
        } else if (pageId > 20105) {
            requestPage(pageId - 20105, true);
        } else {
            requestCurrent(true);
        }
    }

    @Override
    public void onScrollChanged(int page) {
        Bundle rankingBundle = new Bundle();
        // Menu position page indexes rankingConfig codes, which become the screenId of the new
        // screen; this screen then closes.
        rankingBundle.putInt("screenId", rankingConfig
                .getCodes()[page]);
        launchScreenWithBundle(CashRankingScreen.class, rankingBundle);
        finish();
    }

    @Override
    public void onCommand(int type) {
        // type 2 pages up and type 3 pages down; pages from 20105 up send by explicit type, others
        // through requestCurrent.
        if (pageId >= 20105) {
            if (type == 2) {
                // Only pages up when not already at row 0; the new start is beginId - 10 clamped
                // at 0, so beginId 25 gives 15 and beginId 5 gives 0.
                if (requestStart != 0) {
                    queueRequest(pendingRequest);
                    // pageStep must be set before the request because the builders send it as the
                    // row count.
                    pageStep = 10;
                    requestStart = table.getBeginId() - pageStep > 0 ? table.getBeginId()
                            - pageStep
                            : 0;
                    if (pageId == 20105) {
                        requestRanking(105, false);
                    } else {
                        requestPage(pageId - 20105, false);
                    }
                }
            } else if (type == 3) {
                // Pages down only when the table has rows and reports more; the new start is endId
                // + 1, so endId 29 gives 30.
                if (table.getData() != null && table.hasMoreData()) {
                    queueRequest(pendingRequest);
                    requestStart = table.getEndId() + 1;
                    pageStep = 10;
                    if (pageId == 20105) {
                        requestRanking(105, false);
                    } else {
                        requestPage(pageId - 20105, false);
                    }
                }
            }
        } else {
            if (type == 2) {
                if (requestStart != 0) {
                    queueRequest(pendingRequest);
                    pageStep = 10;
                    requestStart = table.getBeginId() - pageStep > 0 ? table.getBeginId()
                            - pageStep
                            : 0;
                    requestCurrent(false);
                }
            } else if (type == 3) {
                if (table.getData() != null && table.hasMoreData()) {
                    queueRequest(pendingRequest);
                    requestStart = table.getEndId() + 1;
                    pageStep = 10;
                    requestCurrent(false);
                }
            }
        }
    }

    /**
     * Resets paging for page pid, picks selectedIndex, updates title, table name and menu,
     * rebuilds the column map and sends the first request; updateColumnMap runs first so the sort
     * keys are in place when data arrives.
     */
    public void initScreen(int pid) {
        pageId = pid;
        pageStep = GlobalState.pageSize;
        requestStart = 0;
        lastRequestStart = 0;
        // Blank region arrays are made when none exist, so setRegionData in onResponse always gets
        // arrays sized to headers.
        if (GlobalState.regionData == null || GlobalState.regionColors == null) {
            GlobalState.regionData = new String[headers.length];
            GlobalState.regionColors = new int[headers.length];
        }
        if (pageId > 0) {
            if (isSubregion) {
            	// 查找 20105 在 rankingConfig 中的位置，找不到时取 2
                int index = 2;
                // Sub-board pages select the 20105 entry of rankingConfig, or index 2 when no code
                // is 20105.
                for (int i = 0; i < rankingConfig.getCodes().length; ++i) {
                	if (rankingConfig.getCodes()[i] == 20105) {
                		index = i;
                		break;
                	}
                }
            	selectedIndex = index;
            } else {
            	// If pid is not among the codes, selectedIndex keeps its previous value.
            	for (int i = 0; i < rankingConfig.getCodes().length; ++i) {
                    if (rankingConfig.getCodes()[i] == pid) {
                            selectedIndex = i;
                            break;
                    }
            	}
            }
        } else {
            // With no positive pid, the config's own selection decides the page and its code
            // becomes pageId.
            selectedIndex = rankingConfig.getSelectedIndex();
            pageId = rankingConfig.getCodes()[selectedIndex];
        }
        titleBar.setTitle("涨跌排行");
        table.setStockName(rankingConfig.getNames()[selectedIndex]);
        menuBar.select(selectedIndex);

        updateColumnMap();

        // 20105 is checked before isSubregion; sub-board pages also switch the table into region
        // mode first.
        if (pageId == 20105) {
            requestRanking(105, true);
        } else if (isSubregion) {
            table.enableRegion();
            requestPage(pageId - 20105, true);
        } else {
            requestCurrent(true);
        }

    }

    // 根据选中行进入子板块排行或分时
    @Override
    public void onRefresh() {
        // Acts only when the selection is a valid index into the table's code list.
        Vector v = table.getCode();
        if (v != null) {
            int index = table.getSelection();
            if (index >= 0 && index < v.size()) {
                if (pageId >= 20105) {
                    switch (pageId) {
                    case 20105:
                        // Stores the chosen row's code, name, region id, data and colors for the
                        // sub-board screen, which shows that row through regionData and
                        // regionColors.
                        GlobalState.pendingStockCode = (String) v.elementAt(index);
                        GlobalState.pendingStockName = ((String[]) table.getData().elementAt(index))[0];
                        GlobalState.regionId = ((Integer)(table.getIds().elementAt(index))).intValue();
                        GlobalState.regionData = (String[]) table.getData().elementAt(index);
                        GlobalState.regionColors = (int[]) table.getColors().elementAt(index);
                        Bundle sandk = new Bundle();
                        // The sub-board screenId is region id + 20105, matching the pageId - 20105
                        // type used for sub-board requests; this screen closes only when the
                        // region id is 0.
                        sandk.putInt("screenId", GlobalState.regionId + 20105);
                        sandk.putBoolean("subregion", true);
                        launchScreenWithBundle(CashRankingScreen.class, sandk);
                        if (GlobalState.regionId == 0) {
                            finish();
                    	}
                        break;
                    default:
                    	// Hands the minute screen every code in the table and the selected index
                    	// so it can step through the list.
                    	GlobalState.stockIndex = 0;
                        GlobalState.pendingStockCode = (String) v.elementAt(index);
                        GlobalState.pendingStockName = ((String[]) table.getData().elementAt(index))[0];
                        GlobalState.regionId = 0;
                        GlobalState.stockIndex = index;
                        GlobalState.stockCodes = new String[v.size()];
                        for (int i = 0; i < v.size(); i++) {
                            GlobalState.stockCodes[i] = (String) v.elementAt(i);
                        }
                        launchScreen(MinuteScreen.class);
                        MinuteScreen.setParentScreen(this);
                        break;
                    }
                } else {
                    // Pages below 20105 open the minute screen the same way, without touching
                    // regionId.
                    GlobalState.pendingStockCode = (String) v.elementAt(index);
                    GlobalState.pendingStockName = ((String[]) table.getData().elementAt(index))[0];
                    GlobalState.stockIndex = index;
                    GlobalState.stockCodes = new String[v.size()];
                    for (int i = 0; i < v.size(); i++) {
                        GlobalState.stockCodes[i] = (String) v.elementAt(i);
                    }
                    launchScreen(MinuteScreen.class);
                    MinuteScreen.setParentScreen(this);
                }
            }
        }
    }

    // 进入分时，列表首项为当前板块
    @Override
    public void onSettingsChanged() {
        // Builds a code list one longer than the table's, with the board's own code first; with 3
        // table codes the list is board, code0, code1, code2 and index 0 selects the board.
        Vector v = table.getCode();
        if (v != null) {
            int stockNum = v.size() + 1;
            GlobalState.pendingStockCode = table.getRegionCode();
            GlobalState.pendingStockName = table.getRegionData()[0];
            GlobalState.regionId = 0;
            GlobalState.stockIndex = 0;
            GlobalState.stockCodes = new String[stockNum];
            GlobalState.stockCodes[0] = GlobalState.pendingStockCode;
            for (int i = 1; i < v.size() + 1; i++) {
                GlobalState.stockCodes[i] = (String) v.elementAt(i - 1);
            }
            launchScreen(MinuteScreen.class);
            MinuteScreen.setParentScreen(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android portrait is 1 and landscape 2, so this stores 0 for portrait and 1 for
        // landscape, matching the check in setupViews.
        orientation = newConfig.orientation - 1;
        Functions.printDebug("orientation = " + orientation);
        // Metrics are refreshed before onPreCreate so the rectangles it computes use the new
        // screen size.
        this.updateScreenMetrics();

        onPreLoad();
        onPreCreate();
        dismissPopup();

        // 切换横竖屏时，栏目和主菜单的显示或隐藏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait shows the bottom frame and task bar, which the portrait table height leaves
            // room for.
            bottomFrame.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        // 设置底部股票类选择
        menuBar.applyLayout(GlobalState.menuBarRect);
        // 设置表格布局
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        rp.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
        table.setLayoutParams(rp);
        table.setRect(GlobalState.tableRect);

        table.resetScrollY();
        table.updateDataBounds();
        table.updateScrollLimits();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        lastKeyCode = keyCode;
        // Back closes the screen unless it is the only window on the stack, where dialog 0 is
        // shown; returns false for every key.
        switch (lastKeyCode) {
        case KeyEvent.KEYCODE_BACK:// 退回按钮
            if (GlobalState.windowStack.size() <= 1) {
                showDialog(0);
            } else {
                finish();
            }
            break;
        case KeyEvent.KEYCODE_MENU:// 菜单按钮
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
        // Stored under the key setupViews reads from savedState.
        outState.putInt("screenId", pageId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event that reaches the activity itself.
        return true;
    }

    @Override
    public void refreshMetrics() {
        // With sortColumn 0, only a hotkey id of 0 would move the highlighted column during the
        // rebuild.
        sortColumn = 0;
        updateColumnMap();
        table.resetScrollX();
        table.updateDataBounds();
        table.updateScrollLimits();
    }
    
}
