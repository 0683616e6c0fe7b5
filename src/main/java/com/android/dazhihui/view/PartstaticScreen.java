/*
 * Shows a pageable stock-ranking table for one of nine market segments, chosen by the "screenId"
 * value in the launch intent or the saved state, with 7-day and 30-day change and turnover
 * columns. setupViews builds the table and segment tabs and makes the first request. sendRequest
 * and initPopup both build a two-packet request (2955 for rows, 2963 for the server clock), and
 * onResponse parses each reply into the table. Header taps (onFlashChanged) pick a sort type and
 * direction, and for the two code-list segments they also reorder the global code list before
 * asking again. onCommand moves the paging window, and onRefresh opens the minute chart for the
 * selected row.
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

import com.android.dazhihui.StockConstants;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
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

/**
 * One activity instance serves one segment; switching segments in onScrollChanged starts a new
 * instance and finishes this one.
 */
public class PartstaticScreen extends WindowsManager
{
    private LXBottomFrame bottomFrame;
    private TableLayout table;
    private GalleryPanel tabAdapter;
    private TaskBar taskBar;
    private PopupMenu popupMenu = null;

    /**
     * Eight display columns; onResponse fills datas, colors and values with the same column
     * indexes.
     */
    String[] headers = { "股票名称", "7日涨幅%", "7日换手%", "30日涨幅%", "30日换手%", "最新", "涨幅%", "股票代码" };
    /**
     * Sort type sent to the server; setupViews sets 0 for segments 4608/4609 and 5 for the rest,
     * and onFlashChanged changes it.
     */
    private int sortType = 5;
    /**
     * Sort direction, 0 or 1, sent after sortType; onFlashChanged resets it on a new sort type and
     * flips it on a repeat tap.
     */
    private byte turn;
    /**
     * Seven flags, one for each of the first seven columns, handed to the table as clickable
     * headers.
     */
    boolean[] canClick = new boolean[] { false, true, true, true, true, true, true };
    /**
     * Numeric cell values of the last received page, parallel to codes; onFlashChanged sorts on
     * them locally for segments 4608/4609.
     */
    private long[][] values = (long[][])null;
    private String[] stockNames = { "沪深Ａ股", "上证Ａ股", "上证Ｂ股", "深证Ａ股", "深证Ｂ股", "中小板块", "板块市场", "我的自选", "最新浏览" };
    private String[] shortStockNames = { "沪深Ａ", "上证Ａ", "上证Ｂ", "深证Ａ", "深证Ｂ", "中小板", "板块", "自选", "浏览" };
    /**
     * Page ids of the nine segments; an index into this array is also an index into stockNames,
     * shortStockNames, fieldIds and screenTypes.
     */
    private int[] screenIds = { 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608, 4609 };
    /**
     * Ranking field sent as the first short for type 1 segments; types 2 and 3 send 0x6b or 0x6a
     * instead.
     */
    private int[] fieldIds = { 0, 11, 12, 21, 22, 1, 105, 0, 0 };
    /**
     * 1 means a server-ranked segment sent with a field id, sort type and paging window. 2 sends
     * the freeStockList codes and 3 sends recentStocks instead of paging parameters.
     */
    private int[] screenTypes = { 1, 1, 1, 1, 1, 1, 1, 2, 3 };
    /**
     * Stock codes of the rows in the last response, in row order.
     */
    private String[] codes = (String[])null;
    /**
     * Segment position in screenIds; stays 0 if pageId is not found there.
     */
    private int screenIndex = 0;
    private int pageSize = 0;
    /**
     * Total row count reported by the server, compared with beginId plus the page row count to
     * decide if more rows exist.
     */
    private int totalCount;
    /**
     * Row offset of the page being requested; lastBeginId holds the offset of the last page that
     * parsed without error.
     */
    private int beginId = 0;
    private int lastBeginId = 0;
    /**
     * Key held down, set in onKeyDown and reset to 0 in onKeyUp.
     */
    int keyCode;
    /**
     * Constant shorts written as the second field of the 2955 request; screenHeight is used only
     * for segment index 6.
     */
    private int screenWidth = 1152;
    private int screenHeight = 1024;

