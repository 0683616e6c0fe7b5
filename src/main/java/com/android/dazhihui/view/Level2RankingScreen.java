/*
 * Shows a DDE fund-flow ranking table for one of nine stock lists, picked by the "screenId" extra
 * and switched through a tab gallery. setupViews(int) builds the table and gallery from the
 * rectangles onPreCreate puts in GlobalState, and requestData sends a 2955 query plus a 2963
 * packet. onResponse fills the table, tracks the paging window through startId and lastStartId,
 * and has initPopup rebuild pendingRequest for the window now shown. Header taps re-sort through
 * onFlashChanged, onCommand pages by ten records, and onRefresh opens the minute chart for the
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
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class Level2RankingScreen extends WindowsManager {
    private GalleryPanel tabPanel;
    private LXBottomFrame bottomFrame;
    private TaskBar taskBar;
    private TableLayout table;
    /**
     * Column titles; index 0 is the name and index 10 the code, matching the 11 cells onResponse
     * writes for each row.
     */
    String[] headers = {"股票名称", "当日ddx", "当日ddy", "当日ddz",
            "60日ddx", "60日ddy", "10日飘红", "连续飘红", "最新", "涨幅%", "股票代码"};
    /**
     * Server sort id sent by type 1 requests; setupViews(int) sets it to 0 on the two list pages
     * and 10 elsewhere, and onFlashChanged maps header taps to other ids.
     */
    private int sortColumn = 10;
    /**
     * Sort direction byte sent with the request and passed to table.setTurn; onFlashChanged resets
     * it to 0 on a new column and toggles it between 0 and 1 on a repeated one.
     */
    private byte sortOrder; 
    /**
     * Total record count from the last reply, compared with startId plus the rows received to
     * decide whether more rows follow.
     */
    private int totalLength;
    private PopupMenu screenHelper = null;
    
    /**
     * Per-column click flags handed to the table through setCanClick; the name column is not
     * clickable.
     */
    boolean[] canClick = {false, true, true, true, true, true, true, true, true, true};
    
    /**
     * Numeric sort key for each row and column of the last reply, read only by the local sort in
     * onFlashChanged.
     */
    private long[][] rankValues = null;
    private String[] tabNames = new String[] {
            "最新浏览", "我的自选", "沪深Ａ股", "上证Ａ股", "上证Ｂ股",
            "深证Ａ股", "深证Ｂ股", "中小板块", "创业板块"
    };
    private String[] shortTabNames = new String[] {
            "浏览", "自选", "沪深Ａ", "上证Ａ", "上证Ｂ",
            "深证Ａ", "深证Ｂ", "中小板", "创业板"
    };
    /**
     * Page ids in tab order; index i lines up with tabNames[i], requestIds[i] and requestTypes[i],
     * and setupViews(int) derives the tab index by subtracting the first id.
     */
    private int[] screenIds = {
        4701, 4702, 4703, 4704, 4705, 4706,
        4707, 4708, 4709
    };
    /**
     * List id written as the first short of a type 1 request; the first two entries are not sent,
     * because types 3 and 2 write 106 and 107 instead.
     */
    private int[] requestIds = {
        0, 0, 0, 11, 12, 21, 22, 1, 25
    };
    /**
     * Type 1 sends a paged, server-sorted request. Type 2 sends the freeStockList codes and type 3
     * sends the recentStocks codes, both with no paging.
     */
    private int[] requestTypes = {
        3, 2, 1, 1, 1, 1, 1, 1, 1
    };
    
    /**
     * Index of the current page in the parallel arrays, set in setupViews().
     */
    private int currentIndex = 0;
    /**
     * First record index of the next type 1 request.
     */
    private int startId = 0;
    private int pageSize;
    /**
     * startId of the last reply that parsed, used to tell a refresh of the same window from a page
     * move.
     */
    private int lastStartId = 0;
    /**
     * Written right after the list id in every 2955 request.
     */
    private int fieldMask = 2176;
    /**
     * Stock codes of the last reply in row order, reordered with rankValues by onFlashChanged.
     */
    private String[] codes = (String[]) null;
    /**
     * Type 1 asks for pageSize records from startId in the current server sort; types 2 and 3 send
     * the whole local code list with no paging. The empty 2963 packet goes with it, and its reply
     * carries the market clock read in onResponse. onCommand passes false for showDialog, while
     * setup and re-sorting pass true.
     */
    private void requestData(boolean showDialog) {
        table.setTurn(sortOrder);
        PacketWriter[] packets = new PacketWriter[2];
        if (requestTypes[currentIndex] == 2) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(107);
            packets[0].writeShort(fieldMask);
            packets[0].writeStrings(GlobalState.freeStockList);
        } else if (requestTypes[currentIndex] == 3) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(106);
            packets[0].writeShort(fieldMask);
            packets[0].writeStringsReversed(GlobalState.recentStocks);
        } else {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(requestIds[currentIndex]);
            packets[0].writeShort(fieldMask);
            packets[0].writeByte(sortColumn);
            packets[0].writeByte(sortOrder);
            packets[0].writeShort(startId);
            packets[0].writeShort(pageSize);
        }
        packets[1] = new PacketWriter(2963);
        sendRequestWithDialog(new RequestPacket(packets, pageId), showDialog);
    }
    /**
     * Builds the same query as requestData but for the window the table currently holds
     * (getBeginId and getDataLen), sends it without a dialog and keeps it in pendingRequest, the
     * packet that onCommand and the market-hours check in onResponse pass to queueRequest.
     */
    public void initPopup() {
        table.setTurn(sortOrder);
        PacketWriter[] packets = new PacketWriter[2];
        if (requestTypes[currentIndex] == 2) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(107);
            packets[0].writeShort(fieldMask);
            packets[0].writeStrings(GlobalState.freeStockList);
        } else if (requestTypes[currentIndex] == 3) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(106);
            packets[0].writeShort(fieldMask);
            packets[0].writeStringsReversed(GlobalState.recentStocks);
        } else {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(requestIds[currentIndex]);
            packets[0].writeShort(fieldMask);
            packets[0].writeByte(sortColumn);
            packets[0].writeByte(sortOrder);
            packets[0].writeShort(table.getBeginId());
            packets[0].writeShort(table.getDataLen());
        }
        packets[1] = new PacketWriter(2963);
        RequestPacket packet = new RequestPacket(packets, pageId);
        sendRequest(packet);
        pendingRequest = packet;
    }
    /**
     * Takes the page id from the intent, or from savedState after a restore, where
     * onSaveInstanceState put it. Page 4700 builds nothing and sends nothing; any other id picks
     * its tab index, builds the views and requests data with a dialog.
     */
    @Override
    public void setupViews() {
        pageId = getIntent().getExtras().getInt("screenId");
        if (savedState != null) {
            pageId = savedState.getInt("screenId");
        }
        screenHelper = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
        switch (pageId) {
            case 4700:
                break;
            default:
                for (int i = 0; i < screenIds.length; i++) {
                    if (screenIds[i] == pageId) {
                        currentIndex = i;
                        break;
                    }
                }
                setupViews(pageId);
                requestData(true);
                return;
        }
    }
    @Override
    public void handleMenuItem(int index) {
    }
    @Override
    public void buildMenu(Menu menu) {
    }
    
    /**
     * The 2955 block starts with two skipped shorts, then the total and the record count of this
     * reply; each record becomes display strings, colors and numeric keys for the 11 columns.
     */
    @Override
    public void onResponse(Response response) {
        try {
            byte[] status = response.getBytes(2955);
            if (status != null) {
                PacketReader reader = new PacketReader(status);
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                totalLength = reader.readUnsignedShort();
                int recordCount = reader.readUnsignedShort();
                String[][] displayData = new String[recordCount][headers.length];
                String[] stockCodes = new String[recordCount];
                codes = stockCodes;
                int[][] colors = new int[recordCount][headers.length];
                long[][] numericValues = new long[recordCount][headers.length];
                rankValues = numericValues;
                int lastIndex = recordCount - 1;
                // Example: startId 20 with 10 records and a total of 45 gives 30 < 45, so the
                // table is told more rows exist.
                boolean hasMore = startId + recordCount < totalLength;
                table.setMoreInfo(hasMore);
                table.setAllLength(totalLength);
                // Math.abs(i - lastIndex) equals lastIndex - i, so with 3 records i = 2, 1, 0
                // fills rows 0, 1, 2 and rows keep the server order.
                for (int i = lastIndex; i >= 0; i--) {
                    stockCodes[0 + Math.abs(i - lastIndex)] = reader.readString();
                    displayData[0 + Math.abs(i - lastIndex)][0] = reader.readString();
                    colors[0 + Math.abs(i - lastIndex)][0] = -25600;
                    numericValues[0 + Math.abs(i - lastIndex)][0] = 0L;
                    // Price scale and base price are kept; the other fields are read only to stay
                    // aligned, so the read order must match the record layout exactly.
                    int decimals = reader.readByte();
                    reader.readByte();
                    int basePrice = reader.readInt();
                    reader.readInt();
                    int latestPrice = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    // Records for page 4710 carry one extra short at this point.
                    if (pageId == 4710) {
                        reader.readUnsignedShort();
                    }
                    // A value of 1 here later switches the name cell to another color.
                    int reserved = reader.readByte();
                    // The five DDE values are scaled integers shown with three decimals; ddx and
                    // ddy are 16-bit, the other three 32-bit signed.
                    int ddx = reader.readShort();
                    displayData[0 + Math.abs(i - lastIndex)][1] = PriceFormat.formatPrice(ddx, 3);
                    numericValues[0 + Math.abs(i - lastIndex)][1] = ddx;
                    int ddy = reader.readShort();
                    displayData[0 + Math.abs(i - lastIndex)][2] = PriceFormat.formatPrice(ddy, 3);
                    numericValues[0 + Math.abs(i - lastIndex)][2] = ddy;
                    int ddz = reader.readSignedInt();
                    displayData[0 + Math.abs(i - lastIndex)][3] = PriceFormat.formatPrice(ddz, 3);
                    numericValues[0 + Math.abs(i - lastIndex)][3] = ddz;
                    int dayDdx = reader.readSignedInt();
                    displayData[0 + Math.abs(i - lastIndex)][4] = PriceFormat.formatPrice(dayDdx, 3);
                    numericValues[0 + Math.abs(i - lastIndex)][4] = dayDdx;
                    int dayDdy = reader.readSignedInt();
                    displayData[0 + Math.abs(i - lastIndex)][5] = PriceFormat.formatPrice(dayDdy, 3);
                    numericValues[0 + Math.abs(i - lastIndex)][5] = dayDdy;
                    // The two day counts are single bytes shown without decimals.
                    int redDays10 = reader.readByte();
                    displayData[0 + Math.abs(i - lastIndex)][6] = PriceFormat.formatPrice(redDays10, 0);
                    numericValues[0 + Math.abs(i - lastIndex)][6] = redDays10;
                    int redDays60 = reader.readByte();
                    displayData[0 + Math.abs(i - lastIndex)][7] = PriceFormat.formatPrice(redDays60, 0);
                    numericValues[0 + Math.abs(i - lastIndex)][7] = redDays60;
                    for (int j = 1; j < 8; j++) {
                        colors[0 + Math.abs(i - lastIndex)][j] = -4144960;
                    }
                    // The price uses the record's own decimal count, and its color comes from
                    // comparing latest with base price; the change column reuses that color.
                    displayData[0 + Math.abs(i - lastIndex)][8] = PriceFormat.formatPrice(latestPrice, decimals);
                    colors[0 + Math.abs(i - lastIndex)][8] = PriceFormat.priceColor(latestPrice, basePrice);
                    // The price key is divided by 10 to the power of decimals, e.g. decimals 2
                    // gives a divisor of 100, so rows can be compared in onFlashChanged.
                    numericValues[0 + Math.abs(i - lastIndex)][8] = PriceFormat.scaledValue(latestPrice, (int)Math.pow(10.0, decimals));
                    displayData[0 + Math.abs(i - lastIndex)][9] = PriceFormat.formatPercent(latestPrice, basePrice);
                    colors[0 + Math.abs(i - lastIndex)][9] = colors[0 + Math.abs(i - lastIndex)][8];
                    numericValues[0 + Math.abs(i - lastIndex)][9] = PriceFormat.scaledValue(latestPrice, basePrice);
                    if (reserved == 1) {
                        colors[0 + Math.abs(i - lastIndex)][0] = -1;
                    }
                    displayData[0 + Math.abs(i - lastIndex)][10] = stockCodes[0 + Math.abs(i - lastIndex)];
                    colors[0 + Math.abs(i - lastIndex)][10] = -256;
                    numericValues[0 + Math.abs(i - lastIndex)][10] = 0L;
                }
                // Mode 0 when the reply is for the window the table already holds (a refresh),
                // mode 1 for a first load or a new page.
                table.setSendId(startId);
                int mode;
                if (startId == lastStartId && table.getDataLen() > 0) {
                    mode = 0;
                } else {
                    mode = 1;
                }
                table.addRows(mode, displayData, colors);
                table.setPageable(false);
                // After a page move the table scrolls toward the new rows: forward only once it
                // holds 50 rows or more, backward always.
                if (startId != lastStartId) {
                    if (startId > lastStartId) {
                        if (table.getDataLen() >= 50) {
                            table.loadMoreDown();
                        }
                    } else {
                        table.loadMoreUp();
                    }
                }
                // Recording the window before initPopup makes the next reply for the same start
                // count as a refresh.
                lastStartId = startId;
                // A new window means pendingRequest must be rebuilt to match what the table now
                // shows.
                if (mode == 1) {
                    initPopup();
                }
                super.setTitle("资金流向");
            }
            // The 2963 reply holds the server clock; after a short and two bytes, hour, minute and
            // second go into GlobalState.
            byte[] heartbeat = response.getBytes(2963);
            if (heartbeat != null) {
                PacketReader reader = new PacketReader(heartbeat);
                reader.readUnsignedShort();
                reader.readByte();
                reader.readByte();
                GlobalState.marketHour = reader.readByte();
                GlobalState.marketMinute = reader.readByte();
                GlobalState.marketSecond = reader.readByte();
                // Outside 9:00 to 15:29 by that clock, e.g. 8:59 or 15:30, pendingRequest is
                // handed to queueRequest.
                if (GlobalState.marketHour < 9 || GlobalState.marketHour > 15 || GlobalState.marketHour == 15 && GlobalState.marketMinute >= 30) {
                    queueRequest(pendingRequest);
                }
            }
        } catch (Exception e) {
            // On a parse failure the window rolls back to the last good start, so the next page
            // command works from rows the table actually has.
            startId = lastStartId;
            table.setPageable(false);
            e.printStackTrace();
        }
    }
    

    @Override
    public void onError(Exception error) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Pages 0 to 7 each close other screens except id 1000 through finishAllExcept and open
     * another market screen, some with a "screenId" extra; page 4 does so only when
     * Functions.openNewsIfAllowed returns true, and other values do nothing.
     */
    @Override
    public void onPageChanged(int page) {
        switch (page) {
            case 0:
                finishAllExcept(1000);
                Bundle stockListBundle = new Bundle();
                stockListBundle.putInt("screenId", 1110);
                launchScreenWithBundle(StockListScreen.class, stockListBundle);
                break;
            case 1:
                finishAllExcept(1000);
                Bundle layout5Bundle = new Bundle();
                layout5Bundle.putInt("screenId", 4052);
                launchScreenWithBundle(FiveMinuteListScreen.class, layout5Bundle);
                break;
            case 2:
                finishAllExcept(1000);
                Bundle futruesBundle = new Bundle();
                futruesBundle.putInt("screenId", 4100);
                launchScreenWithBundle(FutruesScreen.class, futruesBundle);
                break;
            case 3:
                finishAllExcept(1000);
                Bundle fundListBundle = new Bundle();
                fundListBundle.putInt("screenId", 2601);
                fundListBundle.putBoolean("isStock", true);
                launchScreenWithBundle(FundListScreen.class, fundListBundle);
                break;
            case 4:
                if (Functions.openNewsIfAllowed(1, this)){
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

    @Override
    public void showPopupWindow() {
        // The menu popup spans the full screen width and is 158 high.
        setPopupAdapter(GlobalState.screenWidth, 158, screenHelper);
        super.showPopupWindow();
    }
    
    /**
     * Computes the table and gallery rectangles in GlobalState that setupViews(int) and
     * onConfigurationChanged apply. The gallery strip is 30% of unitHeight; portrait also leaves
     * room for the bottom frame and header.
     */
    @Override
    public void onPreCreate() {
        // The header height is computed only while it is still 0, so later calls keep the first
        // value.
        if (GlobalState.headerHeight == 0) {
            GlobalState.headerHeight = (int) (PriceFormat.fontHeight * GlobalState.textScale) + 4;
        }
        if (orientation == 0) {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.unitHeight * 30 / 100 - GlobalState.bottomFrameHeight - GlobalState.headerHeight - GlobalState.topMargin);
        } else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.unitHeight * 30 / 100 - GlobalState.topMargin);
        }
        // Example: screenHeight 800, unitHeight 100, topMargin 50, bottomFrameHeight 60 and
        // headerHeight 24 in portrait give a table height of 800 - 30 - 60 - 24 - 50 = 636 and a
        // gallery at top 686 with height 30.
        GlobalState.galleryRect = new ScreenRect(0, GlobalState.tableRect.getTop() + GlobalState.tableRect.getHeight(), GlobalState.screenWidth, GlobalState.unitHeight *30 / 100);
    }
    @Override
    public void onPreLoad() {
    }
    /**
     * Handles a tap on header column index: maps it to a server sort id, flips or resets the
     * direction, reorders the local list on the two list pages, then reloads from the first
     * record.
     */
    @Override
    public void onFlashChanged(int index) {
    	Functions.printDebug("seqtable id = " + index);
        // Columns 1 to 7 map to ids 10 to 16, 8 (price) to 4, 9 (change) to 1, and anything else,
        // the name column included, to 0.
        int sortCol;
        switch (index) {
            case 1:
                sortCol = 10;
                break;
            case 2:
                sortCol = 11;
                break;
            case 3:
                sortCol = 12;
                break;
            case 4:
                sortCol = 13;
                break;
            case 5:
                sortCol = 14;
                break;
            case 6:
                sortCol = 15;
                break;
            case 7:
                sortCol = 16;
                break;
            case 8:
                sortCol = 4;
                break;
            case 9:
                sortCol = 1;
                break;
            default:
                sortCol = 0;
                break;
        }
        if (sortCol != sortColumn) {
            sortOrder = (byte) 0;
        } else {
            sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
        }
        sortColumn = sortCol;
        // The list pages sort on the device: codes are bubble-sorted by column index of rankValues
        // from the last reply, and the new order replaces the list requestData sends, so the
        // reload shows rows in that order.
        if (pageId ==  4701|| pageId == 4702) {

            int i;
            // Here order 1 puts larger values first; the 4702 branch uses the mirrored test, and
            // this browse list is sent through writeStringsReversed.
            if (pageId == 4701) {
                for (i = 0; i < rankValues.length - 1; i++) {
                    for (int j = 0; j < rankValues.length - i - 1; j++) {
                        if (sortOrder == 1 && rankValues[j][index] < rankValues[j + 1][index] || sortOrder == 0 && rankValues[j][index] > rankValues[j + 1][index]) {
                            long temp = rankValues[j][index];
                            rankValues[j][index] = rankValues[j + 1][index];
                            rankValues[j + 1][index] = temp;
                            String tmp = codes[j];
                            codes[j] = codes[j + 1];
                            codes[j + 1] = tmp;
                        }
                    }
                }
                GlobalState.recentStocks = new Vector();
                for (i = 0; i < codes.length; i++) {
                    GlobalState.recentStocks.add(codes[i]);
                }
            } else {
                for (i = 0; i < rankValues.length - 1; i++) {
                    for (int j = 0; j < rankValues.length - i - 1; j++) {
                        if (sortOrder == 0 && rankValues[j][index] < rankValues[j + 1][index] || sortOrder == 1 && rankValues[j][index] > rankValues[j + 1][index]) {
                            long temp = rankValues[j][index];
                            rankValues[j][index] = rankValues[j + 1][index];
                            rankValues[j + 1][index] = temp;
                            String tmp = codes[j];
                            codes[j] = codes[j + 1];
                            codes[j + 1] = tmp;
                        }
                    }
                }
                GlobalState.freeStockList = new Vector<>();
                for (i = 0; i < codes.length; i++) {
                    GlobalState.freeStockList.add(codes[i]);
                }
            }
        }
        // Paging is reset and the table cleared so the reply fills it as a first load in mode 1.
        startId = 0;
        lastStartId = 0;
        table.resetScrollY();
        table.clearData();
        requestData(true);
    }
    /**
     * A tab switch starts a new instance of this screen for the chosen page id and finishes this
     * one, so paging and sort state start over.
     */
    @Override
    public void onScrollChanged(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", screenIds[index]);
        launchScreenWithBundle(Level2RankingScreen.class, bundle);
        finish();
        return;
    }

    /**
     * A selection outside the code list does nothing. Otherwise GlobalState gets the selected
     * code, the name from display column 0, the index and a copy of every code in the table before
     * MinuteScreen starts.
     */
    @Override
    public void onRefresh() {
        Vector currentCodes = table.getCode();
        if (currentCodes != null) {
            int selection = table.getSelection();
            int codeCount = currentCodes.size();
            if (selection < 0 || selection >= codeCount) {
                return;
            }
            GlobalState.pendingStockCode = (String) currentCodes.elementAt(selection);
            GlobalState.pendingStockName = ((String[]) table.getData().elementAt(selection))[0];
            GlobalState.stockIndex = selection;
            GlobalState.stockCodes = new String[codeCount];
            for (int i = 0; i < currentCodes.size(); i++) {
                GlobalState.stockCodes[i] = (String) currentCodes.elementAt(i);
            }
            launchScreen(MinuteScreen.class);
            MinuteScreen.setParentScreen(this);
        }
    }

    /**
     * Command 2 pages up and command 3 pages down, each by 10 records without a dialog;
     * pendingRequest is passed to queueRequest before the new request.
     */
    @Override
    public void onCommand(int cmd) {
    	if(cmd == 2){
    		if (startId != 0) {
	            queueRequest(pendingRequest);
	            pageSize = 10;
	            // Example: beginId 25 gives startId 15, while beginId 7 gives 0, so the start is
	            // never negative.
	            startId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
	            requestData(false);
	        }
    	}else if(cmd == 3){
    		// With no rows yet there is no window to move past.
    		if (table.getData() == null) {
	            return;
	        }
	        if (table.hasMoreData()) {
	            queueRequest(pendingRequest);
	            // Example: rows up to endId 49 shown means the next request starts at 50.
	            startId = table.getEndId() + 1;
	            pageSize = 10;
	            requestData(false);
	        }
    	}
    }

    /**
     * Builds the views for one page and resets paging. screenId must lie in 4701 to 4709, as the
     * tab index is screenId minus 4701, e.g. 4705 gives index 4, "上证Ｂ股". List pages get table
     * scrolling, sort id 0 and head column 0; the others sort by id 10 with head column 1.
     */
    public void setupViews(int screenId) {
        startId = 0;
        lastStartId = 0;
        pageId = screenId;
        setContentView(LayoutIds.level2RankingLayout);
        setFatherLayout(findViewById(StringIds.level2RankingRoot));
        ((CustomTitle) findViewById(StringIds.level2RankingTitle)).setTitle("DDE决策");
        table = (TableLayout) findViewById(StringIds.level2RankingTable);
        table.setHeaders(headers);
        table.setCanClick(canClick);
        // The table is placed from the rectangle onPreCreate computed, so that must have run
        // first.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        layoutParams.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
        table.setLayoutParams(layoutParams);
        table.setItemNum(4);
        if (pageId == screenIds[0] || pageId == screenIds[1]) {
            table.setScroll(true);
            sortColumn = 0;
        } else {
            table.setScroll(false);
            sortColumn = 10;
        }
        if (pageId == 4701 || pageId == 4702) {
            table.setHeadColum(0);
        } else {
            table.setHeadColum(1);
        }
        pageSize = GlobalState.defaultPageSize;
        this.bottomFrame = (LXBottomFrame) findViewById(StringIds.level2RankingBottomFrame);
        this.taskBar = (TaskBar) findViewById(StringIds.level2RankingTaskBar);
        LinearLayout phoneBar = (LinearLayout) findViewById(StringIds.level2RankingGallery);
        // Full tab names are used only for deviceModel "A1680"; all other devices get the short
        // names.
        if (GlobalState.deviceModel == "A1680") {
            this.tabPanel = new GalleryPanel(this, this.tabNames);
        } else {
            this.tabPanel = new GalleryPanel(this, this.shortTabNames);
        }
        this.tabPanel.bindContainer(phoneBar);
        this.tabPanel.applyLayout(GlobalState.galleryRect);
        this.tabPanel.show();
        int index = screenId - screenIds[0];
        String name = tabNames[index];
        tabPanel.select(index);
        table.setStockName(name);
        // Landscape hides the bottom frame and task bar.
        if (orientation != 0) {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1 as
     * onPreCreate expects. Metrics and rectangles are recomputed before they are applied to the
     * gallery and table; in the reverse order the views would keep the old sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation - 1;
        Functions.printDebug("orientation = " + this.orientation);
        updateScreenMetrics();
        onPreLoad();
        onPreCreate();
        dismissPopup();
        // The bottom bars show only in portrait.
        if (newConfig.orientation == 1) {
            bottomFrame.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        tabPanel.applyLayout(GlobalState.galleryRect);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        layoutParams.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
        table.setLayoutParams(layoutParams);
        table.setRect(GlobalState.tableRect);
        table.resetScrollY();
        table.updateDataBounds();
        table.updateScrollLimits();
    }
    /**
     * Key held down, set in onKeyDown and cleared to 0 in onKeyUp.
     */
    int keyCode;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	this.keyCode = keyCode;
    	switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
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
    	Functions.printDebug("release="+keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch that reaches the screen as handled.
        return true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // setupViews() reads this id back through savedState after a restore.
        outState.putInt("screenId", pageId);
    }
}
