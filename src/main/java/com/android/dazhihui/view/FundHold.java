/*
 * Shows a table of rows for the stock named by GlobalState.pendingStockCode and
 * GlobalState.pendingStockName. initViews builds the layout from screen rectangles that
 * onPreCreate computes, configures the table, and then sends one request of type 2312 carrying the
 * stock code. onResponse decodes each payload section the response carries (2300, 2301, 2313,
 * 2314, 2312) into parallel text and colour grids and hands them to the same table. The fields
 * requestId, lastRequestId and lastCount are shared between the paging commands in onCommand and
 * onResponse, and decide whether rows are added with mode 0 or 1 and which way the table loads
 * more. onConfigurationChanged recomputes the rectangles for the new orientation and resizes the
 * table, and onPageChanged leaves for other market screens.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

public class FundHold extends WindowsManager {
    /**
     * Snapshot of GlobalState.requestCount taken in initViews, and set to 10 by the paging
     * commands; the 2313, 2314 and 2312 sections compare their row count to it to size their
     * grids.
     */
    private int lastCount;
    private boolean fromSearch;
    /**
     * Table area below the title bar, computed in onPreCreate; onConfigurationChanged uses it only
     * when pageId is 2601 or 2602.
     */
    private ScreenRect tableRect;
    private LXBottomFrame bottomFrame;
    private TaskBar taskBar;
    private TableLayout table;
    /**
     * Request start index of the last response that was handled; compared with requestId to tell a
     * repeat of the same page from a move up or down.
     */
    private int lastRequestId;
    private PopupMenu viewListener = null;
    private int[] primaryIds = {2612, 2614, 2615, 2616};
    private int[] secondaryIds = {2611, 2613};
    private String[] titles = null;
    private byte status = 0;
    /**
     * Start index of the page being requested; 0 means the first page, and onCommand moves it by
     * the table's begin and end ids.
     */
    private int requestId = 0;
    /**
     * Builds a type 2312 packet holding the pending stock code and sends it with a progress
     * dialog, tagged with pageId so the reply comes back to this screen.
     */
    private void initPopup() {
        PacketWriter packet = new PacketWriter(2312);
        packet.writeString(GlobalState.pendingStockCode);
        sendRequestWithDialog(new RequestPacket(packet, pageId), true);
        // The writer is closed only after the RequestPacket has been built from it and sent.
        packet.close();
    }

    @Override
    public int getPageId() {
        // Returns the page id that initViews fixes to 2613.
        return pageId;
    }

    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void setupViews() {
        // Passes refresh as true, so fromSearch is set to true on every normal setup.
        initViews(2613, true);
    }

    @Override
    public void onPreCreate() {
        // The task bar height is computed once and shared through GlobalState; for example a font
        // height of 20 at scale 1.5 gives 30 + 4 = 34.
        if (GlobalState.taskBarHeight == 0) {
            GlobalState.taskBarHeight = (int) (PriceFormat.fontHeight * GlobalState.scale) + 4;
        }

        // orientation 0 is portrait, as onConfigurationChanged sets it to newConfig.orientation -
        // 1; in portrait the bottom frame and task bar are visible, so their heights are taken off
        // the content area.
        if (orientation == 0) {
            GlobalState.contentRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight
                    - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight - (GlobalState.titleBarHeight)
                    - FundTabHost.tabHeight);
            // The table height also loses 30% of a unit height, for example 12 pixels when
            // unitHeight is 40.
            tableRect = new ScreenRect(0, GlobalState.titleBarHeight, GlobalState.screenWidth,
                    (GlobalState.screenHeight
                            - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight - (GlobalState.titleBarHeight) - GlobalState.unitHeight
                            * 30 / 100));
        } else {
            // In landscape the bottom frame and task bar are hidden, so only the title bar and
            // fund tab height are subtracted.
            GlobalState.contentRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight
                    - (GlobalState.titleBarHeight) - FundTabHost.tabHeight);
            tableRect = new ScreenRect(0, GlobalState.titleBarHeight, GlobalState.screenWidth,
                    (GlobalState.screenHeight
                            - (GlobalState.titleBarHeight) - GlobalState.unitHeight * 30 / 100));
        }
    }

    @Override
    public void handleMenuItem(int itemId) {

    }

    /**
     * Relies on GlobalState.contentRect having been set, as onPreCreate does, because the table's
     * size and margins are read from it below.
     */
    public void initViews(int id, boolean refresh) {
        // The page id is fixed here whatever id is passed in, and getPageId, initPopup and
        // onConfigurationChanged all read it.
        pageId = 2613;
        setContentView(ResourceIds.LayoutIds.fundHold);
        setFatherLayout(findViewById(ResourceIds.StringIds.fundHoldRoot));
        taskBar = (TaskBar) findViewById(ResourceIds.StringIds.fundHoldTaskBar);

        table = (TableLayout) findViewById(ResourceIds.StringIds.fundHoldTable);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                GlobalState.contentRect.getWidth(), GlobalState.contentRect.getHeight());
        params.setMargins(GlobalState.contentRect.getLeft(), GlobalState.contentRect.getTop(), 0, 0);

        fromSearch = refresh;

        // The table caption is the stock name followed by the page label in parentheses, for
        // example "ABC(label)".
        String titleStr = GlobalState.pendingStockName
                + "("
                + getString(ResourceIds.ViewIds.fundHoldLabel)+")";
        // The header array sets the column count that every response grid is sized by, so it must
        // have as many entries as the highest column index written in onResponse plus one.
        String[] headers = getResources().getStringArray(
                ResourceIds.ColorIds.fundHoldHeaders);

        table.setHeaders(headers);
        table.setCanClick(null);
        table.setHeadColum(0);
        table.setLayoutParams(params);
        table.setStockName(titleStr);
        table.setScroll(true);
        // Taken after the table is set up so later responses can compare their counts to the
        // request count current at this point.
        lastCount = GlobalState.requestCount;

        bottomFrame = (LXBottomFrame) findViewById(ResourceIds.StringIds.fundHoldBottomFrame);
        taskBar.setLeftId(-1);
        taskBar.setRightId(5);
        // In landscape the bottom frame and task bar are hidden, matching the rectangles
        // onPreCreate computed for that orientation.
        if (orientation != 0) {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        // The request is sent last, after the table and its headers exist, so a reply always finds
        // a configured table.
        initPopup();
    }

    @Override
    public void onResponse(Response response) {
        try {
            int count, i;
            // Section 2300: a short row count, then per row two strings, a byte code and four
            // ints, then a short total.
            byte[] sh = response.getBytes(2300);
            if (sh != null) {
                PacketReader reader = new PacketReader(sh);
                count = reader.readShort();
                // Grids are count rows by header-count columns; with a count of 0 the loop is
                // skipped and an empty grid is still passed to addRows.
                String[][] data = new String[count][table.getHeaders().length];
                int[][] colors = new int[count][table.getHeaders().length];
                String name;
                int code, close, rise, buy, sel;
                i = count - 1;
                // With i = count - 1, Math.abs(j - i) runs 0, 1, ..., i as j falls from i to 0, so
                // rows keep the order they were read in; count 3 gives rows 0, 1, 2.
                for (int j = i; j >= 0; j--) {
                    // The first string goes to the last column (6) and the second to column 0, so
                    // the read order differs from the column order.
                    name = reader.readString();
                    data[Math.abs(j - i) + 0][0] = reader.readString();
                    colors[Math.abs(j - i) + 0][0] = 0xffff9c00;
                    // The byte code is passed to every formatPrice call in this row.
                    code = reader.readByte();
                    close = reader.readInt();
                    rise = reader.readInt();
                    data[Math.abs(j - i) + 0][1] = PriceFormat.formatPrice(close, code);
                    // The price colour comes from close and rise together, and the change column
                    // reuses the same colour.
                    colors[Math.abs(j - i) + 0][1] = PriceFormat.getPriceColor(close, rise);
                    data[Math.abs(j - i) + 0][2] = PriceFormat.formatChange(close, rise);
                    colors[Math.abs(j - i) + 0][2] = colors[Math.abs(j - i) + 0][1];
                    buy = reader.readInt();
                    sel = reader.readInt();
                    data[Math.abs(j - i) + 0][3] = PriceFormat.formatPrice(buy, code);
                    colors[Math.abs(j - i) + 0][3] = 0xffffffff;
                    // The value read as sel is shown as a plain integer, without price formatting.
                    data[Math.abs(j - i) + 0][4] = String.valueOf(sel);
                    colors[Math.abs(j - i) + 0][4] = 0xffffffff;
                    data[Math.abs(j - i) + 0][5] = PriceFormat.formatPrice(rise, code);
                    colors[Math.abs(j - i) + 0][5] = 0xffffffff;
                    data[Math.abs(j - i) + 0][6] = name;
                    colors[Math.abs(j - i) + 0][6] = 0xffffff00;
                }
                // The total follows all rows in the payload. More rows exist when requestId +
                // count < total, for example 50 + 50 < 120.
                int total = reader.readShort();
                boolean b = requestId + count < total;
                table.setMoreInfo(b);
                table.setAllLength(total);
                table.setSendId(requestId);
                // Mode 0 is used only when the same start index is handled again and the table
                // already holds rows; otherwise mode 1.
                int fun = 1;
                if (requestId == lastRequestId) {
                    if (table.getDataLen() > 0)
                        fun = 0;
                }
                table.addRows(fun, data, colors);
                table.setPageable(false);

                // A higher start index than last time loads more downward, but only once the table
                // has at least 50 rows; a lower one always loads upward.
                if (requestId != lastRequestId) {
                    if (requestId > lastRequestId) {
                        if (table.getDataLen() >= 50)
                            table.loadMoreDown();
                    } else {
                        table.loadMoreUp();
                    }
                }

                // Recorded after the rows are added so the next response can tell a repeat of this
                // page from a new one.
                lastRequestId = requestId;
            }
            // Section 2301 has the same framing as 2300, but each row carries four price ints
            // (close, open, high, low) and one more int.
            sh = response.getBytes(2301);
            if (sh != null) {
                PacketReader reader = new PacketReader(sh);
                count = reader.readShort();
                String[][] data = new String[count][table.getHeaders().length];

                int[][] colors = new int[count][table.getHeaders().length];
                String name;
                int code, close, open, high, low;
                i = count - 1;
                for (int j = i; j >= 0; j--) {
                    name = reader.readString();
                    data[Math.abs(j - i) + 0][0] = reader.readString();
                    colors[Math.abs(j - i) + 0][0] = 0xffff9c00;
                    code = reader.readByte();
                    close = reader.readInt();
                    open = reader.readInt();
                    high = reader.readInt();
                    low = reader.readInt();
                    data[Math.abs(j - i) + 0][1] = PriceFormat.formatPrice(close, code);
                    colors[Math.abs(j - i) + 0][1] = 0xffffffff;
                    data[Math.abs(j - i) + 0][2] = PriceFormat.formatPrice(open, code);
                    colors[Math.abs(j - i) + 0][2] = 0xffffffff;
                    data[Math.abs(j - i) + 0][3] = PriceFormat.formatPrice(high, code);
                    colors[Math.abs(j - i) + 0][3] = 0xffffffff;
                    // The extra int is read after the four prices and goes to column 5, while low
                    // is written to column 4 next, so the columns are not filled in read order.
                    data[Math.abs(j - i) + 0][5] = String.valueOf(reader.readInt());
                    colors[Math.abs(j - i) + 0][5] = 0xffffffff;
                    data[Math.abs(j - i) + 0][4] = PriceFormat.formatPrice(low, code);
                    colors[Math.abs(j - i) + 0][4] = 0xffffffff;
                    data[Math.abs(j - i) + 0][6] = name;
                    colors[Math.abs(j - i) + 0][6] = 0xffffff00;
                }
                int total = reader.readShort();
                boolean b = requestId + count < total;
                table.setMoreInfo(b);
                table.setAllLength(total);
                table.setSendId(requestId);
                int fun = 1;
                if (requestId == lastRequestId) {
                    if (table.getDataLen() > 0)
                        fun = 0;
                }
                table.addRows(fun, data, colors);
                table.setPageable(false);

                if (requestId != lastRequestId) {

                    if (requestId > lastRequestId) {
                        if (table.getDataLen() >= 50)
                            table.loadMoreDown();
                    } else {
                        table.loadMoreUp();
                    }
                }

                lastRequestId = requestId;
            }
            // Section 2313: four ints per row, no total after the rows, and paging is turned off.
            sh = response.getBytes(2313);
            if (sh != null) {
                PacketReader reader = new PacketReader(sh);
                count = reader.readShort();
                int ry;
                // The grid gets one spare row when count equals lastCount and another when
                // requestId is above 0; for example count 10, lastCount 10 and requestId 5 give 12
                // rows, and only the first 10 are filled.
                if (count == lastCount)
                    ry = count + 1;
                else
                    ry = count;
                if (requestId > 0)
                    ry++;
                table.setMoreInfo(false);
                // The table length is set to the row count itself, as this section sends no
                // separate total.
                table.setAllLength(count);
                String[][] data = new String[ry][table.getHeaders().length];
                int[][] colors = new int[ry][table.getHeaders().length];
                int balance;
                int depovit;
                int share;
                int market;
                int newer;
                i = count - 1;
                for (int j = i; j >= 0; j--) {

                    depovit = reader.readInt();
                    share = reader.readInt();
                    balance = reader.readInt();
                    market = reader.readInt();
                    // Column 4 shows share + balance - market and column 5 shows balance - market;
                    // for example 100, 30 and 20 give 110 and 10.
                    newer = share + balance - market;
                    data[Math.abs(j - i) + 0][0] = String.valueOf(depovit);
                    colors[Math.abs(j - i) + 0][0] = 0xffffffff;
                    data[Math.abs(j - i) + 0][1] = String.valueOf(share);
                    colors[Math.abs(j - i) + 0][1] = 0xffffffff;
                    data[Math.abs(j - i) + 0][2] = String.valueOf(balance);
                    colors[Math.abs(j - i) + 0][2] = 0xffffffff;
                    data[Math.abs(j - i) + 0][3] = String.valueOf(market);
                    colors[Math.abs(j - i) + 0][3] = 0xffffffff;
                    data[Math.abs(j - i) + 0][4] = String.valueOf(newer);
                    colors[Math.abs(j - i) + 0][4] = 0xffffffff;
                    data[Math.abs(j - i) + 0][5] = String.valueOf(balance
                            - market);
                    colors[Math.abs(j - i) + 0][5] = 0xffffffff;
                }
                // Chooses the add mode by the same rule as the 2300 section, but there is no
                // load-more step afterwards.
                int temp = 1;
                table.setSendId(requestId);
                if (requestId == lastRequestId) {
                    if (table.getDataLen() > 0)
                        temp = 0;
                }
                table.addRows(temp, data, colors);
                table.setPageable(false);
                lastRequestId = requestId;
            }
            // Section 2314 uses the same spare-row sizing as 2313, with five ints per row.
            sh = response.getBytes(2314);
            if (sh != null) {
                PacketReader reader = new PacketReader(sh);
                count = reader.readShort();
                int ry;
                if (count == lastCount)
                    ry = count + 1;
                else
                    ry = count;
                if (requestId > 0)
                    ry++;
                table.setMoreInfo(false);
                table.setAllLength(count);
                String[][] data = new String[ry][table.getHeaders().length];
                int[][] colors = new int[ry][table.getHeaders().length];
                int favFinance;
                int history;
                int requested;
                int buy;
                int savings;
                i = count - 1;
                for (int j = i; j >= 0; j--) {

                    buy = reader.readInt();
                    history = reader.readInt();
                    requested = reader.readInt();
                    favFinance = reader.readInt();
                    savings = reader.readInt();
                    data[Math.abs(j - i) + 0][0] = String.valueOf(buy);
                    colors[Math.abs(j - i) + 0][0] = 0xffffffff;
                    data[Math.abs(j - i) + 0][1] = String.valueOf(history);
                    colors[Math.abs(j - i) + 0][1] = 0xffffffff;
                    data[Math.abs(j - i) + 0][2] = String.valueOf(requested);
                    colors[Math.abs(j - i) + 0][2] = 0xffffffff;
                    data[Math.abs(j - i) + 0][3] = String.valueOf(favFinance);
                    colors[Math.abs(j - i) + 0][3] = 0xffffffff;
                    // Columns 4 and 6 give the shares of favFinance and savings in their sum; for
                    // 30 and 70 both are formatted against 100.
                    data[Math.abs(j - i) + 0][4] = PriceFormat.formatPercent(favFinance,
                            favFinance + savings);
                    colors[Math.abs(j - i) + 0][4] = 0xffffffff;
                    data[Math.abs(j - i) + 0][5] = String.valueOf(savings);
                    colors[Math.abs(j - i) + 0][5] = 0xffffffff;
                    data[Math.abs(j - i) + 0][6] = PriceFormat.formatPercent(savings,
                            favFinance + savings);
                    colors[Math.abs(j - i) + 0][6] = 0xffffffff;
                }
                int temp = 1;
                table.setSendId(requestId);
                if (requestId == lastRequestId) {
                    if (table.getDataLen() > 0)
                        temp = 0;
                }
                table.addRows(temp, data, colors);
                table.setPageable(false);
                lastRequestId = requestId;
            }
            // Section 2312 answers the request that initPopup sends: per row two strings and four
            // ints, with the same spare-row sizing as 2313.
            sh = response.getBytes(2312);
            if (sh != null) {
                PacketReader reader = new PacketReader(sh);
                count = reader.readShort();
                int ry;
                if (count == lastCount)
                    ry = count + 1;
                else
                    ry = count;
                if (requestId > 0)
                    ry++;
                table.setMoreInfo(false);
                table.setAllLength(count);
                String[][] data = new String[ry][table.getHeaders().length];
                int[][] colors = new int[ry][table.getHeaders().length];
                int factoryProfit;
                int netAssets;
                int totalAssets;
                int share;
                int chargedObj;
                String nameAdd, name;
                i = count - 1;
                for (int j = i; j >= 0; j--) {

                    nameAdd = reader.readString();
                    // The first string goes to column 6 and the second, the name, to column 0.
                    data[Math.abs(j - i) + 0][6] = nameAdd;
                    colors[Math.abs(j - i) + 0][6] = 0xffffffff;
                    name = reader.readString();
                    data[Math.abs(j - i) + 0][0] = name;
                    colors[Math.abs(j - i) + 0][0] = 0xffff9c00;
                    factoryProfit = reader.readInt();
                    netAssets = reader.readInt();
                    totalAssets = reader.readInt();
                    share = reader.readInt();
                    data[Math.abs(j - i) + 0][1] = String.valueOf(netAssets);
                    colors[Math.abs(j - i) + 0][1] = 0xffffffff;
                    // The column 5 change is formatted from netAssets against factoryProfit.
                    chargedObj = netAssets;
                    // totalAssets and share are shown with two decimals plus a percent sign.
                    data[Math.abs(j - i) + 0][2] = PriceFormat.formatDecimal(totalAssets,
                            2)
                            + "%";
                    colors[Math.abs(j - i) + 0][2] = 0xffffffff;
                    data[Math.abs(j - i) + 0][3] = PriceFormat.formatDecimal(share,
                            2)
                            + "%";
                    colors[Math.abs(j - i) + 0][3] = 0xffffffff;
                    data[Math.abs(j - i) + 0][4] = String
                            .valueOf(factoryProfit);
                    colors[Math.abs(j - i) + 0][4] = 0xffffffff;
                    data[Math.abs(j - i) + 0][5] = PriceFormat.formatChange(chargedObj,
                            factoryProfit);
                    colors[Math.abs(j - i) + 0][5] = 0xffffffff;
                }
                int temp = 1;
                table.setSendId(requestId);
                if (requestId == lastRequestId) {
                    if (table.getDataLen() > 0)
                        temp = 0;
                }
                table.addRows(temp, data, colors);
                table.setPageable(false);
                lastRequestId = requestId;
            }
            sh = response.getBytes(2310);
            if (sh != null) {
                PacketReader reader = new PacketReader(sh);
                reader.readString();
                reader.readString();
                reader.readByte();
                reader.readByte();
                sh = response.getBytes(2311);
            }
        } catch (Exception e) {
            // On any failure the current start index is recorded as handled and paging is turned
            // off, so the next reply for the same index counts as a repeat.
            e.printStackTrace();
            lastRequestId = requestId;
            table.setPageable(false);
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page id under "screenId" next to the standard saved state.
        outState.putInt("screenId", pageId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu opens the popup and Search opens the stock search screen; false is returned in
        // every case, so Android still runs its own handling of the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showPopupWindow();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                launchScreen(com.android.dazhihui.view.SearchStockScreen.class);
                break;
        }
        return false;
    }

    @Override
    public void onCommand(int command) {
        // Command 2 pages up, and does nothing while the first page (requestId 0) is shown.
        if (command == 2) {
            if (requestId != 0) {
                queueRequest(pendingRequest);
                // The new start is the table's begin id minus 10, clamped at 0; a begin id of 25
                // gives 15 and a begin id of 8 gives 0.
                lastCount = 10;
                if (table.getBeginId() - lastCount > 0) {
                    requestId = table.getBeginId() - lastCount;
                } else {
                    requestId = 0;
                }

                if (pageId == 2601) {

                } else if (pageId == 2602) {

                } else {

                }
            }
        } else if (command == 3) {
            // Command 3 pages down only when the table has data and reports more rows; the next
            // start is one past the end id, so an end id of 49 gives 50.
            if (table.getData() != null && table.hasMoreData()) {
                queueRequest(pendingRequest);
                requestId = table.getEndId() + 1;
                lastCount = 10;
                if (pageId == 2601) {

                } else if (pageId == 2602) {

                } else {

                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1, the
        // values onPreCreate and initViews test.
        orientation = newConfig.orientation - 1;
        Functions.printDebug("orientation = " + orientation);
        // Screen metrics are refreshed before onPreCreate, because onPreCreate derives the
        // rectangles from them.
        updateScreenMetrics();
        onPreLoad();
        onPreCreate();
        dismissPopup();
        // The bottom frame and task bar are shown in portrait and hidden otherwise, matching the
        // heights onPreCreate subtracts.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bottomFrame != null)
                bottomFrame.setVisibility(View.VISIBLE);
            if (bottomFrame != null)
                taskBar.setVisibility(View.VISIBLE);
        } else {
            if (bottomFrame != null)
                bottomFrame.setVisibility(View.INVISIBLE);
            if (taskBar != null)
                taskBar.setVisibility(View.INVISIBLE);
        }
        // With the page id 2613 that initViews sets, the table is resized to the new content
        // rectangle; ids 2601 and 2602 use tableRect, and 2611 skips resizing.
        if (pageId != 2611) {
            RelativeLayout.LayoutParams params;
            if (pageId == 2601 || pageId == 2602) {
                params = new RelativeLayout.LayoutParams(tableRect.getWidth(),
                        tableRect.getHeight());
                params.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
                table.setRect(tableRect);
            } else {
                params = new RelativeLayout.LayoutParams(GlobalState.contentRect.getWidth(),
                        GlobalState.contentRect.getHeight());
                params.setMargins(GlobalState.contentRect.getLeft(), GlobalState.contentRect.getTop(), 0, 0);
                table.setRect(GlobalState.contentRect);
            }
            table.setLayoutParams(params);
            // After the size changes, the scroll position is reset and the data bounds and scroll
            // limits are recomputed for the new rectangle.
            table.resetScrollY();
            table.updateDataBounds();
            table.updateScrollLimits();
        }
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void showPopupWindow() {

    }

    @Override
    public void onPageChanged(int pageId) {

        // Each handled index first finishes page 1000, then opens another screen, mostly with a
        // "screenId" in a bundle; an index with no case, such as 4, does nothing.
        switch (pageId) {
            case 0: {
                finishPageById(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                launchScreenWithBundle(com.android.dazhihui.view.StockListScreen.class,
                        bundle);
                break;
            }

            case 1: {
                GlobalState.rightOptionEnabled = false;
                // Takes bit 13 of GlobalState.limits; for example a limits value of 0x2000 gives 1
                // and turns the right option on.
                int zxgIndex = (int) (GlobalState.limits >>> 13 & 0x01L);
                if (zxgIndex == 1) {
                    GlobalState.rightOptionEnabled = true;
                }
                Bundle zxgn = new Bundle();
                // The two flags choose among four screen ids: both on gives 1001, only right gives
                // 1004, only menu gives 1005 and neither gives 1003.
                if (GlobalState.menuOptionEnabled && GlobalState.rightOptionEnabled) {
                    zxgn.putInt("screenId", 1001);
                } else if (!GlobalState.menuOptionEnabled && GlobalState.rightOptionEnabled) {
                    zxgn.putInt("screenId", 1004);
                } else if (GlobalState.menuOptionEnabled && !GlobalState.rightOptionEnabled) {
                    zxgn.putInt("screenId", 1005);
                } else {
                    zxgn.putInt("screenId", 1003);
                }
                finishPageById(1000);
                launchScreenWithBundle(SubMenuScreen.class, zxgn);

                break;
            }

            case 2: {
                finishPageById(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                launchScreenWithBundle(com.android.dazhihui.view.FiveMinuteListScreen.class, bundle);
                break;
            }

            case 3: {
                finishPageById(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                launchScreenWithBundle(FutruesScreen.class,
                        bundle);
                break;
            }
            case 5:
                // This screen is opened only when Functions.openNewsIfAllowed returns true for
                // argument 1; otherwise page 1000 is left open.
                if (Functions.openNewsIfAllowed(1, this)) {
                    finishPageById(1000);
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    launchScreenWithBundle(com.android.dazhihui.view.WorldMarketScreen.class,
                            bundle);
                }
                break;

            case 6:
                finishPageById(1000);
                launchScreen(HKMarketScreen.class);
                break;

            case 7:
                finishPageById(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                launchScreenWithBundle(BondScreen.class,
                        bundle);
                break;
        }

    }
}