    /**
     * Builds the request from beginId and pageSize and sends it with or without a progress dialog;
     * the reply arrives in onResponse.
     */
    private void sendRequest(boolean showDialog)
    {
        table.setTurn(turn);
        // Slot 1 is an empty 2963 packet whose reply carries the server time read in onResponse.
        PacketWriter[] packetWriters = new PacketWriter[2];
        if (screenTypes[screenIndex] == 2) {
            packetWriters[0] = new PacketWriter(2955);
            packetWriters[0].writeShort(0x6b);
            packetWriters[0].writeShort(screenWidth);
            // The code-list segments send the whole list instead of a sort and paging window, so
            // the reply's row order follows the list.
            packetWriters[0].writeStrings(GlobalState.freeStockList);
        } else if (screenTypes[screenIndex] == 3) {
            packetWriters[0] = new PacketWriter(2955);
            packetWriters[0].writeShort(0x6a);
            packetWriters[0].writeShort(screenWidth);
            packetWriters[0].writeStrings(GlobalState.recentStocks);
        } else {
            packetWriters[0] = new PacketWriter(2955);
            packetWriters[0].writeShort(fieldIds[screenIndex]);
            // Index 6 (4607) is the only segment that sends screenHeight in this slot. Every other
            // segment sends screenWidth, and initPopup does the same.
            if (screenIndex == 6) {
                packetWriters[0].writeShort(screenHeight);
            } else {
                packetWriters[0].writeShort(screenWidth);
            }
            packetWriters[0].writeByte(sortType);
            packetWriters[0].writeByte(turn);
            // Paging window: start row and row count, e.g. beginId 20 with pageSize 10 asks for
            // rows 20 to 29.
            packetWriters[0].writeShort(beginId);
            packetWriters[0].writeShort(pageSize);
        }
        packetWriters[1] = new PacketWriter(2963);
        sendRequestWithDialog(new RequestPacket(packetWriters, pageId), showDialog);
    }

    /**
     * Same packets as sendRequest, but the window is taken from the rows the table already holds,
     * and the request is stored in pendingRequest so it can be queued again later.
     */
    public void initPopup()
    {
        table.setTurn(turn);
        PacketWriter[] packetWriters = new PacketWriter[2];
        if (screenTypes[screenIndex] == 2) {
            packetWriters[0] = new PacketWriter(2955);
            packetWriters[0].writeShort(0x6b);
            packetWriters[0].writeShort(screenWidth);
            packetWriters[0].writeStrings(GlobalState.freeStockList);
        } else if (screenTypes[screenIndex] == 3) {
            packetWriters[0] = new PacketWriter(2955);
            packetWriters[0].writeShort(0x6a);
            packetWriters[0].writeShort(screenWidth);
            packetWriters[0].writeStrings(GlobalState.recentStocks);
        } else {
            packetWriters[0] = new PacketWriter(2955);
            packetWriters[0].writeShort(fieldIds[screenIndex]);
            if (screenIndex == 6) {
                packetWriters[0].writeShort(screenHeight);
            } else {
                packetWriters[0].writeShort(screenWidth);
            }
            packetWriters[0].writeByte(sortType);
            packetWriters[0].writeByte(turn);
            // Using the table's begin id and data length makes the stored request cover every row
            // now on screen rather than only the last page fetched.
            packetWriters[0].writeShort(table.getBeginId());
            packetWriters[0].writeShort(table.getDataLen());
        }
        packetWriters[1] = new PacketWriter(2963);
        RequestPacket requestPacket = new RequestPacket(packetWriters, pageId);
        sendRequest(requestPacket);
        // onResponse and onCommand hand this stored request to queueRequest.
        pendingRequest = requestPacket;
    }

    /**
     * Parses the 2955 row block and the 2963 clock block; any parse failure rolls beginId back to
     * lastBeginId so the next paging step starts from the last good page.
     */
    @Override
    public void onResponse(Response response)
    {
        try
        {
            byte[] data = response.getBytes(2955);
            if (data != null)
            {
                PacketReader packetReader = new PacketReader(data);
                // Two leading shorts are skipped; the third is the total and the fourth the row
                // count of this page.
                packetReader.readShort();
                packetReader.readShort();
                totalCount = packetReader.readShort();
                int cnt = packetReader.readShort();
                String[][] datas = new String[cnt][headers.length];
                codes = new String[cnt];
                int[][] colors = new int[cnt][headers.length];
                values = new long[cnt][headers.length];
                int count = cnt - 1;
                // E.g. beginId 20, cnt 10, totalCount 50 gives 30 < 50, so the table shows that
                // more rows follow; with totalCount 30 it does not.
                int indexBegin = beginId + cnt;
                if (indexBegin >= totalCount)
                {
                    table.setMoreInfo(false);
                }
                else
                {
                    table.setMoreInfo(true);
                }

                table.setAllLength(totalCount);
                // Counting row down from count while writing at index count-row fills rows in
                // reply order: with cnt 3, row 2, 1, 0 write indexes 0, 1, 2. A zero count skips
                // the loop.
                int row = count;
                while (row >= 0)
                {
                    codes[Math.abs(row - count) + 0] = packetReader.readString();
                    datas[Math.abs(row - count) + 0][0] = packetReader.readString();
                    colors[Math.abs(row - count) + 0][0] = -25600;
                    values[Math.abs(row - count)][0] = 0;
                    // Decimal places of the price; of the six ints that follow, only the first
                    // (previous close) and third (latest price) are used.
                    int decimals = packetReader.readByte();
                    packetReader.readByte();
                    int preClose = packetReader.readInt();
                    packetReader.readInt();
                    int latest = packetReader.readInt();
                    packetReader.readInt();
                    packetReader.readInt();
                    packetReader.readInt();
                    // Records on page 4607 carry one extra short and no status byte, so the status
                    // stays 0 there.
                    if (pageId == 4607)
                    {
                        packetReader.readShort();
                    }

                    int status = 0;
                    if (pageId != 4607) {
                        status = packetReader.readByte();
                    }

                    int increase = packetReader.readInt();
                    int cnt7 = packetReader.readInt();
                    int cnt8 = packetReader.readInt();
                    int cnt9 = packetReader.readInt();
                    // Each period figure is offset by 10000 and formatted against a base of 10000,
                    // so a zero figure gives equal arguments to the percent helper.
                    datas[Math.abs(row - count) + 0][1] = PriceFormat.formatChangePercent(increase + 10000, 10000);
                    colors[Math.abs(row - count) + 0][1] = PriceFormat.priceColor(increase + 10000, 10000);
                    values[Math.abs(row - count) + 0][1] = PriceFormat.scaledValue(increase + 10000, 10000);
                    datas[Math.abs(row - count) + 0][2] = PriceFormat.formatChangePercent(cnt7 + 10000, 10000);
                    // The two turnover columns get a fixed colour and lose any leading "+" because
                    // they are not up or down moves.
                    colors[Math.abs(row - count) + 0][2] = -16711681;
                    if (datas[Math.abs(row - count) + 0][2].startsWith("+")) {
                        datas[Math.abs(row - count) + 0][2] = datas[Math.abs(row - count) + 0][2].substring(1);
                    }

                    long[] values1 = values[Math.abs(row - count) + 0];
                    values1[2] = PriceFormat.scaledValue(10000 + cnt7, 10000);
                    datas[Math.abs(row - count) + 0][3] = PriceFormat.formatChangePercent(cnt8 + 10000, 10000);
                    colors[Math.abs(row - count) + 0][3] = PriceFormat.priceColor(cnt8 + 10000, 10000);
                    // The 30-day columns keep the raw server figure as sort value, while the 7-day
                    // columns store the scaled value.
                    values[Math.abs(row - count) + 0][3] = cnt8;
                    datas[Math.abs(row - count) + 0][4] = PriceFormat.formatChangePercent(cnt9 + 10000, 10000);
                    colors[Math.abs(row - count) + 0][4] = -16711681;
                    if (datas[Math.abs(row - count) + 0][4].startsWith("+")) {
                        datas[Math.abs(row - count) + 0][4] = datas[Math.abs(row - count) + 0][4].substring(1);
                    }

                    values[Math.abs(row - count) + 0][4] = cnt9;
                    datas[Math.abs(row - count) + 0][5] = PriceFormat.formatPriceDecimal(latest, decimals);
                    colors[Math.abs(row - count) + 0][5] = PriceFormat.priceColor(latest, preClose);
                    // Sort value of the price is scaled by 10^decimals, e.g. latest 1234 with 2
                    // decimals against 100.
                    values[Math.abs(row - count) + 0][5] = PriceFormat.scaledValue(latest, (int)Math.pow(10.0D, decimals));
                    datas[Math.abs(row - count) + 0][6] = PriceFormat.formatChangePercent(latest, preClose);
                    // The change-percent column reuses the price colour, both derived from latest
                    // against previous close.
                    colors[Math.abs(row - count) + 0][6] = colors[Math.abs(row - count) + 0][5];
                    values[Math.abs(row - count) + 0][6] = PriceFormat.scaledValue(latest, preClose);
                    // Status 1 recolours the name cell from its default colour.
                    if (status == 1) {
                        colors[Math.abs(row - count) + 0][0] = -1;
                    }

                    datas[Math.abs(row - count) + 0][7] = codes[Math.abs(row - count) + 0];
                    colors[Math.abs(row - count) + 0][7] = -256;
                    values[Math.abs(row - count) + 0][7] = 0;
                    --row;
                }

                table.setSendId(beginId);
                int flag;
                // Flag 0 when the same offset comes back while the table already has rows, 1 for a
                // first load or a new offset; only flag 1 triggers initPopup below.
                if (beginId == lastBeginId && table.getDataLen() > 0) {
                    flag = 0;
                }
                else {
                    flag = 1;
                }

                table.addRows(flag, datas, colors);
                table.setPageable(false);
                // Moving forward scrolls to the new rows only once the table holds at least 50
                // rows; moving back always scrolls up.
                if (beginId != lastBeginId)
                    if (beginId > lastBeginId)
                    {
                        if (table.getDataLen() >= 50) {
                            table.loadMoreDown();
                        }
                    }
                    else {
                        table.loadMoreUp();
                    }

                // Recorded only after a full parse, so the catch block can return to it.
                lastBeginId = beginId;
                if (flag == 1) {
                    initPopup();
                }
            }

            data = response.getBytes(2963);
            if (data != null)
            {
                PacketReader packetReader = new PacketReader(data);
                packetReader.readShort();
                packetReader.readByte();
                packetReader.readByte();
                // Server time is kept globally for other screens; the first short and two bytes
                // before it are skipped.
                GlobalState.hour = packetReader.readByte();
                GlobalState.minute = packetReader.readByte();
                GlobalState.second = packetReader.readByte();
                // outside trading hours
                if (GlobalState.hour < 9 || GlobalState.hour > 15 || GlobalState.hour == 15 && GlobalState.minute >= 30) {
                    // E.g. 15:29 queues nothing, while 15:30 or 8:59 passes the stored request to
                    // queueRequest.
                    queueRequest(pendingRequest);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // Undo the offset of the page that failed so paging resumes from the last page shown.
            beginId = lastBeginId;
            table.setPageable(false);
        }
    }

    /**
     * The empty overrides below leave the base class hooks with no work for this screen.
     */
    @Override
    public void initData()
    {
    }

    @Override
    public void buildMenu(Menu menu)
    {
    }

    @Override
    public void releaseResources()
    {
    }

    @Override
    public void onError(Exception exception)
    {
    }

    @Override
    public void handleMenuItem(int item)
    {
    }

    /**
     * Builds the table and tabs for the page id and sends the first request; page 4600 builds
     * nothing.
     */
    @Override
    public void setupViews()
    {
        pageId = getIntent().getExtras().getInt("screenId");
        if (savedState != null) {
            // Saved state wins over the intent, so a restored activity keeps the segment it
            // showed.
            pageId = savedState.getInt("screenId");
        }

        popupMenu = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
        switch (pageId)
        {
            case 4600:
                break;
            default:
                beginId = 0;
                lastBeginId = 0;
                setContentView(ResourceIds.LayoutIds.partstaticScreen);
                setFatherLayout(findViewById(ResourceIds.StringIds.partstaticRoot));
                CustomTitle ctTemp = (CustomTitle) findViewById(ResourceIds.StringIds.partstaticTitle);
                ctTemp.setTitle("阶段统计");

                table = (TableLayout) findViewById(ResourceIds.StringIds.partstaticTable);
                table.setHeaders(headers);
                table.setCanClick(canClick);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
                layoutParams.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
                table.setLayoutParams(layoutParams);
                table.setItemNum(4);
                // The own-list and recent-list segments start with column 0 and sort type 0, the
                // others with column 1 and sort type 5.
                if (pageId == 4608 || pageId == 4609)
                {
                    table.setHeadColum(0);
                    sortType = 0;
                }
                else
                {
                    table.setHeadColum(1);
                    sortType = 5;
                }

                pageSize = GlobalState.defaultPageSize;
                int i1 = 0;
                // Linear search for pageId; on no match screenIndex keeps 0, the first segment.
                while (i1 < screenIds.length)
                {
                    if (screenIds[i1] == pageId) {
                        screenIndex = i1;
                        break;
                    }
                    else {
                        i1++;
                    }
                }

                // Only the two code-list segments (indexes 7 and 8) let the table scroll.
                if (screenIndex != 7 && screenIndex != 8) {
                    table.setScroll(false);
                }
                else {
                    table.setScroll(true);
                }

                table.setStockName(stockNames[screenIndex]);
                bottomFrame = (LXBottomFrame)findViewById(ResourceIds.StringIds.partstaticBottomFrame);
                taskBar = (TaskBar)findViewById(ResourceIds.StringIds.partstaticTaskBar);
                taskBar.setLeftId(-1);
                taskBar.setRightId(5);
                LinearLayout linearLayout = (LinearLayout) findViewById(ResourceIds.StringIds.partstaticGallery);
                if (GlobalState.deviceModel == "A1680") {
                    tabAdapter = new GalleryPanel(this, stockNames);
                }
                else {
                    tabAdapter = new GalleryPanel(this, shortStockNames);
                }

                tabAdapter.bindContainer(linearLayout);
                tabAdapter.applyLayout(GlobalState.bottomRect);
                tabAdapter.show();
                // Highlights the tab of this segment so onScrollChanged indexes match screenIds.
                tabAdapter.select(screenIndex);
                // Orientation 1 (landscape) hides the bottom frame and task bar so the table can
                // use the height freed in onPreCreate.
                if (orientation != 0)
                {
                    bottomFrame.setVisibility(View.INVISIBLE);
                    taskBar.setVisibility(View.INVISIBLE);
                }

                // First load shows a dialog; later paging calls pass false.
                sendRequest(true);
                break;
        }
    }

    @Override
    public void showPopupWindow()
    {
        // Popup spans the full screen width with a height of 158.
        setPopupAdapter(GlobalState.screenWidth, 158, popupMenu);
        super.showPopupWindow();
    }

    /**
     * Computes the table and bottom-tab rectangles from global screen metrics;
     * onConfigurationChanged calls it again after a rotation.
     */
    @Override
    public void onPreCreate()
    {
        // Minimum width is computed once from font height times text scale plus 4 and then reused.
        if (GlobalState.minTableWidth == 0) {
            GlobalState.minTableWidth = (int)(PriceFormat.fontHeight * GlobalState.textScale) + 4;
        }

        if (orientation == 0)
        {
            // Portrait also subtracts the bottom bar and the minimum width; e.g. height 800, title
            // bar 100, top margin 50, bottom bar 60, min width 24 gives 800-30-60-24-50 = 636.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - (30 * GlobalState.titleBarHeight / 100) - GlobalState.bottomBarHeight - GlobalState.minTableWidth - GlobalState.topMargin);
        }
        else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - (30 * GlobalState.titleBarHeight / 100) - GlobalState.topMargin);
        }

        // The tab strip sits right below the table with a height of 30 percent of the title bar,
        // e.g. 30 for a title bar of 100.
        GlobalState.bottomRect = new ScreenRect(0, GlobalState.tableRect.getTop() + GlobalState.tableRect.getHeight(), GlobalState.screenWidth, 30 * GlobalState.titleBarHeight / 100);
    }

    @Override
    public void onPreLoad()
    {
    }

    /**
     * Maps bottom-bar positions to other market screens; each branch first calls
     * finishAllExcept(1000) before the launch.
     */
    @Override
    public void onPageChanged(int index)
    {
        Bundle bundle = null;
        switch (index)
        {
            case 0:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                launchScreenWithBundle(StockListScreen.class, bundle);
                break;
            case 1:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
                break;
            case 2:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                launchScreenWithBundle(FutruesScreen.class, bundle);
                break;
            case 3:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                launchScreenWithBundle(FundListScreen.class, bundle);
                break;
            case 4:
                // The world-market screen opens only when Functions.openNewsIfAllowed allows it;
                // otherwise nothing is finished or launched.
                if (Functions.openNewsIfAllowed(1, this)) {
                    finishAllExcept(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    launchScreenWithBundle(WorldMarketScreen.class, bundle);
                }
                break;
            case 5:
                finishAllExcept(1000);
                launchScreen(HKMarketScreen.class);
                break;
            case 6:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                launchScreenWithBundle(BondScreen.class, bundle);
                break;
            case 7:
                finishAllExcept(1000);
                launchScreen(StockMineListScreen.class);
        }
    }

    /**
     * Handles a header tap on column index: maps it to a server sort type, sets the direction,
     * optionally reorders the global code list, then reloads from row 0.
     */
    @Override
    public void onFlashChanged(int index)
    {
        Functions.printDebug("seqtable id = " + index);
        // Columns 1 to 6 map to sort types 5, 6, 7, 8, 4 and 1; column 0 and any other index give
        // 0.
        int sortType = 0;
        switch (index)
        {
            case 1:
                sortType = 5;
                break;
            case 2:
                sortType = 6;
                break;
            case 3:
                sortType = 7;
                break;
            case 4:
                sortType = 8;
                break;
            case 5:
                sortType = 4;
                break;
            case 6:
                sortType = 1;
        }

        // E.g. tapping column 2 twice gives sortType 6 with turn 0, then turn 1.
        if (sortType != this.sortType) {
            turn = 0;
        }
        else {
            turn = (byte)(turn == 0 ? 1 : 0);
        }

        this.sortType = sortType;
        // The code-list segments are reordered locally because their request sends the list
        // itself; the bubble sort swaps the column value and the code at each step.
        if ((pageId == 4608 || pageId == 4609) && values != null)
        {
            int i1;

            int i;
            String st;
            // Recent list (4609) sorts ascending for turn 0 and descending for turn 1; the own
            // list uses the opposite comparison.
            if (pageId == 4609)
            {
                i = 0;
                while (i < values.length - 1)
                {
                    for (i1 = 0; i1 < values.length - i - 1; i1++)
                    {
                        if (turn == 1 && values[i1][index] < values[i1 + 1][index] || turn == 0 && values[i1][index] > values[i1 + 1][index])
                        {
                            long temp = values[i1][index];
                            values[i1][index] = values[i1 + 1][index];
                            values[i1 + 1][index] = temp;
                            st = codes[i1];
                            codes[i1] = codes[i1 + 1];
                            codes[i1 + 1] = st;
                        }
                    }

                    i++;
                }

                // Replaces the global recent list with the sorted codes, which sendRequest then
                // writes to the server.
                GlobalState.recentStocks = new Vector();
                for (int i2 = 0; i2 < codes.length; i2++) {
                    GlobalState.recentStocks.add(codes[i2]);
                }
            }
            else
            {
                for (i = 0; i < values.length - 1; i++)
                {
                    for (int j1 = 0; j1 < values.length - i - 1; j1++)
                    {
                        if (turn == 0 && values[j1][index] < values[j1 + 1][index] || turn == 1 && values[j1][index] > values[j1 + 1][index])
                        {
                            long temp = values[j1][index];
                            values[j1][index] = values[j1 + 1][index];
                            values[j1 + 1][index] = temp;
                            st = codes[j1];
                            codes[j1] = codes[j1 + 1];
                            codes[j1 + 1] = st;
                        }
                    }

                }

                GlobalState.freeStockList = new Vector();
                for (i1 = 0; i1 < codes.length; i1++) {
                    GlobalState.freeStockList.add(codes[i1]);
                }
            }
        }

        // Reset paging and clear the table so the reload fills it from the first row.
        beginId = 0;
        lastBeginId = 0;
        table.resetScrollY();
        table.clearData();
        sendRequest(true);
    }

    /**
     * Starts a fresh instance for the tapped segment's page id and finishes this one.
     */
    @Override
    public void onScrollChanged(int index)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", screenIds[index]);
        launchScreenWithBundle(PartstaticScreen.class, bundle);
        finish();
    }

    /**
     * Command 2 pages back by 10 rows and command 3 pages forward; each first queues the stored
     * request and then sends a request without a dialog.
     */
    @Override
    public void onCommand(int index)
    {
        if (index == 2)
        {
            // Already at row 0, there is nothing to page back to.
            if (beginId != 0)
            {
                queueRequest(pendingRequest);
                int beginId = 0;
                pageSize = 10;
                // E.g. table begin id 25 gives 15; 8 or 10 gives 0, since the difference must be
                // above 0.
                if (table.getBeginId() - pageSize > 0) {
                    beginId = table.getBeginId() - pageSize;
                }

                this.beginId = beginId;
                sendRequest(false);
            }
        }
        else if (index == 3 && table.getData() != null && table.hasMoreData())
        {
            queueRequest(pendingRequest);
            // Continues right after the last row the table holds, only while the table reports
            // more data.
            beginId = table.getEndId() + 1;
            pageSize = 10;
            sendRequest(false);
        }
    }

    /**
     * Opens the minute chart for the selected row, passing all row codes so that screen can step
     * through them.
     */
    @Override
    public void onRefresh()
    {
        Vector<?> vector = table.getCode();
        if (vector != null)
        {
            final int i = table.getSelection();
            final int stockSize = vector.size();
            // A selection outside the code list does nothing.
            if ((i >= 0 && i < stockSize) == false) {
                return;
            }

            GlobalState.pendingStockCode = (String)vector.elementAt(i);
            GlobalState.pendingStockName = ((String[]) table.getData().elementAt(i))[0];
            GlobalState.stockIndex = i;
            // Codes are copied into a new array so the chart screen sees this table's order at the
            // time of the tap.
            GlobalState.stockCodes = new String[stockSize];
            for (int j = 0; j < vector.size(); j++) {
                GlobalState.stockCodes[j] = (String)vector.elementAt(j);
            }

            launchScreen(MinuteScreen.class);
            MinuteScreen.setParentScreen(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        // Android reports portrait as 1 and landscape as 2, giving 0 and 1 here, the values
        // onPreCreate and setupViews test.
        orientation = config.orientation - 1;
        Functions.printDebug("orientation = " + orientation);
        updateScreenMetrics();
        onPreLoad();
        // Rectangles must be recomputed before the layout params and table bounds below read them.
        onPreCreate();
        dismissPopup();
        if (config.orientation == 1)
        {
            bottomFrame.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        tabAdapter.applyLayout(GlobalState.bottomRect);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        layoutParams.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
        table.setLayoutParams(layoutParams);
        table.setRect(GlobalState.tableRect);
        table.resetScrollY();
        // After resizing, the table recomputes its visible data and scroll limits from the new
        // rectangle.
        table.updateDataBounds();
        table.updateScrollLimits();
    }

    /**
     * Consumes every touch that reaches the activity so none goes to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }

    /**
     * Records the key, opens the popup on Menu or the stock search on Search, then always passes
     * the key to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        this.keyCode = keyCode;
        switch (this.keyCode)
        {
            // Menu and Search still pass on to the superclass
            // afterwards.
            case KeyEvent.KEYCODE_MENU:
                showPopupWindow();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                launchScreen(SearchStockScreen.class);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Functions.printDebug("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The page id saved here is what setupViews reads back from savedState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("screenId", pageId);
    }
}
