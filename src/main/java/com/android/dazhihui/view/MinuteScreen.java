/*
 * Shows one security's intraday minute chart beside a price board, and switches the same screen
 * among detail tables, list views and embedded web pages for index, stock and futures codes.
 * setupViews builds the views and sends a multi-part first request. onResponse reads the reply's
 * blocks by id: it stores the header in futureStatic and stockType, feeds the minute data to the
 * chart, and hands the rest to parseIndexData, parseStockData or parseFuturesData by stockType.
 * While the chart is not yet full, each reply registers a follow-up request as pendingRequest, and
 * setScreenMode drops or restores that request as the sub-view changes. onPreCreate computes the
 * layout rects into GlobalState, and the show methods and applyDisplayMode reuse them, while
 * touches, keys and popup picks drive mode changes and open trade, watch-list and detail screens.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.BigTradeView;
import com.android.dazhihui.chart.MenuBarView;
import com.android.dazhihui.chart.MinuteView;
import com.android.dazhihui.chart.PriceBoardView;
import com.android.dazhihui.chart.ProgressBarView;
import com.android.dazhihui.chart.ScrollListView;
import com.android.dazhihui.chart.TabBarView;
import com.android.dazhihui.chart.WebViewController;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.CancelTable;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.trade.fund.MarginQuirys;
import com.android.dazhihui.trade.fund.TradeUtils;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Implements PriceBoardView.PriceListener, so a tap on a price in the board comes back through
 * onPriceSelected, which opens an order screen filled with that price.
 */
public class MinuteScreen extends WindowsManager implements PriceBoardView.PriceListener {
    /**
     * Static, so it is shared by every instance and set through setParentScreen. needsLogin and
     * onReload ask it to reload its list when it is a StockMineListScreen, and releaseResources
     * clears it.
     */
    private static WindowsManager parentScreen = null;
    /**
     * persistStockList opens a fresh store for each save and closes it as soon as the blob is
     * written.
     */
    KeyValueStore stockCache;
    /**
     * Set the first time an HK code of stockType 1 in market 6 arrives, so priceView is switched
     * to mode 2 only once for this screen rather than on every refresh.
     */
    boolean hkModeApplied;
    /**
     * Market class that parseMarket derives from the code's two-letter prefix. In the request
     * builders, 0 and 1 get the full part set with the level-2 parts, 6 and any value below 0 get
     * the stock set, and other values above 1 get the short set.
     */
    int marketType;
    private TableLayout stockTable;
    private LXBottomFrame bottomFrame;
    private WebViewController webController;
    private ScrollListView solidModeView;
    private BigTradeView bigTradeView;
    private MenuBarView menuView;
    private TaskBar taskBar;
    private TabBarView sideView;
    /**
     * setupViews sets this to true before the first request. Once it is true, requestSolidMode,
     * requestBigTrade and requestModeSix send only their own block; while it is false they bundle
     * the base blocks with it.
     */
    private boolean initialized;
    /**
     * Chart position written as the short after the code in each 2942 and 2965 part. onResponse
     * passes it back to minuteView.setMinuteData, so the reply is placed at the same offset it was
     * asked from.
     */
    private int currentPosition;
    private int touchAction;
    private ProgressBarView webBar;
    /**
     * Selected entry of menuView. It is 0 after setup, and a rotation sets it to 2 or 3 when it
     * reopens a web sub-view.
     */
    private int menuIndex;
    private FrameLayout leftContainer;
    private FrameLayout rightContainer;
    private FrameLayout bottomContainer;
    private WebView webView;
    /**
     * True only while a futures screen shows its trade table (setScreenMode sub-view 1). It gates
     * the parsing of 2941 in parseFuturesData and the follow-up refreshTradeList after minute
     * data.
     */
    private boolean autoRefresh;
    /**
     * Last value read from a 2957 block. resendMinuteRequest writes it into the next request, so
     * later requests carry it in place of the 0 that the first request sends.
     */
    private int infoTime;
    protected MinuteView minuteView;
    protected PriceBoardView priceView;
    private PopupMenu popupMenu = null;
    /**
     * Decimal places taken from futureStatic[1]. Every price format call in the parse methods uses
     * it, and setMinuteData receives it as a byte.
     */
    private int priceDecimals = 0;
    /**
     * Copied from futureStatic[0] on each header reply and restored from saved state. Throughout
     * this class 0 takes the index paths, 7, 8 and 17 the futures paths, and every other value the
     * stock paths, with 3 and 6 getting their own popup handling.
     */
    private int stockType = 0;
    /**
     * Price board layout mode. refreshLayout, nextDisplayMode, setScreenMode and showDetailMode
     * set it, and applyDisplayMode applies it. The same number means different layouts for index,
     * stock and futures codes.
     */
    private int displayMode = 0;
    /**
     * Current sub-view, set by setScreenMode and by requestLevel2Kind. 0 is the plain chart with
     * the price board; the views behind the other values depend on stockType, as laid out in
     * setScreenMode.
     */
    private int screenMode = 0;
    /**
     * Codes from the last 2932 block, kept in the same row order as the solid list. onRefresh uses
     * them to map the list's selected index back to a code.
     */
    private String[] stockCodes = null;
    /**
     * Ten shorts read at the head of each 2931 block and handed to bigTradeView; the array is
     * reused across replies.
     */
    private int[] bigTradeData = new int[10];
    /**
     * Page address built by the show methods, either for the embedded web view or for external
     * navigation.
     */
    private String newsUrl = "";
    /**
     * Read from the intent extra "check". When set, the first header reply rebuilds
     * GlobalState.stockCodes from the recent-stock list, and the flag is then cleared.
     */
    private boolean checkFlag = false;
    private boolean needRefresh = false;
    /**
     * Column headers for the index contribution table. Their order matches the four cells that
     * parseIndexData fills for each 2929 row: name, percent, price and code.
     */
    String[] indexTableHeaders = {"\u540d\u79f0", "\u6da8\u5e45", "\u8d21\u732e\u70b9\u6570", "\u80a1\u7968\u4ee3\u7801"};
    /**
     * Headers for the five-column futures trade table that parseFuturesData fills from 2941: time,
     * price, volume, open interest change and trade nature.
     */
    String[] futuresTableHeaders = {"\u65f6\u95f4", "\u4ef7\u683c", "\u91cf", "\u589e\u4ed3", "\u6027\u8d28"};
    /**
     * Ten headers for the list table. parseFuturesData sizes each 2955 row by this array's length,
     * so a header added here adds a column that the parse loop must also fill.
     */
    String[] listHeaders = {"\u80a1\u7968\u540d\u79f0", "\u6700\u65b0", "\u6da8\u5e45", "\u6da8\u8dcc", "\u6628\u6536",
            "\u6210\u4ea4\u91cf", "\u6210\u4ea4\u989d", "\u6700\u9ad8", "\u6700\u4f4e", "\u4ee3\u7801"};
    /**
     * Passed with the key L2 to showListDialog by openLevel2Screen. requestLevel2Kind handles
     * kinds 0 to 2, reached through onStatusChanged.
     */
    String[] ddxHeaders = {"\u5206\u65f6DDX", "\u6210\u4ea4\u5355\u6570", "\u4e70\u5356\u603b\u91cf"};
    /**
     * Tab labels for the stock popup. Each label array pairs position for position with the icon
     * id array after it, and onPageChanged maps the same positions to actions, so the three must
     * change together.
     */
    String[] quoteTabs = {"\u76d8\u53e3\u4fe1\u606f", "F10", "\u5173\u6ce8\u5ea6", "\u4e13\u5bb6\u76f4\u64ad",
            "\u5b9e\u65f6\u89e3\u76d8", "\u6211\u7684\u81ea\u9009"};
    Integer[] quoteTabIds = {ResourceIds.DrawableIds.iconQuote, ResourceIds.DrawableIds.iconF10,
            ResourceIds.DrawableIds.iconAttention, ResourceIds.DrawableIds.iconExpertLive,
            ResourceIds.DrawableIds.iconLiveComment, ResourceIds.DrawableIds.iconWatchlist};
    /**
     * Two tabs for the index popup, shown in a single column. onPageChanged handles their ids 0
     * and 1 in its stockType 0 switch.
     */
    String[] tradeTabs = {"\u5927\u76d8\u62a5\u4ef7", "\u6211\u7684\u81ea\u9009"};
    Integer[] tradeTabIds = {ResourceIds.DrawableIds.iconQuote, ResourceIds.DrawableIds.iconWatchlist};
    /**
     * Tabs for the futures popup, two columns in one row. The futures branch of onPageChanged maps
     * ids 0, 1 and 2 to sub-views 4 and 2 and to the watch list.
     */
    String[] fundTabs = {"\u6807\u7684\u80a1", "F10", "\u6211\u7684\u81ea\u9009"};
    Integer[] fundTabIds = {ResourceIds.DrawableIds.iconUnderlying, ResourceIds.DrawableIds.iconF10,
            ResourceIds.DrawableIds.iconWatchlist};
    /**
     * Tabs for the trade popup of a normal login, four in one row. onPageChanged handles ids 0 to
     * 3 in the same order.
     */
    String[] entrustTabs = {"\u59d4\u6258\u4e70\u5165", "\u59d4\u6258\u5356\u51fa", "\u64a4\u5355", "\u66f4\u591a"};
    Integer[] entrustTabIds = {ResourceIds.DrawableIds.iconEntrustBuy, ResourceIds.DrawableIds.iconEntrustSell,
            ResourceIds.DrawableIds.iconCancel, ResourceIds.DrawableIds.iconMore};
    /**
     * Eight tabs for the trade popup of a margin login (loginType 1), four to a row over two rows.
     * Ids 0 to 7 in onPageChanged follow this order.
     */
    String[] marginTabs = {"\u666e\u901a\u4e70\u5165", "\u666e\u901a\u5356\u51fa", "\u878d\u8d44\u4e70\u5165",
            "\u878d\u5238\u5356\u51fa", "\u4e70\u5238\u8fd8\u5238", "\u5356\u5238\u8fd8\u6b3e", "\u64a4\u5355",
            "\u66f4\u591a"};
    Integer[] marginTabIds = {ResourceIds.DrawableIds.iconMarginNormalBuy, ResourceIds.DrawableIds.iconMarginNormalSell,
            ResourceIds.DrawableIds.iconMarginFinanceBuy, ResourceIds.DrawableIds.iconMarginShortSell,
            ResourceIds.DrawableIds.iconMarginBuyReturn, ResourceIds.DrawableIds.iconMarginSellRepay,
            ResourceIds.DrawableIds.iconMarginCancel, ResourceIds.DrawableIds.iconMarginMore};
    /**
     * Tabs for stockType 3, shown three to a row. onPageChanged has its own switch for this type.
     */
    String[] newsTabs = {"\u76d8\u53e3\u4fe1\u606f", "\u4e13\u5bb6\u76f4\u64ad", "\u5b9e\u65f6\u89e3\u76d8",
            "\u6211\u7684\u81ea\u9009"};
    Integer[] newsTabIds = {ResourceIds.DrawableIds.iconQuote, ResourceIds.DrawableIds.iconExpertLive,
            ResourceIds.DrawableIds.iconLiveComment, ResourceIds.DrawableIds.iconWatchlist};
    /**
     * Header fields of the current code. Each 2939 reply replaces it with a new array. [0] becomes
     * stockType and [1] the decimals, and [3] is the close that most colors are taken against. [2]
     * multiplies volume in the average-cost divisor and is passed to formatHands. [6] is the base
     * of the ratio in texts[6], and [7], when not 0, is the close for the futures chart.
     */
    protected int[] futureStatic = new int[8];
    /**
     * Position read from the last parsed 2941 block, used by the next refreshTradeList.
     */
    private int tradeListPosition = 0;
    /**
     * Whether the current code is in the watch list. It keeps the task bar's left id at 4 when
     * true and at 3 when false, here and after a rotation.
     */
    private boolean inWatchlist = false;
    /**
     * requestType, sortType, priceScale and volumeScale are written as they stand into each 2955
     * request by requestFuturesList; nothing in this class changes them.
     */
    private byte requestType = 1;
    private byte sortType = 0;
    private int priceScale = 1;
    private int volumeScale = GlobalState.listPageSize;
    /**
     * Page of the table request now pending. The parse methods pass 0 to addRows when it equals
     * lastRequestPage and the table already holds rows, and 1 otherwise. Each show method that
     * opens a table resets both to 0.
     */
    private int requestPage = 0;
    private int lastRequestPage = 0;
    private byte[] fieldIds = {1, 2, 4, 20, 21, 22};
    /**
     * Indexed by nature - 1 in describeTradeNature, so the eight entries follow natures 1 to 8.
     */
    String[] signLabels = {"\u591a\u5f00\u4ed3", "\u591a\u5e73\u4ed3", "\u7a7a\u5f00\u4ed3", "\u7a7a\u5e73\u4ed3",
            "\u53cc\u5f00\u4ed3", "\u53cc\u5e73\u4ed3", "\u591a\u6362\u624b", "\u7a7a\u6362\u624b"};
    /**
     * Chart screen registered through setKlineScreen. closeScreen and switchStock finish it,
     * openKline brings it forward, and a back press reloads it.
     */
    private KlineScreen klineScreen = null;

    /**
     * Called from onStart, so the bottom frame's icons and selection are reset each time this
     * screen becomes visible; a null frame is skipped.
     */
    private void resetBottomFrame() {
        if (bottomFrame != null) {
            bottomFrame.resetIcons();
            bottomFrame.updateSelection();
        }
    }

    /**
     * Asks for the five blocks that the level-2 chart kinds draw from, each keyed by the pending
     * code, with an int 0 after the code for 2917, 2923, 2922 and 2924. It is sent with
     * sendRequestWithDialog and is not stored as pendingRequest.
     */
    private void sendLevel2Request() {
        PacketWriter[] writers = new PacketWriter[6];
        writers[0] = new PacketWriter(2915);
        writers[0].writeString(GlobalState.pendingStockCode);
        writers[1] = new PacketWriter(2917);
        writers[1].writeString(GlobalState.pendingStockCode);
        writers[1].writeInt(0);
        writers[2] = new PacketWriter(2923);
        writers[2].writeString(GlobalState.pendingStockCode);
        writers[2].writeInt(0);
        writers[3] = new PacketWriter(2922);
        writers[3].writeString(GlobalState.pendingStockCode);
        writers[3].writeInt(0);
        writers[4] = new PacketWriter(2924);
        writers[4].writeString(GlobalState.pendingStockCode);
        writers[4].writeInt(0);
        writers[5] = new PacketWriter(2930);
        writers[5].writeString(GlobalState.pendingStockCode);
        needRefresh = true;
        sendRequestWithDialog(new RequestPacket(writers, pageId), false);
    }

    /**
     * Builds the follow-up request that keeps the minute chart filling in from the chart's current
     * position. The part set depends on marketType as in sendInitialRequest. Here 2957 carries
     * infoTime, and for markets 0 and 1 the 2923 part carries the chart position instead of 0.
     */
    private void resendMinuteRequest() {
        // Read before building, so the 2942 part and the later setMinuteData call in onResponse
        // use the same offset.
        currentPosition = minuteView.getPosition();
        PacketWriter[] writers;
        // Markets above 1, except 6, take the short set. Market 6 and any value below 0 take the
        // seven- or eight-part stock set. Markets 0 and 1 take the full set with the level-2
        // parts.
        if (marketType != 1 && marketType != 0) {
            if (marketType > 1 && marketType != 6) {
                if (futureStatic == null) {
                    writers = new PacketWriter[4];
                } else {
                    writers = new PacketWriter[3];
                }
                writers[0] = new PacketWriter(2942);
                writers[0].writeString(GlobalState.pendingStockCode);
                writers[0].writeShort(currentPosition);
                writers[1] = new PacketWriter(2940);
                writers[1].writeString(GlobalState.pendingStockCode);
                writers[2] = new PacketWriter(2957);
                writers[2].writeString(GlobalState.pendingStockCode);
                writers[2].writeInt(infoTime);
                if (futureStatic == null) {
                    writers[3] = new PacketWriter(2939);
                    writers[3].writeString(GlobalState.pendingStockCode);
                }
            } else {
                // The array is one larger for the three index codes listed, so that slot 7 can
                // take the 2965 part added at the end. For other codes, slots 0 to 6 are all
                // filled and the array has no empty slot.
                if (!GlobalState.pendingStockCode.equals("SH000001") && !GlobalState.pendingStockCode.equals("SZ399001")
                        && !GlobalState.pendingStockCode.equals("399001")) {
                    writers = new PacketWriter[7];
                } else {
                    writers = new PacketWriter[8];
                }
                writers[0] = new PacketWriter(2939);
                writers[0].writeString(GlobalState.pendingStockCode);
                writers[1] = new PacketWriter(2940);
                writers[1].writeString(GlobalState.pendingStockCode);
                writers[2] = new PacketWriter(2942);
                writers[2].writeString(GlobalState.pendingStockCode);
                writers[2].writeShort(currentPosition);
                writers[3] = new PacketWriter(2204);
                writers[3].writeString(GlobalState.pendingStockCode);
                writers[4] = new PacketWriter(2206);
                writers[4].writeString(GlobalState.pendingStockCode);
                writers[5] = new PacketWriter(2941);
                writers[5].writeString(GlobalState.pendingStockCode);
                writers[5].writeInt(0);
                // The 2941 part carries an int 0 and then a short 30 after the code, the same
                // values as in sendInitialRequest.
                writers[5].writeShort(30);
                writers[6] = new PacketWriter(2957);
                writers[6].writeString(GlobalState.pendingStockCode);
                writers[6].writeInt(infoTime);
                if (GlobalState.pendingStockCode.equals("SH000001") || GlobalState.pendingStockCode.equals("SZ399001")
                        || GlobalState.pendingStockCode.equals("399001")) {
                    writers[7] = new PacketWriter(2965);
                    writers[7].writeString(GlobalState.pendingStockCode);
                    writers[7].writeShort(currentPosition);
                }
            }
        } else {
            // Ten parts, or eleven for the three index codes, whose last slot again holds 2965.
            // The level-2 parts 2915, 2917 and 2923 are included only in this branch.
            if (!GlobalState.pendingStockCode.equals("SH000001") && !GlobalState.pendingStockCode.equals("SZ399001")
                    && !GlobalState.pendingStockCode.equals("399001")) {
                writers = new PacketWriter[10];
            } else {
                writers = new PacketWriter[11];
            }
            writers[0] = new PacketWriter(2939);
            writers[0].writeString(GlobalState.pendingStockCode);
            writers[1] = new PacketWriter(2940);
            writers[1].writeString(GlobalState.pendingStockCode);
            writers[2] = new PacketWriter(2942);
            writers[2].writeString(GlobalState.pendingStockCode);
            writers[2].writeShort(currentPosition);
            writers[3] = new PacketWriter(2204);
            writers[3].writeString(GlobalState.pendingStockCode);
            writers[4] = new PacketWriter(2206);
            writers[4].writeString(GlobalState.pendingStockCode);
            writers[5] = new PacketWriter(2941);
            writers[5].writeString(GlobalState.pendingStockCode);
            writers[5].writeInt(0);
            writers[5].writeShort(30);
            writers[6] = new PacketWriter(2915);
            writers[6].writeString(GlobalState.pendingStockCode);
            writers[7] = new PacketWriter(2917);
            writers[7].writeString(GlobalState.pendingStockCode);
            writers[7].writeInt(0);
            writers[8] = new PacketWriter(2923);
            writers[8].writeString(GlobalState.pendingStockCode);
            writers[8].writeInt(currentPosition);
            writers[9] = new PacketWriter(2957);
            writers[9].writeString(GlobalState.pendingStockCode);
            writers[9].writeInt(infoTime);
            if (GlobalState.pendingStockCode.equals("SH000001") || GlobalState.pendingStockCode.equals("SZ399001")
                    || GlobalState.pendingStockCode.equals("399001")) {
                writers[10] = new PacketWriter(2965);
                writers[10].writeString(GlobalState.pendingStockCode);
                writers[10].writeShort(currentPosition);
            }
        }
        RequestPacket request = new RequestPacket(writers, pageId);
        // Hong Kong quotes are refreshed by the timer instead of an automatic request
        if (GlobalState.pendingStockCode.startsWith("HK")) {
            sendRequest(request);
        } else {
            sendRequest(request);
            // pendingRequest must point to the registered request so that
            // queueRequest(pendingRequest) elsewhere removes this one.
            pendingRequest = request;
        }
    }

    /**
     * Moves the pending code to the end of the recent list and keeps at most 30 entries, then
     * writes the list out. A code already present is removed first, so it never appears twice. If
     * the list still holds 30 after that, the oldest entry at index 0 is dropped. Example: 30
     * entries without the code, so index 0 goes and the code is appended, leaving 30.
     */
    private void saveRecentStock() {
        for (int i = 0; i < GlobalState.recentStocks.size(); i++) {
            if (GlobalState.pendingStockCode.equals((String) GlobalState.recentStocks.elementAt(i))) {
                GlobalState.recentStocks.removeElementAt(i);
                break;
            }
        }
        if (GlobalState.recentStocks.size() >= 30) {
            GlobalState.recentStocks.removeElementAt(0);
        }
        GlobalState.recentStocks.addElement(GlobalState.pendingStockCode);
        persistStockList();
    }

    /**
     * Serializes the whole recent list with writeStrings and stores the bytes under STOCK_LATER,
     * replacing the earlier blob. The store is closed right after the write.
     */
    private void persistStockList() {
        stockCache = new KeyValueStore(this);
        PacketWriter writer = new PacketWriter();
        writer.writeStrings(GlobalState.recentStocks);
        stockCache.putBlob("STOCK_LATER", writer.toBytes());
        stockCache.close();
    }

    /**
     * Fills the index views from whichever blocks the reply carries; each block is optional and is
     * read on its own. 2940 and 2206 share one 13-slot texts and colors pair, so the second
     * setQuoteData call carries both halves. 2929 fills the contribution table, 2932 the solid
     * list, and 2965 the chart's up-down flags.
     */
    private void parseIndexData(Response response, int decimals) {
        String[] texts = null;
        int[] colors = null;
        // Stays 0 when the reply has no 2940 block, so the open and reference colors in the 2206
        // branch are then taken against 0.
        int closePrice = 0;
        byte[] quote = response.getBytes(2940);
        if (quote != null) {
            texts = new String[13];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = "";
            }
            colors = new int[13];
            PacketReader reader = new PacketReader(quote);
            // A flag of 1 means three more ints follow the fixed ones. Every field after the
            // amount, including those three, the short and the trade-count pairs, is read and
            // discarded; only the first six values are shown.
            int hasVolume = reader.readByte();
            int latestPrice = reader.readInt();
            int avgPrice = reader.readInt();
            int highPrice = reader.readInt();
            int lowPrice = reader.readInt();
            // Volume and amount go through toUnsigned into longs. Volume is cast back to int for
            // setAmount.
            long volume = PriceFormat.toUnsigned(reader.readInt());
            long amount = PriceFormat.toUnsigned(reader.readInt());
            reader.readInt();
            reader.readInt();
            reader.readInt();
            if (hasVolume == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            reader.readShort();
            int tradeCount = reader.readShort();
            for (int i = 0; i < tradeCount; i++) {
                reader.readInt();
                reader.readInt();
            }
            texts[3] = PriceFormat.formatLong(amount);
            colors[3] = -16711681;
            // The close comes from futureStatic[3], so a 2939 header must already have been
            // parsed, in this reply or an earlier one. onResponse reads 2939 before it calls this
            // method.
            closePrice = futureStatic[3];
            texts[1] = PriceFormat.formatChange(latestPrice, closePrice, decimals);
            colors[1] = PriceFormat.colorOf(latestPrice, closePrice);
            texts[2] = PriceFormat.formatPercent(latestPrice, closePrice);
            colors[2] = PriceFormat.colorOf(latestPrice, closePrice);
            texts[4] = PriceFormat.formatPrice(highPrice, decimals);
            colors[4] = PriceFormat.colorOf(highPrice, closePrice);
            texts[5] = PriceFormat.formatPrice(lowPrice, decimals);
            colors[5] = PriceFormat.colorOf(lowPrice, closePrice);
            // At this first setQuoteData call, slots 1 to 5 are filled while slot 0 and slots 6 to
            // 12 still hold empty strings.
            priceView.setQuoteData(texts, colors);
            String avgText = PriceFormat.formatPrice(avgPrice, decimals);
            int avgColor = PriceFormat.colorOf(avgPrice, closePrice);
            // Slot 0 is filled after the call above. The 2206 branch below passes the same array
            // to setQuoteData again.
            texts[0] = avgText;
            colors[0] = avgColor;
            String closeText = PriceFormat.formatPrice(closePrice, decimals);
            minuteView.setPriceRange(highPrice, lowPrice);
            minuteView.setLabelTexts(texts[4], texts[5], avgText, closeText);
            // The close label gets the fixed color -1, while the high, low and average labels
            // follow their price against the close.
            minuteView.setLabelColors(colors[4], colors[5], avgColor, -1);
            minuteView.setAmount((int) volume);
        }
        byte[] stats = response.getBytes(2206);
        if (stats != null) {
            // When only 2206 arrived, a fresh pair is made. Slots 0 to 5 then stay empty and
            // colors[0] is 0, and the two volume cells copy that 0.
            if (texts == null) {
                texts = new String[13];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = "";
                }
                colors = new int[13];
            }
            PacketReader reader = new PacketReader(stats);
            // Three shorts go into slots 10 to 12 as plain counts, each with its own fixed color.
            texts[10] = String.valueOf(reader.readShort());
            texts[11] = String.valueOf(reader.readShort());
            texts[12] = String.valueOf(reader.readShort());
            int openPrice = reader.readInt();
            int refPrice = reader.readInt();
            texts[7] = PriceFormat.formatVolume(reader.readInt());
            colors[7] = colors[0];
            texts[6] = PriceFormat.formatVolume(reader.readInt());
            colors[6] = colors[0];
            texts[8] = PriceFormat.formatPrice(openPrice, decimals);
            texts[9] = PriceFormat.formatPrice(refPrice, decimals);
            colors[10] = -65536;
            colors[11] = -16711681;
            colors[12] = -16711936;
            colors[8] = PriceFormat.colorOf(openPrice, closePrice);
            colors[9] = PriceFormat.colorOf(refPrice, closePrice);
            priceView.setQuoteData(texts, colors);
        }
        byte[] contribution = response.getBytes(2929);
        if (contribution != null) {
            // Each row has four cells: name, percent change, a price shown with two decimals, and
            // the code.
            int[] colorDims = new int[2];
            int[] textDims = new int[2];
            PacketReader reader = new PacketReader(contribution);
            // count sizes both arrays and setAllLength. A count of 0 gives empty arrays, and
            // addRows still runs with them.
            int count = reader.readShort();
            textDims[0] = count;
            textDims[1] = 4;
            colorDims[0] = count;
            colorDims[1] = 4;
            String[][] rows = (String[][]) Array.newInstance(String.class, textDims);
            int[][] rowColors = (int[][]) Array.newInstance(int.class, colorDims);
            stockTable.setMoreInfo(false);
            stockTable.setAllLength(count);
            for (int i = 0; i < count; i++) {
                String code = reader.readString();
                rows[i][0] = reader.readString();
                rows[i][2] = PriceFormat.formatPrice(reader.readInt(), 2);
                int change = reader.readShort();
                // The change short is turned into a percent by offsetting it against a base of
                // 10000. A raw 125 is passed as 10125 over 10000 and a raw -50 as 9950 over 10000,
                // and the row color uses the same pair.
                rows[i][1] = PriceFormat.formatPercent(change + 10000, 10000);
                rows[i][3] = code;
                rowColors[i][0] = -25600;
                rowColors[i][1] = PriceFormat.colorOf(change + 10000, 10000);
                rowColors[i][2] = -1;
                rowColors[i][3] = -256;
            }
            // The table refresh rule used throughout this class: 0 when the page is unchanged and
            // rows already exist, 1 otherwise. lastRequestPage then records the page just shown.
            stockTable.setSendId(requestPage);
            int refreshAll = requestPage == lastRequestPage && stockTable.getDataLen() > 0 ? 0 : 1;
            stockTable.addRows(refreshAll, rows, rowColors);
            stockTable.setPageable(false);
            lastRequestPage = requestPage;
        }
        byte[] solid = response.getBytes(2932);
        if (solid != null) {
            int[] dims = new int[2];
            PacketReader reader = new PacketReader(solid);
            // The first short is skipped. Rows are filled from the last index down, so the first
            // record read becomes the bottom row, and stockCodes is filled in the same order as
            // the rows.
            reader.readShort();
            int count = reader.readShort();
            dims[0] = count;
            dims[1] = 5;
            String[][] rows = (String[][]) Array.newInstance(String.class, dims);
            stockCodes = new String[count];
            for (int i = count - 1; i >= 0; i--) {
                rows[i][4] = reader.readString();
                stockCodes[i] = rows[i][4];
                rows[i][1] = reader.readString();
                rows[i][2] = String.valueOf(reader.readByte()).trim();
                // The time short is written as hours and minutes without a separator: 930 becomes
                // 9:30 and 1405 becomes 14:05. A value with fewer than three digits leaves the
                // time cell null.
                String time = String.valueOf(reader.readShort());
                if (time.length() == 4) {
                    rows[i][0] = time.substring(0, 2) + ":" + time.substring(2, 4);
                } else if (time.length() == 3) {
                    rows[i][0] = time.substring(0, 1) + ":" + time.substring(1, 3);
                }
                rows[i][3] = String.valueOf(reader.readInt());
            }
            solidModeView.setSolidModeData(rows);
        }
        byte[] upDown = response.getBytes(2965);
        if (upDown != null) {
            PacketReader reader = new PacketReader(upDown);
            int count = reader.readShort();
            // One flag byte per entry, widened to ints and passed to the chart.
            int[] flags = new int[count];
            for (int i = 0; i < count; i++) {
                flags[i] = reader.readByte();
            }
            minuteView.setDataIndexUpDown(flags);
        }
    }

    /**
     * Fills the stock views. As in parseIndexData, each block is optional. closePrice starts at 0,
     * 2940 sets it from futureStatic[3], and the first int of 2204 then replaces it. The later
     * trade and tick colors use whichever value was set last.
     */
    private void parseStockData(Response response, int decimals) {
        int closePrice = 0;
        byte[] quote = response.getBytes(2940);
        if (quote != null) {
            String[] texts = new String[13];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = "";
            }
            int[] colors = new int[13];
            PacketReader reader = new PacketReader(quote);
            int hasVolume = reader.readByte();
            int latestPrice = reader.readInt();
            int avgPrice = reader.readInt();
            int highPrice = reader.readInt();
            int lowPrice = reader.readInt();
            int volume = reader.readInt();
            long amount = PriceFormat.toUnsigned(reader.readInt());
            int innerVolume = reader.readInt();
            int currentVolume = reader.readInt();
            reader.readInt();
            if (hasVolume == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            // The ratio short is shown with two decimals in texts[7].
            int ratio = reader.readShort();
            int tradeCount = reader.readShort();
            for (int i = 0; i < tradeCount; i++) {
                reader.readInt();
                reader.readInt();
            }
            closePrice = futureStatic[3];
            int floatShares = futureStatic[6];
            texts[0] = PriceFormat.formatPrice(avgPrice, decimals);
            colors[0] = PriceFormat.colorOf(avgPrice, closePrice);
            // scale is 10 to the power of the decimals, so the average cost comes out in the same
            // fixed-point units as the other prices.
            int scale = (int) Math.pow(10.0, decimals);
            long averageCost;
            // Example with decimals 2, amount 5000, volume 100 and futureStatic[2] 100: scale is
            // 100, the divisor is 100 * 100 = 10000, and 100 * 5000 * 10000 / 10000 gives 500000.
            // The division is done in long because amount is long. A zero volume or zero
            // futureStatic[2] gives 0 in place of a division by zero.
            if (futureStatic[2] * volume == 0) {
                averageCost = 0L;
            } else {
                averageCost = scale * (amount * 10000L) / ((long) volume * futureStatic[2]);
            }
            texts[1] = PriceFormat.formatPrice((int) averageCost, decimals);
            colors[1] = PriceFormat.colorOf((int) averageCost, closePrice);
            texts[2] = PriceFormat.formatChange(latestPrice, closePrice, decimals);
            colors[2] = PriceFormat.colorOf(latestPrice, closePrice);
            texts[3] = PriceFormat.formatPercent(latestPrice, closePrice);
            colors[3] = PriceFormat.colorOf(latestPrice, closePrice);
            texts[4] = PriceFormat.formatVolume(volume);
            colors[4] = -11337729;
            texts[5] = PriceFormat.formatVolume(currentVolume);
            colors[5] = -11337729;
            // Volume against floatShares as a percent, passed in the same form as a price against
            // a close. Example: volume 50 and floatShares 1000 pass 1050 over 1000. Any leading +
            // in the result is stripped.
            texts[6] = PriceFormat.formatPercent(volume + floatShares, floatShares);
            if (texts[6].startsWith("+")) {
                texts[6] = texts[6].substring(1);
            }
            colors[6] = -256;
            texts[7] = PriceFormat.formatPrice(ratio, 2);
            colors[7] = -256;
            texts[8] = PriceFormat.formatVolume(innerVolume);
            colors[8] = -16711936;
            // The outer volume is the total volume minus innerVolume.
            texts[9] = PriceFormat.formatVolume(volume - innerVolume);
            colors[9] = -65536;
            texts[10] = PriceFormat.formatPrice(highPrice, decimals);
            colors[10] = PriceFormat.colorOf(highPrice, closePrice);
            texts[11] = PriceFormat.formatPrice(lowPrice, decimals);
            colors[11] = PriceFormat.colorOf(lowPrice, closePrice);
            texts[12] = PriceFormat.formatPrice(closePrice, decimals);
            colors[12] = -1;
            priceView.setQuoteData(texts, colors);
            String[] summaryTexts = new String[3];
            int[] summaryColors = new int[3];
            summaryTexts[0] = texts[0];
            summaryColors[0] = colors[0];
            summaryTexts[1] = texts[3];
            summaryColors[1] = colors[3];
            summaryTexts[2] = texts[4];
            String avgText = PriceFormat.formatPrice(avgPrice, decimals);
            int avgColor = PriceFormat.colorOf(avgPrice, closePrice);
            minuteView.setPriceRange(highPrice, lowPrice);
            minuteView.setLabelTexts(texts[10], texts[11], avgText, texts[12]);
            minuteView.setLabelColors(colors[10], colors[11], avgColor, colors[12]);
            minuteView.setAmount(volume);
        }
        // The first int of the order book becomes closePrice for everything below. Each level is a
        // price and volume pair, shown with its price color against that close.
        byte[] orderBook = response.getBytes(2204);
        if (orderBook != null) {
            String[] sellTexts = new String[20];
            String[] buyTexts = new String[20];
            int[] sellColors = new int[10];
            int[] buyColors = new int[10];
            PacketReader reader = new PacketReader(orderBook);
            closePrice = reader.readInt();
            int levels = reader.readShort();
            String[] levelTexts = new String[levels * 2];
            for (int i = 0; i < levelTexts.length; i++) {
                levelTexts[i] = "";
            }
            int[] levelColors = new int[levels];
            for (int i = 0; i < levels; i++) {
                int price = reader.readInt();
                levelTexts[i * 2] = PriceFormat.formatPrice(price, decimals);
                levelTexts[i * 2 + 1] = PriceFormat.formatVolume(reader.readInt());
                levelColors[i] = PriceFormat.colorOf(price, closePrice);
            }
            priceView.setOrderBook(levelTexts, levelColors);
            // The five-step copy reads levelTexts up to index 19 and levelColors up to index 9, so
            // the block must carry at least ten levels. Levels 0 to 4 go to the upper half of
            // buyTexts and to buyColors 5 to 9. Levels 5 to 9 go to the lower half of sellTexts
            // and to sellColors 0 to 4.
            for (int i = 0; i < 5; i++) {
                buyTexts[i * 2 + 10] = levelTexts[i * 2];
                buyTexts[i * 2 + 1 + 10] = levelTexts[i * 2 + 1];
                sellTexts[i * 2] = levelTexts[i * 2 + 10];
                sellTexts[i * 2 + 1] = levelTexts[i * 2 + 1 + 10];
                buyColors[i + 5] = levelColors[i];
                sellColors[i] = levelColors[i + 5];
            }
            // 2915 is read only when 2204 came in the same reply, because it fills the other
            // halves of the same arrays. Four leading ints are skipped. Entries 0 to 4 fill
            // buyTexts 0 to 9 and buyColors 0 to 4; entries from 5 on fill sellTexts from index 10
            // and sellColors from index 5, so count must not exceed 10.
            byte[] level2 = response.getBytes(2915);
            if (level2 != null) {
                PacketReader level2Reader = new PacketReader(level2);
                level2Reader.readInt();
                level2Reader.readInt();
                level2Reader.readInt();
                level2Reader.readInt();
                int count = level2Reader.readShort();
                for (int i = 0; i < count; i++) {
                    int price = level2Reader.readInt();
                    if (i < 5) {
                        buyTexts[i * 2] = PriceFormat.formatPrice(price, decimals);
                        buyColors[i] = PriceFormat.colorOf(price, closePrice);
                    } else {
                        sellTexts[i * 2] = PriceFormat.formatPrice(price, decimals);
                        sellColors[i] = PriceFormat.colorOf(price, closePrice);
                    }
                    int levelVolume = level2Reader.readInt();
                    if (i < 5) {
                        buyTexts[i * 2 + 1] = PriceFormat.formatVolume(levelVolume);
                    } else {
                        sellTexts[i * 2 + 1] = PriceFormat.formatVolume(levelVolume);
                    }
                }
                priceView.setLevel2Queue(sellTexts, sellColors, buyTexts, buyColors);
            }
        }
        byte[] trades = response.getBytes(2941);
        if (trades != null) {
            int[] textDims = new int[2];
            int[] valueDims = new int[2];
            PacketReader reader = new PacketReader(trades);
            // A flag of 1 adds one more int to each record, which is read and dropped.
            int hasExtra = reader.readByte();
            reader.readInt();
            int count = reader.readShort();
            valueDims[0] = count;
            valueDims[1] = 3;
            int[][] values = (int[][]) Array.newInstance(int.class, valueDims);
            int[] priceColors = new int[count];
            int[] sideColors = new int[count];
            textDims[0] = count;
            textDims[1] = 3;
            String[][] rows = (String[][]) Array.newInstance(String.class, textDims);
            for (int i = 0; i < count; i++) {
                int time = reader.readInt();
                int raw = reader.readInt();
                // the sign bit carries the trade side
                int side = raw >> 31;
                // Example: raw 0x80000064 gives side -1 and price 100, while raw 0x00000064 gives
                // side 0 and the same price, because >> keeps the sign.
                int price = raw & 0x7fffffff;
                int tradeVolume = reader.readInt();
                if (hasExtra == 1) {
                    reader.readInt();
                }
                values[i][0] = time;
                values[i][1] = price;
                values[i][2] = tradeVolume;
                priceColors[i] = PriceFormat.colorOf(price, closePrice);
                // Side 0 gets one fixed color. Any other value, which the shift makes -1, gets the
                // other.
                if (side == 0) {
                    sideColors[i] = -16711936;
                } else {
                    sideColors[i] = -65536;
                }
                rows[i][0] = PriceFormat.formatTime(values[i][0]);
                rows[i][1] = PriceFormat.formatPrice(values[i][1], decimals);
                rows[i][2] = PriceFormat.formatVolume(values[i][2]);
            }
            priceView.setTradeDetails(rows, priceColors, sideColors);
        }
        // Each tick is a time, a price and a volume. The volume is divided by 100 and a result of
        // 0 is shown as 1, so 50 becomes 1 and 250 becomes 2.
        byte[] ticks = response.getBytes(2916);
        if (ticks != null) {
            int[] dims = new int[2];
            PacketReader reader = new PacketReader(ticks);
            reader.readInt();
            int count = reader.readShort();
            dims[0] = count;
            dims[1] = 3;
            int[][] values = (int[][]) Array.newInstance(int.class, dims);
            for (int i = 0; i < count; i++) {
                values[i][0] = reader.readInt();
                values[i][1] = reader.readInt();
                values[i][2] = reader.readInt() / 100;
                if (values[i][2] == 0) {
                    values[i][2] = 1;
                }
            }
            int[] priceColors = new int[values.length];
            if (values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    priceColors[i] = PriceFormat.colorOf(values[i][1], closePrice);
                }
            }
            // Trend colors carry the last direction forward. The first tick is colored against the
            // close, and each later tick is recolored against the previous price only when the
            // price changes. Example: prices 100, 101, 101, 100 give colorOf(100, close),
            // colorOf(101, 100), the same again, then colorOf(100, 101).
            int[] trendColors = new int[count];
            if (count > 0) {
                int color = PriceFormat.colorOf(values[0][1], closePrice);
                trendColors[0] = color;
                if (values.length > 0) {
                    for (int i = 1; i < values.length; i++) {
                        if (values[i][1] != values[i - 1][1]) {
                            color = PriceFormat.colorOf(values[i][1], values[i - 1][1]);
                        }
                        trendColors[i] = color;
                    }
                }
            }
            int[] textDims = {count, 3};
            String[][] rows = (String[][]) Array.newInstance(String.class, textDims);
            // A tick with the same time as the one before shows a running count instead of the
            // time. Times 930, 930, 930, 931 give the formatted time, then 2, then 3, then the
            // formatted time again.
            int repeat = 0;
            for (int i = 0; i < count; i++) {
                if (i > 0 && values[i - 1][0] == values[i][0]) {
                    if (repeat == 0) {
                        repeat = 2;
                    } else {
                        repeat++;
                    }
                    rows[i][0] = String.valueOf(repeat);
                } else {
                    repeat = 0;
                    rows[i][0] = PriceFormat.formatTime(values[i][0]);
                }
                rows[i][1] = PriceFormat.formatPrice(values[i][1], decimals);
                rows[i][2] = PriceFormat.formatVolume(values[i][2]);
            }
            priceView.setTradeDetails(rows, priceColors, trendColors);
        }
        byte[] queues = response.getBytes(2917);
        // An empty block is skipped just like a missing one.
        if (queues != null && queues.length != 0) {
            PacketReader reader = new PacketReader(queues);
            reader.readInt();
            int count = reader.readByte();
            String[] buyQueue = null;
            String[] buyHead = null;
            String[] sellQueue = null;
            String[] sellHead = null;
            for (int i = 0; i < count; i++) {
                // Side 0 fills the buy head and queue, and any other value the sell side. A side
                // with no volumes keeps its queue null. priceView is updated after each entry, so
                // with a buy entry read first, the first call carries only the buy side.
                int side = reader.readByte();
                int price = reader.readInt();
                int orders = reader.readInt();
                int[] volumes = reader.readIntArray();
                if (side == 0) {
                    buyHead = new String[]{PriceFormat.formatPrice(price, decimals), String.valueOf(orders)};
                    if (volumes.length > 0) {
                        buyQueue = new String[volumes.length];
                        for (int j = 0; j < volumes.length; j++) {
                            buyQueue[j] = PriceFormat.formatHands(volumes[j], futureStatic[2]);
                        }
                    }
                } else {
                    sellHead = new String[]{PriceFormat.formatPrice(price, decimals), String.valueOf(orders)};
                    if (volumes.length > 0) {
                        sellQueue = new String[volumes.length];
                        for (int j = 0; j < volumes.length; j++) {
                            sellQueue[j] = PriceFormat.formatHands(volumes[j], futureStatic[2]);
                        }
                    }
                }
                priceView.setOrderQueues(sellHead, sellQueue, buyHead, buyQueue);
            }
        }
        byte[] tradeVolume = response.getBytes(2923);
        // These three blocks are passed to the chart as raw bytes, without being parsed here.
        if (tradeVolume != null) {
            minuteView.setDataTradeVol(tradeVolume);
        }
        byte[] ddx = response.getBytes(2922);
        if (ddx != null) {
            minuteView.setDataDDX(ddx);
        }
        byte[] buySell = response.getBytes(2924);
        if (buySell != null) {
            minuteView.setDataBuySellVol(buySell);
        }
        byte[] bigTrade = response.getBytes(2931);
        // Ten shorts go to bigTradeView first, then one short is skipped and a row count follows.
        // Rows are filled from the bottom up, with the same hour-minute rule as the 2932 list.
        if (bigTrade != null) {
            PacketReader reader = new PacketReader(bigTrade);
            for (int i = 0; i < bigTradeData.length; i++) {
                bigTradeData[i] = reader.readShort();
            }
            bigTradeView.setstockBigTrade(bigTradeData);
            reader.readShort();
            int[] dims = new int[2];
            int count = dims[0] = reader.readShort();
            dims[1] = 3;
            String[][] rows = (String[][]) Array.newInstance(String.class, dims);
            for (int i = count - 1; i >= 0; i--) {
                rows[i][1] = String.valueOf(reader.readByte()).trim();
                String time = String.valueOf(reader.readShort());
                if (time.length() == 4) {
                    rows[i][0] = time.substring(0, 2) + ":" + time.substring(2, 4);
                } else if (time.length() == 3) {
                    rows[i][0] = time.substring(0, 1) + ":" + time.substring(1, 3);
                }
                rows[i][2] = String.valueOf(reader.readInt());
            }
            solidModeView.setDottdModeData(rows);
        }
        byte[] modeSix = response.getBytes(2930);
        if (modeSix != null) {
            PacketReader reader = new PacketReader(modeSix);
            // Twelve values are read in the order the initializer lists them, because Java
            // evaluates array initializer elements left to right. Reordering the entries would
            // change which field lands in which slot.
            String[] values = {String.valueOf(reader.readInt()), PriceFormat.formatPrice(reader.readInt(), decimals),
                    String.valueOf(reader.readInt()), PriceFormat.formatPrice(reader.readInt(), decimals),
                    PriceFormat.formatPrice(reader.readShort(), 3), String.valueOf(reader.readInt()),
                    String.valueOf(reader.readInt()), String.valueOf(reader.readInt()), String.valueOf(reader.readInt()),
                    String.valueOf(reader.readInt()), String.valueOf(reader.readInt()), String.valueOf(reader.readInt())};
            priceView.setModeSixData(values);
        }
    }

    /**
     * Lays the screen out for the non-portrait path. The task bar, bottom frame and right column
     * are hidden, and menuView is dropped so that code using it skips it. A sub-view kept in
     * screenMode is reopened unless ignoreSubMode is set. Otherwise screenMode is reset to 0 and
     * the chart and board are shown in the displayMode picked here.
     */
    private void refreshLayout(boolean ignoreSubMode) {
        // These bars are hidden but still take layout space.
        taskBar.setVisibility(View.INVISIBLE);
        bottomFrame.setVisibility(View.INVISIBLE);
        rightContainer.setVisibility(View.INVISIBLE);
        menuView = null;
        // Index codes get mode 1. Stocks get 4, and so do futures with a sub-view open; futures on
        // the plain chart get 2.
        if (stockType == 0) {
            displayMode = 1;
        } else if (stockType != 7 && stockType != 8 && stockType != 17 || screenMode != 0) {
            displayMode = 4;
        } else {
            displayMode = 2;
        }
        if (stockType == 0 && screenMode == 3 && !ignoreSubMode) {
            showNewsMode();
        } else if (stockType == 1 && screenMode == 4 && !ignoreSubMode) {
            showExpertMode();
        } else if (stockType == 1 && screenMode == 5 && !ignoreSubMode) {
            showTraderMode();
        } else {
            screenMode = 0;
            showMinuteAndPrice();
            applyDisplayMode(displayMode);
            if ((stockType == 7 || stockType == 8 || stockType == 17) && minuteView.getMode() != 4) {
                minuteView.setMode(4);
            }
            // An empty chart is given maxPoints as its length, so its length is never left at 0.
            if (minuteView.getMinuteDataLen() == 0) {
                minuteView.setDataLen(minuteView.maxPoints);
            }
        }
    }

    /**
     * Stored in a static field, so it is shared across instances until releaseResources clears it.
     */
    public static void setParentScreen(WindowsManager parentScreen) {
        MinuteScreen.parentScreen = parentScreen;
    }

    /**
     * Builds and sends the first request for the pending code from the given chart position. It
     * differs from resendMinuteRequest by writing 0 for 2957 and 2923, and by including the 2939
     * header in every branch; onResponse needs that header before the other blocks can be read.
     */
    private void sendInitialRequest(int position) {
        this.currentPosition = position;
        PacketWriter[] writers;
        if (marketType != 1 && marketType != 0) {
            if (marketType > 1 && marketType != 6) {
                writers = new PacketWriter[4];
                writers[0] = new PacketWriter(2942);
                writers[0].writeString(GlobalState.pendingStockCode);
                writers[0].writeShort(position);
                writers[1] = new PacketWriter(2939);
                writers[1].writeString(GlobalState.pendingStockCode);
                writers[2] = new PacketWriter(2940);
                writers[2].writeString(GlobalState.pendingStockCode);
                writers[3] = new PacketWriter(2957);
                writers[3].writeString(GlobalState.pendingStockCode);
                writers[3].writeInt(0);
            } else {
                if (!GlobalState.pendingStockCode.equals("SH000001") && !GlobalState.pendingStockCode.equals("SZ399001")
                        && !GlobalState.pendingStockCode.equals("399001")) {
                    writers = new PacketWriter[7];
                } else {
                    writers = new PacketWriter[8];
                }
                writers[0] = new PacketWriter(2939);
                writers[0].writeString(GlobalState.pendingStockCode);
                writers[1] = new PacketWriter(2940);
                writers[1].writeString(GlobalState.pendingStockCode);
                writers[2] = new PacketWriter(2942);
                writers[2].writeString(GlobalState.pendingStockCode);
                writers[2].writeShort(position);
                writers[3] = new PacketWriter(2204);
                writers[3].writeString(GlobalState.pendingStockCode);
                writers[4] = new PacketWriter(2206);
                writers[4].writeString(GlobalState.pendingStockCode);
                writers[5] = new PacketWriter(2941);
                writers[5].writeString(GlobalState.pendingStockCode);
                writers[5].writeInt(0);
                writers[5].writeShort(30);
                writers[6] = new PacketWriter(2957);
                writers[6].writeString(GlobalState.pendingStockCode);
                writers[6].writeInt(0);
                if (GlobalState.pendingStockCode.equals("SH000001") || GlobalState.pendingStockCode.equals("SZ399001")
                        || GlobalState.pendingStockCode.equals("399001")) {
                    writers[7] = new PacketWriter(2965);
                    writers[7].writeString(GlobalState.pendingStockCode);
                    writers[7].writeShort(position);
                }
            }
        } else {
            if (!GlobalState.pendingStockCode.equals("SH000001") && !GlobalState.pendingStockCode.equals("SZ399001")
                    && !GlobalState.pendingStockCode.equals("399001")) {
                writers = new PacketWriter[10];
            } else {
                writers = new PacketWriter[11];
            }
            writers[0] = new PacketWriter(2939);
            writers[0].writeString(GlobalState.pendingStockCode);
            writers[1] = new PacketWriter(2940);
            writers[1].writeString(GlobalState.pendingStockCode);
            writers[2] = new PacketWriter(2942);
            writers[2].writeString(GlobalState.pendingStockCode);
            writers[2].writeShort(position);
            writers[3] = new PacketWriter(2204);
            writers[3].writeString(GlobalState.pendingStockCode);
            writers[4] = new PacketWriter(2206);
            writers[4].writeString(GlobalState.pendingStockCode);
            writers[5] = new PacketWriter(2941);
            writers[5].writeString(GlobalState.pendingStockCode);
            writers[5].writeInt(0);
            writers[5].writeShort(30);
            writers[6] = new PacketWriter(2915);
            writers[6].writeString(GlobalState.pendingStockCode);
            writers[7] = new PacketWriter(2917);
            writers[7].writeString(GlobalState.pendingStockCode);
            writers[7].writeInt(0);
            writers[8] = new PacketWriter(2923);
            writers[8].writeString(GlobalState.pendingStockCode);
            writers[8].writeInt(0);
            writers[9] = new PacketWriter(2957);
            writers[9].writeString(GlobalState.pendingStockCode);
            writers[9].writeInt(0);
            if (GlobalState.pendingStockCode.equals("SH000001") || GlobalState.pendingStockCode.equals("SZ399001")
                    || GlobalState.pendingStockCode.equals("399001")) {
                writers[10] = new PacketWriter(2965);
                writers[10].writeString(GlobalState.pendingStockCode);
                writers[10].writeShort(position);
            }
        }
        RequestPacket request = new RequestPacket(writers, pageId);
        sendRequestWithDialog(request, true);
        // For HK codes the request is made the automatic one after the initial send. Other codes
        // only get an automatic request once the minute data arrives.
        if (GlobalState.pendingStockCode.startsWith("HK")) {
            sendRequest(request);
        }
    }

    /**
     * Finishes the registered chart screen first, so it does not stay open after this activity
     * finishes.
     */
    public void closeScreen() {
        if (klineScreen != null) {
            klineScreen.finish();
            klineScreen = null;
        }
        finish();
    }

    /**
     * If a chart screen is already registered, it is set to main index 1, reloaded and brought
     * forward. Otherwise a new one is launched and given this screen as its previous one.
     */
    public void openKline() {
        if (klineScreen != null) {
            klineScreen.setMainIndex(1);
            klineScreen.reload();
            Intent intent = new Intent(this, KlineScreen.class);
            // The existing chart activity is brought forward instead of creating another.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            launchScreen(KlineScreen.class);
            KlineScreen.setPreviousScreen(this);
        }
    }

    /**
     * Cycles the board layout on a tap. Index codes stay at 0. Stocks go 0, 2, 3 and back to 0,
     * skipping 1; a mode of 4 or more goes straight to 0, and nothing changes while screenMode is
     * 2. Futures toggle between 0 and 1.
     */
    public void nextDisplayMode() {
        if (stockType == 0) {
            displayMode = 0;
        } else if (stockType != 7 && stockType != 8 && stockType != 17) {
            if (screenMode != 2) {
                displayMode++;
                displayMode = displayMode != 1 ? displayMode : 2;
                displayMode = displayMode > 3 ? 0 : displayMode;
            }
        } else {
            displayMode = (displayMode + 1) % 2;
        }
    }

    public int getSubMode() {
        return screenMode;
    }

    /**
     * Removes every view from the left container. Each show method calls it before adding its own
     * views.
     */
    public void clearChartContainer() {
        leftContainer.removeAllViews();
    }

    /**
     * Restores the default pair of chart and board at their standard rects, hides the table and
     * the web view, and stops the progress bar.
     */
    public void showMinuteAndPrice() {
        clearChartContainer();
        minuteView.setRect(GlobalState.minuteRect);
        priceView.setRect(GlobalState.priceRect);
        leftContainer.addView(minuteView);
        leftContainer.addView(priceView);
        stockTable.setVisibility(View.GONE);
        webView.setVisibility(View.INVISIBLE);
        webBar.stop();
    }

    /**
     * Opens the detail sub-view. Index codes get the contribution table over the chart, stocks the
     * full-width board in mode 1, and futures the five-column trade table. Where the board is not
     * shown it gets a zero-size rect at negative coordinates. The paging state is reset, so the
     * first reply counts as a new page.
     */
    public void showDetailMode() {
        clearChartContainer();
        if (stockType == 0) {
            priceView.setRect(new ScreenRect(-140, -140, 0, 0));
            minuteView.setRect(GlobalState.minuteRect);
            minuteView.setMode(6);
            stockTable.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            webBar.stop();
            requestPage = 0;
            lastRequestPage = 0;
            stockTable.setHeaders(indexTableHeaders);
            stockTable.setCanClick(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.indexTableRect.getWidth(),
                    GlobalState.indexTableRect.getHeight());
            params.setMargins(GlobalState.indexTableRect.getLeft(), GlobalState.indexTableRect.getTop(), 0, 0);
            stockTable.setLayoutParams(params);
            // Four columns per row, matching indexTableHeaders.
            stockTable.setItemNum(4);
            stockTable.setStockName("\u6307\u6570\u8d21\u732e");
            leftContainer.addView(minuteView);
        } else if (stockType != 7 && stockType != 8 && stockType != 17) {
            displayMode = 1;
            priceView.setMode(displayMode);
            priceView.setRect(GlobalState.priceFullRect);
            minuteView.setRect(GlobalState.minuteRect);
            minuteView.setMode(6);
            leftContainer.addView(priceView);
            leftContainer.addView(minuteView);
            stockTable.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            webBar.stop();
        } else {
            priceView.setRect(new ScreenRect(-140, -140, 0, 0));
            minuteView.setRect(GlobalState.minuteRect);
            minuteView.setMode(6);
            stockTable.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            webBar.stop();
            requestPage = 0;
            lastRequestPage = 0;
            stockTable.setHeaders(futuresTableHeaders);
            stockTable.setCanClick(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.futuresTableRect.getWidth(),
                    GlobalState.futuresTableRect.getHeight());
            params.setMargins(GlobalState.futuresTableRect.getLeft(), GlobalState.futuresTableRect.getTop(), 0, 0);
            stockTable.setLayoutParams(params);
            stockTable.setHasTwoRow(false);
            stockTable.setStockName(futuresTableHeaders[0]);
            leftContainer.addView(minuteView);
        }
    }

    /**
     * Opens the second sub-view: a new solid list for index codes, the ten-column list table for
     * stockType 8, and the lower split layout with board mode 5 for other stocks. For stockType 7
     * or 17 it opens a page, in the web view in portrait and through external navigation
     * otherwise. A new ScrollListView is made on every call, so touch and refresh code must read
     * solidModeView after this runs.
     */
    public void showSecondaryMode() {
        clearChartContainer();
        if (stockType == 0) {
            stockTable.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            webBar.stop();
            priceView.setRect(new ScreenRect(-140, -140, 0, 0));
            minuteView.setRect(GlobalState.minuteRect);
            minuteView.setMode(6);
            solidModeView = new ScrollListView(this, this);
            solidModeView.setRect(GlobalState.priceFullRect);
            leftContainer.addView(solidModeView);
            leftContainer.addView(minuteView);
        } else if (stockType == 8) {
            priceView.setRect(new ScreenRect(-140, -140, 0, 0));
            minuteView.setRect(GlobalState.minuteRect);
            minuteView.setMode(6);
            stockTable.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            webBar.stop();
            requestPage = 0;
            lastRequestPage = 0;
            stockTable.setHeaders(listHeaders);
            stockTable.setCanClick(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.futuresTableRect.getWidth(),
                    GlobalState.futuresTableRect.getHeight());
            params.setMargins(GlobalState.futuresTableRect.getLeft(), GlobalState.futuresTableRect.getTop(), 0, 0);
            stockTable.setLayoutParams(params);
            stockTable.setHasTwoRow(true);
            stockTable.setStockName(listHeaders[0]);
            leftContainer.addView(minuteView);
        } else if (stockType != 7 && stockType != 17) {
            displayMode = 5;
            priceView.setMode(displayMode);
            priceView.setRect(GlobalState.priceLowerRect);
            minuteView.setMode(3);
            minuteView.setRect(GlobalState.minuteLowerRect);
            leftContainer.removeAllViews();
            leftContainer.addView(priceView);
            leftContainer.addView(minuteView);
            stockTable.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            webBar.stop();
        } else {
            // The page address is built from the upper-cased pending code.
            newsUrl = "http://portal.example/wap/html/1//spsc/" + GlobalState.pendingStockCode.toUpperCase() + "/1.html";
            // Only portrait (orientation 0) embeds the page; other orientations hand the address
            // to handleUrlNavigation.
            if (orientation == 0) {
                priceView.setRect(new ScreenRect(-140, -140, 0, 0));
                minuteView.setRect(GlobalState.minuteRect);
                minuteView.setMode(6);
                leftContainer.addView(minuteView);
                stockTable.setVisibility(View.GONE);
                webView.clearHistory();
                webView.setVisibility(View.VISIBLE);
                webBar.start();
                webController = new WebViewController(this, webView, webBar, newsUrl);
                webController.applyLayout(GlobalState.webRect);
            } else {
                Functions.handleUrlNavigation(this, null, newsUrl, null);
            }
        }
    }

    /**
     * Opens the news sub-view. Stocks get a fresh solid list and big-trade view above the chart,
     * which the 2931 reply fills. Index and futures codes get a web page, and the fixed address is
     * chosen by type.
     */
    public void showNewsMode() {
        clearChartContainer();
        if (stockType != 0 && stockType != 7 && stockType != 8 && stockType != 17) {
            priceView.setRect(new ScreenRect(-140, -140, 0, 0));
            minuteView.setRect(GlobalState.minuteRect);
            minuteView.setMode(6);
            solidModeView = new ScrollListView(this, this);
            solidModeView.setRect(GlobalState.solidListRect);
            bigTradeView = new BigTradeView(this, this);
            leftContainer.addView(solidModeView);
            leftContainer.addView(bigTradeView);
            leftContainer.addView(minuteView);
            stockTable.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            webBar.stop();
        } else {
            priceView.setRect(new ScreenRect(-140, -140, 0, 0));
            minuteView.setRect(GlobalState.minuteRect);
            minuteView.setMode(6);
            leftContainer.addView(minuteView);
            if (stockType == 0) {
                newsUrl = "http://portal.example/wap/news/news/gaoduan/index.html";
            } else if (stockType != 7 && stockType != 8 && stockType != 17) {
                if (GlobalState.newsUrlMode == 0) {
                    newsUrl = "http://portal.example/wap/news/stock/" + GlobalState.pendingStockCode.substring(0, 2) + "/"
                            + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length())
                            + "/index_gaoduan.html";
                } else {
                    newsUrl = "http://portal.example/wap/html/1//stock/" + GlobalState.pendingStockCode.substring(0, 2) + "/"
                            + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length())
                            + "/index.html";
                }
            } else {
                newsUrl = "http://portal.example/wap/html/1/market/indexqhtouch.html";
            }
            stockTable.setVisibility(View.GONE);
            webView.clearHistory();
            webView.setVisibility(View.VISIBLE);
            // The progress bar is a strip 6 units high along the top edge of the web rect.
            webBar.setRect(new ScreenRect(GlobalState.webRect.left, GlobalState.webRect.top, GlobalState.webRect.width, 6));
            webBar.start();
            webController = new WebViewController(this, webView, webBar, newsUrl);
            webController.applyLayout(GlobalState.webRect);
        }
    }

    /**
     * Shows the chart with a web page for this sub-view, choosing the address for index, stock or
     * futures codes. The controller receives the web rect in its constructor instead of through
     * applyLayout.
     */
    public void showExpertMode() {
        clearChartContainer();
        priceView.setRect(new ScreenRect(-140, -140, 0, 0));
        minuteView.setRect(GlobalState.minuteRect);
        minuteView.setMode(6);
        leftContainer.addView(minuteView);
        if (stockType != 7 && stockType != 8 && stockType != 17) {
            if (stockType == 0) {
                newsUrl = "http://portal.example/wap/news/news/gaoduan/index.html";
            } else {
                // The code is split after its two-letter prefix, so a code shorter than two
                // characters throws StringIndexOutOfBoundsException here.
                newsUrl = "http://portal.example/wap/news/stock/" + GlobalState.pendingStockCode.substring(0, 2) + "/"
                        + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length())
                        + "/index_gaoduan_qs.html";
            }
        } else {
            newsUrl = "http://portal.example/wap/html/1/market/indexqhtouch.html";
        }
        stockTable.setVisibility(View.GONE);
        webBar.setRect(new ScreenRect(GlobalState.webRect.left, GlobalState.webRect.top, GlobalState.webRect.width, 6));
        webBar.start();
        webController = new WebViewController(this, webView, webBar, newsUrl, GlobalState.webRect);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Like showExpertMode, but the address is chosen before the containers are cleared, and
     * newsUrlMode picks between two forms of the stock page. Futures use the upper-cased code in
     * their address.
     */
    public void showTraderMode() {
        String code = GlobalState.pendingStockCode.toUpperCase();
        if (stockType != 7 && stockType != 8 && stockType != 17) {
            if (stockType == 0) {
                newsUrl = "http://portal.example/wap/news/news/gaoduan/index.html";
            } else if (GlobalState.newsUrlMode == 0) {
                newsUrl = "http://portal.example/wap/news/stock/" + GlobalState.pendingStockCode.substring(0, 2) + "/"
                        + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length())
                        + "/trader-index.html";
            } else {
                newsUrl = "http://portal.example/wap/html/1/stock/" + GlobalState.pendingStockCode.substring(0, 2) + "/"
                        + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length())
                        + "/index.html";
            }
        } else {
            newsUrl = "http://portal.example/wap/html/1/spsc/" + code + "/1.html";
        }
        clearChartContainer();
        priceView.setRect(new ScreenRect(-140, -140, 0, 0));
        minuteView.setRect(GlobalState.minuteRect);
        minuteView.setMode(6);
        leftContainer.addView(minuteView);
        stockTable.setVisibility(View.GONE);
        webBar.setRect(new ScreenRect(GlobalState.webRect.left, GlobalState.webRect.top, GlobalState.webRect.width, 6));
        webBar.start();
        webController = new WebViewController(this, webView, webBar, newsUrl, GlobalState.webRect);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the contribution list of the code's market. The two prefix characters are sent as
     * single bytes, followed by the fixed values 1, 0 and 20. For ASCII prefixes, getBytes gives
     * one byte per character. The 2929 branch of parseIndexData reads the reply.
     */
    public void requestIndexContribution() {
        PacketWriter writer = new PacketWriter(2929);
        byte[] market = GlobalState.pendingStockCode.substring(0, 2).getBytes();
        writer.writeByte(market[0]);
        writer.writeByte(market[1]);
        writer.writeByte(1);
        writer.writeShort(0);
        writer.writeShort(20);
        sendRequestWithDialog(new RequestPacket(writer, pageId), false);
        writer.close();
    }

    /**
     * Asks for the 2932 list of the market prefix, with 0 and 30 after it. While initialized is
     * false the base blocks go in the same request; after that only 2932 is sent.
     */
    public void requestSolidMode() {
        if (!initialized) {
            PacketWriter[] writers = new PacketWriter[8];
            writers[0] = new PacketWriter(2932);
            writers[0].writeString(GlobalState.pendingStockCode.substring(0, 2));
            writers[0].writeShort(0);
            writers[0].writeShort(30);
            writers[1] = new PacketWriter(2939);
            writers[1].writeString(GlobalState.pendingStockCode);
            writers[2] = new PacketWriter(2940);
            writers[2].writeString(GlobalState.pendingStockCode);
            writers[3] = new PacketWriter(2942);
            writers[3].writeString(GlobalState.pendingStockCode);
            writers[3].writeShort(minuteView.getPosition());
            writers[4] = new PacketWriter(2204);
            writers[4].writeString(GlobalState.pendingStockCode);
            writers[5] = new PacketWriter(2206);
            writers[5].writeString(GlobalState.pendingStockCode);
            writers[6] = new PacketWriter(2941);
            writers[6].writeString(GlobalState.pendingStockCode);
            writers[6].writeInt(0);
            writers[6].writeShort(30);
            writers[7] = new PacketWriter(2957);
            writers[7].writeString(GlobalState.pendingStockCode);
            writers[7].writeInt(0);
            sendRequestWithDialog(new RequestPacket(writers, pageId), false);
        } else {
            PacketWriter writer = new PacketWriter(2932);
            writer.writeString(GlobalState.pendingStockCode.substring(0, 2));
            writer.writeShort(0);
            writer.writeShort(30);
            sendRequestWithDialog(new RequestPacket(writer, pageId), false);
            writer.close();
        }
    }

    /**
     * Asks for 2931 with 0 and 20 after the code. parseStockData sends the reply to bigTradeView
     * and the solid list.
     */
    public void requestBigTrade() {
        PacketWriter[] writers;
        if (!initialized) {
            writers = new PacketWriter[8];
            writers[0] = new PacketWriter(2931);
            writers[0].writeString(GlobalState.pendingStockCode);
            writers[0].writeShort(0);
            writers[0].writeShort(20);
            writers[1] = new PacketWriter(2939);
            writers[1].writeString(GlobalState.pendingStockCode);
            writers[2] = new PacketWriter(2940);
            writers[2].writeString(GlobalState.pendingStockCode);
            writers[3] = new PacketWriter(2942);
            writers[3].writeString(GlobalState.pendingStockCode);
            writers[3].writeShort(minuteView.getPosition());
            writers[4] = new PacketWriter(2204);
            writers[4].writeString(GlobalState.pendingStockCode);
            writers[5] = new PacketWriter(2206);
            writers[5].writeString(GlobalState.pendingStockCode);
            writers[6] = new PacketWriter(2941);
            writers[6].writeString(GlobalState.pendingStockCode);
            writers[6].writeInt(0);
            writers[6].writeShort(30);
            writers[7] = new PacketWriter(2957);
            writers[7].writeString(GlobalState.pendingStockCode);
            writers[7].writeInt(0);
        } else {
            writers = new PacketWriter[]{new PacketWriter(2931)};
            writers[0].writeString(GlobalState.pendingStockCode);
            writers[0].writeShort(0);
            writers[0].writeShort(20);
        }
        sendRequestWithDialog(new RequestPacket(writers, pageId), false);
    }

    /**
     * Asks for 2930, the twelve values that parseStockData passes to setModeSixData, and sets
     * needRefresh after sending.
     */
    public void requestModeSix() {
        PacketWriter[] writers;
        if (!initialized) {
            writers = new PacketWriter[8];
            writers[0] = new PacketWriter(2930);
            writers[0].writeString(GlobalState.pendingStockCode);
            writers[1] = new PacketWriter(2939);
            writers[1].writeString(GlobalState.pendingStockCode);
            writers[2] = new PacketWriter(2940);
            writers[2].writeString(GlobalState.pendingStockCode);
            writers[3] = new PacketWriter(2942);
            writers[3].writeString(GlobalState.pendingStockCode);
            writers[3].writeShort(minuteView.getPosition());
            writers[4] = new PacketWriter(2204);
            writers[4].writeString(GlobalState.pendingStockCode);
            writers[5] = new PacketWriter(2206);
            writers[5].writeString(GlobalState.pendingStockCode);
            writers[6] = new PacketWriter(2941);
            writers[6].writeString(GlobalState.pendingStockCode);
            writers[6].writeInt(0);
            writers[6].writeShort(30);
            writers[7] = new PacketWriter(2957);
            writers[7].writeString(GlobalState.pendingStockCode);
            writers[7].writeInt(0);
        } else {
            writers = new PacketWriter[]{new PacketWriter(2930)};
            writers[0].writeString(GlobalState.pendingStockCode);
        }
        sendRequestWithDialog(new RequestPacket(writers, pageId), false);
        needRefresh = true;
    }

    /**
     * Asks for one page of the 2955 list: the short 26 first, then the scale and sort fields, then
     * requestPage and volumeScale. parseFuturesData uses requestPage again to decide whether more
     * rows exist.
     */
    public void requestFuturesList() {
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(26);
        writer.writeShort(priceScale);
        writer.writeByte(requestType);
        writer.writeByte(sortType);
        writer.writeShort(requestPage);
        writer.writeShort(volumeScale);
        sendRequestWithDialog(new RequestPacket(writer, pageId), false);
        writer.close();
    }

    /**
     * Routes to trading. Without a parameter provider the login screen opens with screenId 5500.
     * With one, a margin login (loginType 1) opens MarginMenu, and any other login opens the trade
     * menu with the same bundle.
     */
    public void openTrade() {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 5500);
        if (!TradeHelper.hasParamProvider()) {
            launchScreenWithBundle(TradeLogin.class, bundle);
        } else if (TradeLogin.loginType == 1) {
            launchScreen(MarginMenu.class);
        } else {
            launchScreenWithBundle(TradeMenu.class, bundle);
        }
    }

    /**
     * Shows a list built from ddxHeaders under the key L2.
     */
    public void openLevel2Screen() {
        showListDialog("L2", ddxHeaders);
    }

    // Classifies a futures trade from its volume and the change in open interest.
    public String describeTradeNature(int side, int volume, int openInterest, int prevOpenInterest) {
        int nature = 0;
        // All three inputs must be non-zero, or the result is "-". opened is half of volume plus
        // the change in open interest, and closed is the rest. Example: volume 10 with open
        // interest 106 after 100 gives opened (10 + 106 - 100) / 2 = 8 and closed 2; with side 0,
        // opened > closed gives nature 3 and signLabels[2]. Integer division drops the half of an
        // odd sum.
        if (volume != 0 && openInterest != 0 && prevOpenInterest != 0) {
            int opened = (volume + openInterest - prevOpenInterest) / 2;
            int closed = volume - opened;
            // Pure closing and pure opening are tested before the side. Only mixed trades look at
            // the side, where side 0 and any other side map the same comparison to different
            // natures.
            if (opened == 0 && closed > 0) {
                nature = 6;
            } else if (opened > 0 && closed == 0) {
                nature = 5;
            } else if (side == 0) {
                if (opened > closed) {
                    nature = 3;
                } else if (opened < closed) {
                    nature = 2;
                } else {
                    nature = 8;
                }
            } else if (opened > closed) {
                nature = 1;
            } else if (opened < closed) {
                nature = 4;
            } else {
                nature = 7;
            }
        }
        String label;
        // Nature 0, which comes from a zero input, falls through to "-".
        if (nature >= 1 && nature <= 8) {
            label = signLabels[nature - 1];
        } else {
            label = "-";
        }
        return label;
    }

    /**
     * Order matters here. parseMarket runs before MenuBarView is built because marketType is
     * passed to it, and every view exists before sendInitialRequest reads the chart's position. A
     * saved stockType is restored before the first layout, so the display mode chosen below
     * matches it.
     */
    @Override
    public void setupViews() {
        Bundle extras = getIntent().getExtras();
        // getBoolean returns false when the check extra is missing.
        if (extras != null) {
            checkFlag = extras.getBoolean("check");
        }
        pageId = 2000;
        setContentView(ResourceIds.LayoutIds.minuteScreen);
        setFatherLayout((RelativeLayout) findViewById(ResourceIds.ViewIds.minuteRoot));
        leftContainer = (FrameLayout) findViewById(ResourceIds.ViewIds.chartContainer);
        rightContainer = (FrameLayout) findViewById(ResourceIds.ViewIds.menuContainer);
        parseMarket(GlobalState.pendingStockCode);
        minuteView = new MinuteView(this);
        // The chart starts with room for 241 points before any data arrives.
        minuteView.setDataLen(241);
        priceView = new PriceBoardView(this);
        priceView.setPriceListener(this);
        menuView = new MenuBarView(this, 0, marketType);
        sideView = new TabBarView(this, 1);
        sideView.setRect(GlobalState.tabBarRect);
        sideView.selected = false;
        stockTable = (TableLayout) findViewById(ResourceIds.ViewIds.stockTable);
        webView = (WebView) findViewById(ResourceIds.ViewIds.webView);
        bottomFrame = (LXBottomFrame) findViewById(ResourceIds.ViewIds.bottomFrame);
        taskBar = (TaskBar) findViewById(ResourceIds.ViewIds.taskBar);
        taskBar.setLeftId(3);
        taskBar.setRightId(5);
        webBar = new ProgressBarView(this);
        webBar.setRect(new ScreenRect(GlobalState.webRect.left, GlobalState.webRect.top, GlobalState.webRect.width, 6));
        bottomContainer = (FrameLayout) findViewById(ResourceIds.ViewIds.progressContainer);
        bottomContainer.addView(webBar);
        if (savedState != null) {
            stockType = savedState.getInt("type");
        }
        initialized = true;
        // Orientation 1 or 3 takes the landscape path, which hides the bars and right column as
        // refreshLayout does. Any other value builds the portrait layout, with menuView and
        // sideView in the right column.
        if (orientation != 1 && orientation != 3) {
            displayMode = 0;
            showMinuteAndPrice();
            applyDisplayMode(displayMode);
            menuIndex = 0;
            menuView.setMainIndex(menuIndex);
            menuView.setMainFocus(true);
            rightContainer.addView(menuView);
            rightContainer.addView(sideView);
        } else {
            taskBar.setVisibility(View.INVISIBLE);
            bottomFrame.setVisibility(View.INVISIBLE);
            rightContainer.setVisibility(View.INVISIBLE);
            menuView = null;
            showMinuteAndPrice();
            if (stockType == 0) {
                displayMode = 1;
            } else if (stockType != 7 && stockType != 8 && stockType != 17 || screenMode != 0) {
                displayMode = 4;
            } else {
                displayMode = 2;
            }
            applyDisplayMode(displayMode);
        }
        sendInitialRequest(minuteView.getPosition());
    }

    @Override
    public void handleMenuItem(int code) {}

    @Override
    public void buildMenu(Menu menu) {}

    /**
     * Passes drags to the menu with y shifted by the content top, as onTouchEvent does. In
     * landscape menuView is null and nothing happens.
     */
    @Override
    public void onGestureEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY() - GlobalState.contentTop;
        if (menuView != null) {
            menuView.onTouchScroll(x, y);
        }
    }

    /**
     * Checks the price text first, then the trade login. Without a provider the login screen
     * opens. With a normal login (loginType 0), an order screen opens with the code minus its
     * two-letter prefix and the tapped price. A margin login does nothing here.
     */
    @Override
    public void onPriceSelected(PriceBoardView.PriceAction action, String price) {
        if (!TradeUtils.isNumeric(price)) {
            showMessage("\u65e0\u6548\u7684\u4ef7\u683c");
        } else if (TradeHelper.hasParamProvider()) {
            if (TradeLogin.loginType == 0) {
                if (action == PriceBoardView.PriceAction.BUYING) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 1);
                    bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                    bundle.putString("sprice", price);
                    launchScreenWithBundle(EntrustNew.class, bundle);
                } else if (action == PriceBoardView.PriceAction.SELLING) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 0);
                    bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                    bundle.putString("sprice", price);
                    launchScreenWithBundle(EntrustNew.class, bundle);
                }
            }
        } else {
            launchScreen(TradeLogin.class);
        }
    }

    /**
     * Handles every reply for this screen. The 2939 header is read first because it sets
     * futureStatic, stockType and the decimals that the later blocks depend on. 2957 and 2942 come
     * next, and the remaining blocks are routed by stockType.
     */
    @Override
    public void onResponse(Response response) {
        byte[] header = response.getBytes(2939);
        if (header != null) {
            // An empty header opens a warning of type 3, drops the automatic request through
            // queueRequest(pendingRequest) so it is not repeated for this code, and closes the
            // screen.
            if (header.length == 0) {
                Intent intent = new Intent();
                intent.setClass(this, WarnActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                intent.putExtras(bundle);
                startActivity(intent);
                queueRequest(pendingRequest);
                closeScreen();
                return;
            }
            PacketReader reader = new PacketReader(header);
            String code = reader.readString();
            String name = reader.readString();
            // The code and name from the header replace the pending ones, so later requests and
            // the recent list use the code as the reply gives it.
            GlobalState.pendingStockCode = code;
            GlobalState.pendingStockName = name;
            // The watch-list state sets the task bar's left id, 4 when listed and 3 when not, and
            // only writes it when it differs.
            inWatchlist = Functions.containsFreeStock(code);
            if (inWatchlist && taskBar.getLeftId() != 4) {
                taskBar.setLeftId(4);
            } else if (!inWatchlist && taskBar.getLeftId() != 3) {
                taskBar.setLeftId(3);
            }
            // A new array is made for each header and handed to both views.
            futureStatic = new int[8];
            // Field order in the header: two bytes, one short, then five ints.
            futureStatic[0] = reader.readByte();
            futureStatic[1] = reader.readByte();
            futureStatic[2] = reader.readShort();
            futureStatic[3] = reader.readInt();
            futureStatic[4] = reader.readInt();
            futureStatic[5] = reader.readInt();
            futureStatic[6] = reader.readInt();
            futureStatic[7] = reader.readInt();
            priceView.setFutureStaticData(futureStatic);
            minuteView.setFutureStaticData(futureStatic);
            parseMarket(code);
            if (!GlobalState.pendingStockCode.equals(code) && !code.endsWith(GlobalState.pendingStockCode) && !checkFlag) {
                return;
            }
            saveRecentStock();
            // With the check flag set, the browse list becomes the recent-stock list, including
            // the code just saved at its end, and the index points at that last entry.
            if (checkFlag) {
                GlobalState.stockCodes = new String[GlobalState.recentStocks.size()];
                GlobalState.recentStocks.toArray(GlobalState.stockCodes);
                GlobalState.stockIndex = GlobalState.stockCodes.length - 1;
                checkFlag = false;
            }
            stockType = futureStatic[0];
            minuteView.setStockType(stockType);
            // An HK code of stockType 1 in market 6 switches the board to mode 2. hkModeApplied
            // stops this from being done again on every refresh.
            if (stockType == 1 && marketType == 6 && code.startsWith("HK") && !hkModeApplied) {
                priceView.setMode(2);
                hkModeApplied = true;
            }
            // Futures charts use mode 5 in portrait (orientation 0) and mode 4 in landscape
            // (orientation 1 or 3).
            if (stockType == 7 || stockType == 8 || stockType == 17) {
                if (minuteView.getMode() != 5 && orientation == 0) {
                    minuteView.setMode(5);
                } else if (minuteView.getMode() != 4 && (orientation == 1 || orientation == 3)) {
                    minuteView.setMode(4);
                }
            }
            if ((orientation == 1 || orientation == 3) && minuteView.getMinuteDataLen() == 0) {
                minuteView.setDataLen(minuteView.maxPoints);
            }
            priceView.setType(stockType);
            priceDecimals = futureStatic[1];
            // For futures whose menu is not yet of type 3, the menu switches to type 3 and its
            // first entry gets focus. Index codes instead switch the side tab to type 0.
            if (stockType != 8 && stockType != 7 && stockType != 17 || menuView == null || menuView.getMenuType() == 3) {
                if (stockType == 0) {
                    sideView.setType(0);
                }
            } else {
                menuView.setMenuType(3);
                menuView.setMainIndex(0);
                menuView.setMainFocus(true);
            }
            if (menuView != null) {
                menuView.setStockType(stockType);
                menuView.setStockMarket(marketType);
            }
        }
        // The new infoTime goes to the chart, and resendMinuteRequest writes it into the next
        // follow-up request.
        byte[] infoTimeData = response.getBytes(2957);
        if (infoTimeData != null && infoTimeData.length > 0) {
            infoTime = new PacketReader(infoTimeData).readInt();
            minuteView.setInfoTime(infoTime);
        }
        byte[] minuteData = response.getBytes(2942);
        if (minuteData != null) {
            // Futures use futureStatic[7] as the chart's close, or futureStatic[3] when it is 0.
            // Other types always use futureStatic[3].
            if (stockType != 7 && stockType != 8 && stockType != 17) {
                minuteView.setClosePrice(futureStatic[3]);
            } else if (futureStatic[7] == 0) {
                minuteView.setClosePrice(futureStatic[3]);
            } else {
                minuteView.setClosePrice(futureStatic[7]);
            }
            minuteView.setMinuteData(currentPosition, minuteData, (byte) priceDecimals);
            // While fewer points than maxPoints have arrived, a follow-up request from the current
            // position is registered. Once the chart is full, the automatic request is dropped.
            if (minuteView.getPointCount() < minuteView.maxPoints && !GlobalState.pendingStockCode.startsWith("HK")) {
                resendMinuteRequest();
            } else {
                queueRequest(pendingRequest);
            }
            // refreshTradeList runs here, before parseFuturesData below, so it uses the trade
            // position from the previous reply rather than from this reply's 2941.
            if (autoRefresh) {
                refreshTradeList(tradeListPosition);
            }
        }
        Functions.log("type = " + stockType);
        if (stockType == 0) {
            parseIndexData(response, priceDecimals);
        } else if (stockType != 7 && stockType != 8 && stockType != 17) {
            parseStockData(response, priceDecimals);
        } else {
            parseFuturesData(response);
        }
        // The register screen opens while GlobalState.registerShown is false, and the flag is then
        // set so it is not opened again.
        if (!GlobalState.registerShown) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 502);
            launchScreenWithBundle(RegisterScreen.class, bundle);
            GlobalState.registerShown = true;
        }
    }

    /**
     * Registers the chart screen that openKline, switchStock, closeScreen and the back key act on.
     */
    public void setKlineScreen(KlineScreen klineScreen) {
        this.klineScreen = klineScreen;
    }

    @Override
    public void onError(Exception e) {}

    /**
     * Any status change is taken as a level-2 kind: the index is used and the key is ignored.
     */
    @Override
    public void onStatusChanged(String key, int index) {
        requestLevel2Kind(index);
    }

    /**
     * Shows or hides the side tab. When shown, it takes focus and selects index 0 for type 0 tabs
     * and 1 otherwise. Hiding only clears selected and leaves focus and index as they were.
     */
    public void setHoverState(boolean visible) {
        sideView.selected = visible;
        if (visible) {
            sideView.focused = true;
            if (sideView.getType() == 0) {
                sideView.setIndex(0);
            } else {
                sideView.setIndex(1);
            }
        }
    }

    /**
     * Asks each existing view to redraw. Views not created for the current mode are still null and
     * are skipped.
     */
    @Override
    public void initData() {
        if (minuteView != null) {
            minuteView.postInvalidate();
        }
        if (priceView != null) {
            priceView.postInvalidate();
        }
        if (solidModeView != null) {
            solidModeView.postInvalidate();
        }
        if (bigTradeView != null) {
            bigTradeView.postInvalidate();
        }
        if (menuView != null) {
            menuView.postInvalidate();
        }
        if (sideView != null) {
            sideView.postInvalidate();
        }
        if (webBar != null) {
            webBar.postInvalidate();
        }
    }

    /**
     * Clears the static parent so it is not held after this screen goes, then lets the chart
     * release its data.
     */
    @Override
    public void releaseResources() {
        parentScreen = null;
        minuteView.release();
    }

    /**
     * Handles a tab chosen in the popup built by showPopupWindow. lastCode tells which popup was
     * open, and the id is the tab's position in that popup's label array. With lastCode 2 the
     * trade tabs open order screens, passing the code without its two-letter prefix. Otherwise the
     * id is read against the quote, index, news or futures tabs by stockType.
     */
    @Override
    public void onPageChanged(int id) {
        if (lastCode == 2) {
            if (TradeLogin.loginType == 1) {
                // Margin ids follow marginTabs. Ids 0 to 5 open MarEntrust, each with its own
                // margin_trading_mark value; 6 opens the query screen with mark 401, and 7 the
                // margin menu.
                switch (id) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 101);
                        bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                        launchScreenWithBundle(MarEntrust.class, bundle);
                        break;
                    }
                    case 1: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 102);
                        bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                        launchScreenWithBundle(MarEntrust.class, bundle);
                        break;
                    }
                    case 2: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 301);
                        bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                        launchScreenWithBundle(MarEntrust.class, bundle);
                        break;
                    }
                    case 3: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 304);
                        bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                        launchScreenWithBundle(MarEntrust.class, bundle);
                        break;
                    }
                    case 4: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 305);
                        bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                        launchScreenWithBundle(MarEntrust.class, bundle);
                        break;
                    }
                    case 5: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 302);
                        bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                        launchScreenWithBundle(MarEntrust.class, bundle);
                        break;
                    }
                    case 6: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 401);
                        launchScreenWithBundle(MarginQuirys.class, bundle);
                        break;
                    }
                    case 7:
                        launchScreen(MarginMenu.class);
                        break;
                    default:
                        break;
                }
            } else {
                // Normal-login ids follow entrustTabs. The order and cancel screens open only when
                // a parameter provider exists, while id 3 opens the trade menu in any case.
                switch (id) {
                    case 0:
                        if (TradeHelper.hasParamProvider()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("screenId", 0);
                            bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                            launchScreenWithBundle(EntrustNew.class, bundle);
                        }
                        break;
                    case 1:
                        if (TradeHelper.hasParamProvider()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("screenId", 1);
                            bundle.putString("scode", GlobalState.pendingStockCode.substring(2));
                            launchScreenWithBundle(EntrustNew.class, bundle);
                        }
                        break;
                    case 2:
                        if (TradeHelper.hasParamProvider()) {
                            launchScreen(CancelTable.class);
                        }
                        break;
                    case 3:
                        launchScreen(TradeMenu.class);
                        break;
                    default:
                        break;
                }
            }
        } else if (stockType != 7 && stockType != 8 && stockType != 17) {
            // stockType 3 uses newsTabs: id 0 opens the detail screen, 1 a page, 2 the info screen
            // and 3 the watch list.
            if (stockType == 3) {
                switch (id) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 2030);
                        launchScreenWithBundle(StockDetailScreen.class, bundle);
                        break;
                    }
                    case 1:
                        Functions.handleUrlNavigation(this, null, "http://portal.example/wap/html/1/market/zbxw/1.html",
                                null);
                        break;
                    case 2: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("stockinfo", 2200);
                        launchScreenWithBundle(StockInfoScreen.class, bundle);
                        break;
                    }
                    case 3:
                        finishPageById(1100);
                        launchScreen(StockMineListScreen.class);
                        finish();
                        break;
                    default:
                        break;
                }
            } else if (!GlobalState.pendingStockCode.startsWith("HK") && !GlobalState.pendingStockCode.startsWith("IX")) {
                if (stockType == 0) {
                    switch (id) {
                        case 0: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("screenId", 2040);
                            launchScreenWithBundle(StockDetailScreen.class, bundle);
                            break;
                        }
                        case 1:
                            finishPageById(1100);
                            launchScreen(StockMineListScreen.class);
                            finish();
                            break;
                        default:
                            break;
                    }
                } else {
                    // Stock ids follow quoteTabs. Id 1 hides the side tab and switches to sub-view
                    // 5, and id 2 registers this screen as the parent of the interest screen. The
                    // watch-list entries finish page 1100, open the list and then finish this
                    // screen.
                    switch (id) {
                        case 0: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("screenId", 2030);
                            launchScreenWithBundle(StockDetailScreen.class, bundle);
                            break;
                        }
                        case 1:
                            setHoverState(false);
                            setScreenMode(5);
                            break;
                        case 2: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 6);
                            launchScreenWithBundle(InterestLevelScreen.class, bundle);
                            InterestLevelScreen.setParentScreen(this);
                            break;
                        }
                        case 3:
                            Functions.handleUrlNavigation(this, null,
                                    "http://portal.example/wap/html/1/market/zbxw/1.html", null);
                            break;
                        case 4: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("stockinfo", 2200);
                            launchScreenWithBundle(StockInfoScreen.class, bundle);
                            break;
                        }
                        case 5:
                            finishPageById(1100);
                            launchScreen(StockMineListScreen.class);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Futures ids follow fundTabs: 0 opens sub-view 4, 1 hides the side tab and opens
            // sub-view 2, and 2 opens the watch list.
            switch (id) {
                case 0:
                    setScreenMode(4);
                    break;
                case 1:
                    setHoverState(false);
                    setScreenMode(2);
                    break;
                case 2:
                    finishPageById(1100);
                    launchScreen(StockMineListScreen.class);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the popup for the current context and sizes it at 79 units per grid row. Trade popups
     * (lastCode 2) depend on the login type. Otherwise the stock type picks the tab set, and
     * stockType 6, or an HK or IX code of another non-futures type, shows nothing.
     */
    @Override
    public void showPopupWindow() {
        int rows = 2;
        if (lastCode == 2) {
            if (TradeLogin.loginType == 1) {
                popupMenu = new PopupMenu(this, stockType, marginTabIds, marginTabs);
                setGridColumns(4);
            } else {
                popupMenu = new PopupMenu(this, stockType, entrustTabIds, entrustTabs);
                setGridColumns(4);
                rows = 1;
            }
        } else if (stockType != 7 && stockType != 8 && stockType != 17) {
            if (stockType == 6) {
                return;
            }
            if (stockType == 3) {
                popupMenu = new PopupMenu(this, stockType, newsTabIds, newsTabs);
                setGridColumns(3);
                rows = 1;
            } else {
                if (GlobalState.pendingStockCode.startsWith("HK") || GlobalState.pendingStockCode.startsWith("IX")) {
                    return;
                }
                if (stockType == 0) {
                    popupMenu = new PopupMenu(this, stockType, tradeTabIds, tradeTabs);
                    setGridColumns(1);
                    rows = 1;
                } else {
                    popupMenu = new PopupMenu(this, stockType, quoteTabIds, quoteTabs);
                    setGridColumns(3);
                }
            }
        } else {
            popupMenu = new PopupMenu(this, stockType, fundTabIds, fundTabs);
            setGridColumns(2);
            rows = 1;
        }
        // Example: the quote popup has six tabs in three columns, so rows stays 2 and the height
        // is 158; the entrust popup sets rows to 1 for a height of 79.
        setPopupAdapter(GlobalState.screenWidth, rows * 79, popupMenu);
        super.showPopupWindow();
    }

    /**
     * Records the chosen bar item in lastCode, which showPopupWindow and onPageChanged then read.
     * Item 2 opens trading at once for index codes, stockType 3 and 6, futures, HK codes, and
     * whenever no parameter provider exists. Only other stocks with a provider get the trade
     * popup; any other item opens the popup.
     */
    @Override
    public void onItemSelected2(int type) {
        this.lastCode = type;
        if (this.lastCode == 2) {
            if (stockType != 0 && stockType != 3 && stockType != 6) {
                if (stockType != 7 && stockType != 8 && stockType != 17) {
                    if (!TradeHelper.hasParamProvider()) {
                        openTrade();
                    } else if (GlobalState.pendingStockCode.startsWith("HK")) {
                        openTrade();
                    } else {
                        showPopupWindow();
                    }
                } else {
                    openTrade();
                }
            } else {
                openTrade();
            }
        } else {
            showPopupWindow();
        }
    }

    /**
     * Fills the futures views from 2940, the trade table from 2941 while autoRefresh is on, and
     * the list table from 2955. The 2940 values go to priceView first, because the chart labels
     * are then copied from the texts and colors priceView derives from them.
     */
    public void parseFuturesData(Response response) {
        byte[] quote = response.getBytes(2940);
        if (quote != null) {
            int[] values = new int[13];
            PacketReader reader = new PacketReader(quote);
            // Thirteen slots: nine ints always, three more when the flag is 1 (otherwise left at
            // 0), and a short in slot 12. The price and volume pairs after them are passed as
            // levels.
            int hasExtra = reader.readByte();
            values[0] = reader.readInt();
            values[1] = reader.readInt();
            values[2] = reader.readInt();
            values[3] = reader.readInt();
            values[4] = reader.readInt();
            values[5] = reader.readInt();
            values[6] = reader.readInt();
            values[7] = reader.readInt();
            values[8] = reader.readInt();
            if (hasExtra == 1) {
                values[9] = reader.readInt();
                values[10] = reader.readInt();
                values[11] = reader.readInt();
            }
            values[12] = reader.readShort();
            int count = reader.readShort();
            int[] levels = new int[count * 2];
            for (int i = 0; i < count; i++) {
                levels[i * 2] = reader.readInt();
                levels[i * 2 + 1] = reader.readInt();
            }
            priceView.setFuturesData(values, levels);
            minuteView.setAmount(values[4]);
            minuteView.setLabelTexts(priceView.futuresTexts[6], priceView.futuresTexts[7], priceView.futuresTexts[8],
                    priceView.detailTexts[4]);
            minuteView.setLabelColors(priceView.futuresColors[6], priceView.futuresColors[7],
                    priceView.futuresColors[8], priceView.detailColors[4]);
            minuteView.setPriceRange(values[2], values[3]);
        }
        byte[] trades = response.getBytes(2941);
        if (autoRefresh && trades != null) {
            PacketReader reader = new PacketReader(trades);
            // tradeListPosition is kept for the next refreshTradeList.
            int hasOpenInterest = reader.readByte();
            tradeListPosition = reader.readInt();
            int count = reader.readShort();
            int[] openInterests = new int[count];
            int[] prices = new int[count];
            String[] times = new String[count];
            // The first record only serves as the baseline for the differences, so count records
            // give count - 1 rows, and a count of 0 or 1 gives none.
            int rows;
            if (count - 1 > 0) {
                rows = count - 1;
            } else {
                rows = 0;
            }
            int[] textDims = {rows, 5};
            String[][] texts = (String[][]) Array.newInstance(String.class, textDims);
            int[] colorDims = {rows, 5};
            int[][] colors = (int[][]) Array.newInstance(int.class, colorDims);
            stockTable.setMoreInfo(false);
            stockTable.setAllLength(rows);
            for (int i = 0; i < count; i++) {
                int time = reader.readInt();
                int raw = reader.readInt();
                // the sign bit carries the trade side
                int side = raw >> 31;
                int price = 0x7fffffff & raw;
                prices[i] = price;
                int volume = reader.readInt();
                int openInterest = 0;
                if (hasOpenInterest == 1) {
                    openInterest = reader.readInt();
                }
                openInterests[i] = openInterest;
                if (i > 0) {
                    // Rows are filled in reverse. With count 4, rows is 3, and records 1, 2 and 3
                    // go to rows 2, 1 and 0, so the last record read is the top row.
                    int row = Math.abs(i - rows);
                    times[i] = PriceFormat.formatDateTime(time);
                    // When two records share their first five characters, only the rest of the
                    // time is shown. times[0] is never filled, so for i == 1 the comparison
                    // throws, and the catch writes the first five characters, or the whole string
                    // if it is shorter.
                    try {
                        String minute = times[i].substring(0, 5);
                        if (minute.equals(times[i - 1].substring(0, 5))) {
                            texts[row][0] = times[i].substring(5);
                        } else {
                            texts[row][0] = minute;
                        }
                    } catch (Exception e) {
                        if (times[i].length() >= 5) {
                            texts[row][0] = times[i].substring(0, 5);
                        } else {
                            texts[row][0] = times[i];
                        }
                    }
                    colors[row][0] = -1;
                    // The price uses futureStatic[1] decimals and is colored against
                    // futureStatic[7]. An arrow is added when the price moved from the previous
                    // record, and none when it is unchanged.
                    String priceText = PriceFormat.formatValue(price, futureStatic[1]);
                    colors[row][1] = PriceFormat.colorOf(price, futureStatic[7]);
                    int priceDiff = prices[i] - prices[i - 1];
                    if (priceDiff > 0) {
                        priceText = priceText + "\u2191";
                    } else if (priceDiff < 0) {
                        priceText = priceText + "\u2193";
                    }
                    texts[row][1] = priceText;
                    // The open interest change is shown only when the block carries open interest;
                    // otherwise the cell shows "-".
                    int interestDiff = openInterests[i] - openInterests[i - 1];
                    if (hasOpenInterest == 1) {
                        texts[row][3] = PriceFormat.formatValue(interestDiff, 0);
                    } else {
                        texts[row][3] = "-";
                    }
                    colors[row][3] = -16711681;
                    // The volume cell takes the nature column's color, which follows the side bit.
                    texts[row][4] = describeTradeNature(side, volume, openInterest, openInterests[i - 1]);
                    colors[row][4] = PriceFormat.directionColor(side);
                    texts[row][2] = String.valueOf(volume);
                    colors[row][2] = colors[row][4];
                }
            }
            stockTable.setSendId(requestPage);
            int refreshAll = requestPage == lastRequestPage && stockTable.getDataLen() > 0 ? 0 : 1;
            stockTable.addRows(refreshAll, texts, colors);
            stockTable.setPageable(false);
            lastRequestPage = requestPage;
        }
        // Two leading shorts are skipped, then come the total and this page's count.
        byte[] list = response.getBytes(2955);
        if (list != null) {
            int[] colorDims = new int[2];
            int[] textDims = new int[2];
            PacketReader reader = new PacketReader(list);
            reader.readShort();
            reader.readShort();
            int total = reader.readShort();
            int count = reader.readShort();
            textDims[0] = count;
            textDims[1] = listHeaders.length;
            colorDims[0] = count;
            String[][] texts = (String[][]) Array.newInstance(String.class, textDims);
            colorDims[1] = listHeaders.length;
            int[][] colors = (int[][]) Array.newInstance(int.class, colorDims);
            int last = count - 1;
            // More rows exist when this page ends before the total. Example: page 0 with 20 rows
            // of 45 sets hasMore, while page 40 with 5 rows of 45 does not.
            boolean hasMore = requestPage + count < total;
            stockTable.setMoreInfo(hasMore);
            stockTable.setAllLength(count);
            // Records are placed in reverse order, so the first record read lands in the last row.
            for (int i = last; i >= 0; i--) {
                int row = Math.abs(i - last);
                String code = reader.readString();
                texts[row][0] = reader.readString();
                // SH000300 gets its own name color; every other code shares one.
                if (code.equals("SH000300")) {
                    colors[row][0] = -25600;
                } else {
                    colors[row][0] = -16711681;
                }
                // Each record carries its own decimals, used for that row instead of
                // priceDecimals.
                int itemDecimals = reader.readByte();
                reader.readByte();
                int closePrice = reader.readInt();
                reader.readInt();
                int latestPrice = reader.readInt();
                int highPrice = reader.readInt();
                int lowPrice = reader.readInt();
                int amount = reader.readInt();
                reader.readShort();
                int volume = reader.readInt();
                texts[row][1] = PriceFormat.formatPrice(latestPrice, itemDecimals);
                colors[row][1] = PriceFormat.colorOf(latestPrice, closePrice);
                texts[row][2] = PriceFormat.formatPercent(latestPrice, closePrice);
                colors[row][2] = colors[row][1];
                texts[row][3] = PriceFormat.formatChange(latestPrice, closePrice, itemDecimals);
                colors[row][3] = colors[row][1];
                texts[row][4] = PriceFormat.formatPrice(closePrice, itemDecimals);
                colors[row][4] = -1;
                // Volume and amount are widened through toUnsigned, and the amount is multiplied
                // by 10000 before formatting.
                texts[row][5] = Functions.formatAmount(PriceFormat.toUnsigned(volume));
                colors[row][5] = -256;
                texts[row][6] = Functions.formatAmount(PriceFormat.toUnsigned(amount) * 10000L);
                colors[row][6] = -16711681;
                texts[row][7] = PriceFormat.formatPrice(highPrice, itemDecimals);
                colors[row][7] = PriceFormat.colorOf(highPrice, closePrice);
                texts[row][8] = PriceFormat.formatPrice(lowPrice, itemDecimals);
                colors[row][8] = PriceFormat.colorOf(lowPrice, closePrice);
                texts[row][9] = code;
                colors[row][9] = -256;
            }
            stockTable.setSendId(requestPage);
            int refreshAll = requestPage == lastRequestPage && stockTable.getDataLen() > 0 ? 0 : 1;
            stockTable.addRows(refreshAll, texts, colors);
            stockTable.setPageable(false);
            lastRequestPage = requestPage;
        }
    }

    /**
     * Maps the two-letter prefix to marketType: SH 0, SZ and FE 1, SC, DC and ZC 3, SF 4, SG 5,
     * and anything else 6. A null code or one shorter than two characters throws inside the try
     * and leaves marketType unchanged.
     */
    public void parseMarket(String stockCode) {
        try {
            String market = stockCode.substring(0, 2);
            if (market.equals("SH")) {
                marketType = 0;
            } else if (market.equals("SZ")) {
                marketType = 1;
            } else if (market.equals("FE")) {
                marketType = 1;
            } else if (!market.equals("SC") && !market.equals("DC") && !market.equals("ZC")) {
                if (market.equals("SF")) {
                    marketType = 4;
                } else if (market.equals("SG")) {
                    marketType = 5;
                } else {
                    marketType = 6;
                }
            } else {
                marketType = 3;
            }
        } catch (Exception e) {}
    }

    /**
     * Computes every layout rect into GlobalState for the current orientation. It reads the height
     * of titleBarBitmap, so onPreLoad must have loaded that bitmap first, as
     * onConfigurationChanged does. The bottom bar height is computed only while it is still 0.
     */
    @Override
    public void onPreCreate() {
        if (GlobalState.bottomBarHeight == 0) {
            GlobalState.bottomBarHeight = (int) (PriceFormat.fontHeight * GlobalState.scale) + 4;
        }
        // contentHeight is the full height less the title bar, bottom bar and bottom frame.
        // Example: a full height of 800 with a title bar of 40, a bottom bar of 30 and a frame of
        // 60 gives 670.
        int fullHeight = GlobalState.screenHeight + GlobalState.titleOffset;
        int contentHeight = fullHeight - GlobalState.titleBarBitmap.getHeight() - GlobalState.bottomBarHeight
                - GlobalState.bottomFrameHeight;
        GlobalState.contentRect = new ScreenRect(0, 0, GlobalState.screenWidth, contentHeight);
        GlobalState.tabBarRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + 1 + GlobalState.headerHeight,
                GlobalState.screenWidth, GlobalState.unitHeight * 38 / 100);
        if (orientation == 0) {
            // In portrait, the chart takes 190/100 of widthRatio and the price board starts at
            // 192/100, leaving a small gap between them.
            GlobalState.minuteRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + 1,
                    GlobalState.unitWidth * 190 / 100, contentHeight - 2);
            GlobalState.minuteFullRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + 1,
                    GlobalState.screenWidth, contentHeight - 2);
            GlobalState.minuteLowerRect = new ScreenRect(0,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.tabBarRect.getHeight() + 1,
                    GlobalState.unitWidth * 190 / 100, contentHeight - GlobalState.tabBarRect.getHeight() - 2);
            GlobalState.priceRect = new ScreenRect(GlobalState.unitWidth * 192 / 100,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.headerHeight + 1,
                    GlobalState.unitWidth * 128 / 100, contentHeight - GlobalState.headerHeight - 2);
            GlobalState.priceLowerRect = new ScreenRect(GlobalState.unitWidth * 192 / 100,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.headerHeight + GlobalState.tabBarRect.getHeight() + 2,
                    GlobalState.unitWidth * 128 / 100,
                    contentHeight - GlobalState.headerHeight - GlobalState.tabBarRect.getHeight() - 3);
            GlobalState.minuteWideRect = GlobalState.minuteFullRect;
            GlobalState.priceFullRect = new ScreenRect(0,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.headerHeight + GlobalState.tabBarRect.getHeight() + 2,
                    GlobalState.screenWidth,
                    contentHeight - GlobalState.headerHeight - GlobalState.tabBarRect.getHeight() - 4);
            GlobalState.solidListRect = new ScreenRect(0,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.headerHeight + (PriceFormat.fontHeight + 4) * 5
                            + GlobalState.tabBarRect.getHeight(),
                    GlobalState.screenWidth,
                    contentHeight - GlobalState.titleBarBitmap.getHeight() - GlobalState.headerHeight
                            - (PriceFormat.fontHeight + 4) * 5 - GlobalState.tabBarRect.getHeight());
            GlobalState.webRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + 1 + GlobalState.headerHeight,
                    GlobalState.screenWidth, contentHeight - GlobalState.headerHeight);
        } else {
            // In landscape the chart takes 182/100 of unitWidth, and the board starts at that same
            // x with a width of 138/100, so there is no gap. With unitWidth 100 the chart spans 0
            // to 182 and the board 182 to 320.
            GlobalState.minuteRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight(),
                    GlobalState.unitWidth * 182 / 100, fullHeight - GlobalState.titleBarBitmap.getHeight());
            GlobalState.minuteFullRect = new ScreenRect(0, 0, GlobalState.screenWidth, fullHeight);
            GlobalState.minuteLowerRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight(),
                    GlobalState.unitWidth * 182 / 100, fullHeight - GlobalState.titleBarBitmap.getHeight());
            GlobalState.priceRect = new ScreenRect(GlobalState.unitWidth * 182 / 100,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.unitHeight * 36 / 100,
                    GlobalState.unitWidth * 138 / 100,
                    fullHeight - GlobalState.titleBarBitmap.getHeight() - GlobalState.headerHeight);
            GlobalState.priceLowerRect = new ScreenRect(GlobalState.unitWidth * 182 / 100,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.unitHeight * 36 / 100,
                    GlobalState.unitWidth * 138 / 100,
                    fullHeight - GlobalState.titleBarBitmap.getHeight() - GlobalState.headerHeight);
            GlobalState.priceFullRect = new ScreenRect(0, GlobalState.unitHeight * 36 / 100, GlobalState.screenWidth,
                    fullHeight - GlobalState.headerHeight);
            GlobalState.minuteWideRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight(), GlobalState.screenWidth,
                    fullHeight - GlobalState.titleBarBitmap.getHeight());
            GlobalState.solidListRect = new ScreenRect(GlobalState.screenWidth >> 1,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.headerHeight, GlobalState.screenWidth >> 1,
                    fullHeight - GlobalState.titleBarBitmap.getHeight() - GlobalState.headerHeight);
            // In landscape the web rect covers the whole screen.
            GlobalState.webRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight);
        }
        // The two table rects are the same in both orientations: below the title bar and header,
        // full width.
        GlobalState.indexTableRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + GlobalState.headerHeight,
                GlobalState.screenWidth, contentHeight - GlobalState.headerHeight);
        GlobalState.futuresTableRect = new ScreenRect(0, GlobalState.titleBarBitmap.getHeight() + GlobalState.headerHeight,
                GlobalState.screenWidth, contentHeight - GlobalState.headerHeight);
        GlobalState.mainAreaRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
                GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.bottomBarHeight - GlobalState.topMargin);
    }

    /**
     * Loads the shared bitmaps and drawables into GlobalState at the current icon sizes. Most are
     * reloaded on every call so they follow size changes, but the arrows, the previous and next
     * icons and the panel background are loaded only while still null. The flipped bitmaps are the
     * loaded ones rotated by 180 degrees.
     */
    @Override
    public void onPreLoad() {
        GlobalState.arrowBitmap = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.arrow,
                GlobalState.iconSize, GlobalState.iconSize);
        GlobalState.arrowBitmapFlipped = DrawUtil.rotateBitmap(GlobalState.arrowBitmap, 180);
        GlobalState.newsIcon = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.mark,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.titleBarBitmap = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.titleBar,
                GlobalState.titleBarWidth, GlobalState.iconSize);
        GlobalState.titleBarFocusBitmap = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.titleBarFocus,
                GlobalState.titleBarWidth, GlobalState.iconSize);
        GlobalState.menuBackground = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.titleTab,
                GlobalState.titleBarWidth, GlobalState.iconSize);
        GlobalState.selectionBitmap = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.titleTabFocus,
                GlobalState.titleBarWidth, GlobalState.iconSize);
        GlobalState.pointerBitmap = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.pointer,
                GlobalState.iconSize, GlobalState.iconSize);
        GlobalState.pointerBitmapFlipped = DrawUtil.rotateBitmap(GlobalState.pointerBitmap, 180);
        GlobalState.buttonBitmap = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.button,
                GlobalState.iconSize, GlobalState.iconSize);
        GlobalState.iconBitmaps[11] = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.toolIcon11,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.iconBitmaps[12] = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.toolIcon12,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.iconBitmaps[13] = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.toolIcon13,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.iconBitmaps[14] = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.toolIcon14,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.iconBitmaps[15] = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.toolIcon15,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.iconBitmaps[16] = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.toolIcon16,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.iconBitmaps[17] = DrawUtil.loadScaledBitmap(getResources(), ResourceIds.DrawableIds.toolIcon17,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        if (GlobalState.arrowUp == null) {
            GlobalState.arrowUp = DrawUtil.loadBitmap(getResources(), ResourceIds.DrawableIds.upImage);
        }
        if (GlobalState.arrowDown == null) {
            GlobalState.arrowDown = DrawUtil.loadBitmap(getResources(), ResourceIds.DrawableIds.downImage);
        }
        if (GlobalState.prevIcon == null) {
            GlobalState.prevIcon = DrawUtil.loadBitmap(getResources(), ResourceIds.DrawableIds.leftImage);
        }
        if (GlobalState.nextIcon == null) {
            GlobalState.nextIcon = DrawUtil.loadBitmap(getResources(), ResourceIds.DrawableIds.rightImage);
        }
        // the chart's quote header: its background and the flat, falling and rising price panes
        if (GlobalState.panelBackground == null) {
            GlobalState.panelBackground = DrawUtil.loadDrawable(getResources(), ResourceIds.DrawableIds.panelBackground);
        }
        GlobalState.bgPrimary = DrawUtil.loadDrawable(getResources(), ResourceIds.DrawableIds.panelBackgroundPressed);
        GlobalState.bgDefault = DrawUtil.loadDrawable(getResources(), ResourceIds.DrawableIds.panelBorder);
        GlobalState.bgSecondary = DrawUtil.loadDrawable(getResources(), ResourceIds.DrawableIds.panelBorderPressed);
    }

    /**
     * Steps through GlobalState.stockCodes and reopens this screen for the next or previous code;
     * direction 0 goes forward and any other value back. Example with five codes at index 0:
     * forward gives 1, and back gives (0 + 5 - 1) % 5 = 4. Adding the length before subtracting
     * keeps the index from going negative. A null or empty list does nothing.
     */
    public void switchStock(int direction) {
        if (GlobalState.stockCodes != null && GlobalState.stockCodes.length != 0) {
            if (direction == 0) {
                GlobalState.stockIndex = (GlobalState.stockIndex + 1) % GlobalState.stockCodes.length;
            } else {
                GlobalState.stockIndex = (GlobalState.stockIndex + GlobalState.stockCodes.length - 1)
                        % GlobalState.stockCodes.length;
            }
            if (klineScreen != null) {
                klineScreen.finish();
                klineScreen = null;
            }
            GlobalState.pendingStockCode = GlobalState.stockCodes[GlobalState.stockIndex];
            GlobalState.pendingStockName = "";
            // A new MinuteScreen is launched and this one finished. The name stays empty until the
            // new header arrives.
            launchScreen(MinuteScreen.class);
            finish();
        }
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean canRefresh() {
        if (stockType == 8 && screenMode == 2) {}
        return false;
    }

    /**
     * Opens the item selected in the current list as a new MinuteScreen, copying the list into
     * GlobalState.stockCodes so that switchStock can then step through it. Index codes use the
     * solid list in sub-view 2 or the contribution table in sub-view 1, and stockType 8 uses the
     * list table in sub-view 4. A selection outside the list does nothing.
     */
    @Override
    public void onRefresh() {
        if (stockType == 0 && screenMode == 2) {
            if (stockCodes != null) {
                int selectIndex = solidModeView.getSelectIndex();
                if (selectIndex >= 0 && selectIndex < stockCodes.length) {
                    GlobalState.pendingStockCode = stockCodes[solidModeView.getSelectIndex()];
                    GlobalState.pendingStockName = "";
                    GlobalState.stockIndex = solidModeView.getSelectIndex();
                    GlobalState.stockCodes = new String[stockCodes.length];
                    System.arraycopy(stockCodes, 0, GlobalState.stockCodes, 0, GlobalState.stockCodes.length);
                    launchScreen(MinuteScreen.class);
                    closeScreen();
                }
            }
        } else if (stockType == 0 && screenMode == 1) {
            Vector code = stockTable.getCode();
            if (code != null) {
                int selection = stockTable.getSelection();
                int size = code.size();
                if (selection >= 0 && selection < size) {
                    GlobalState.pendingStockCode = (String) code.elementAt(selection);
                    // The name comes from the first cell of the selected row in the table data.
                    GlobalState.pendingStockName = ((String[]) stockTable.getData().elementAt(selection))[0];
                    GlobalState.stockIndex = selection;
                    GlobalState.stockCodes = new String[size];
                    for (int i = 0; i < code.size(); i++) {
                        GlobalState.stockCodes[i] = (String) code.elementAt(i);
                    }
                    launchScreen(MinuteScreen.class);
                    closeScreen();
                }
            }
        } else if (stockType == 8 && screenMode == 4) {
            Vector code = stockTable.getCode();
            if (code != null) {
                int selection = stockTable.getSelection();
                int size = code.size();
                if (selection >= 0 && selection < size) {
                    GlobalState.pendingStockCode = (String) code.elementAt(selection);
                    GlobalState.pendingStockName = ((String[]) stockTable.getData().elementAt(selection))[0];
                    GlobalState.stockIndex = selection;
                    GlobalState.stockCodes = new String[size];
                    for (int i = 0; i < code.size(); i++) {
                        GlobalState.stockCodes[i] = (String) code.elementAt(i);
                    }
                    launchScreen(MinuteScreen.class);
                    closeScreen();
                }
            }
        }
    }

    /**
     * Places the chart and board for a display mode. The meaning of mode depends on stockType, and
     * for stocks also on screenMode. Layouts that hide the board give it a zero-size rect at
     * negative coordinates. The chart's cursor index is reset first.
     */
    public void applyDisplayMode(int mode) {
        minuteView.setIndex(-1);
        // Index codes: 0 splits chart and board, and any other value gives the chart the full
        // rect.
        if (stockType == 0) {
            if (mode == 0) {
                priceView.setRect(GlobalState.priceRect);
                minuteView.setMode(1);
                minuteView.setRect(GlobalState.minuteRect);
                priceView.setMode(0);
            } else {
                priceView.setRect(new ScreenRect(-140, -140, 0, 0));
                priceView.setMode(1);
                minuteView.setMode(0);
                minuteView.setRect(GlobalState.minuteFullRect);
            }
        } else if (stockType != 7 && stockType != 8 && stockType != 17) {
            // Stocks: 1 gives the board the full rect and parks the chart, and 4 parks the board
            // and widens the chart. Other modes split the two, using the lower rects while
            // sub-view 2 is open.
            if (mode == 1) {
                priceView.setRect(GlobalState.priceFullRect);
                priceView.setMode(mode);
                minuteView.setRect(new ScreenRect(-140, -140, 0, 0));
            } else if (mode == 4) {
                priceView.setRect(new ScreenRect(-140, -140, 0, 0));
                if (screenMode == 2) {
                    minuteView.setMode(2);
                    minuteView.setRect(GlobalState.minuteWideRect);
                    priceView.setMode(4);
                } else {
                    minuteView.setMode(0);
                    minuteView.setRect(GlobalState.minuteFullRect);
                    priceView.setMode(0);
                }
            } else if (screenMode == 2) {
                minuteView.setMode(3);
                priceView.setMode(5);
                priceView.setRect(GlobalState.priceLowerRect);
                minuteView.setRect(GlobalState.minuteLowerRect);
            } else {
                minuteView.setMode(1);
                priceView.setMode(mode);
                priceView.setRect(GlobalState.priceRect);
                minuteView.setRect(GlobalState.minuteRect);
            }
        } else if (mode != 0 && mode != 1) {
            priceView.setRect(new ScreenRect(-140, -140, 0, 0));
            minuteView.setMode(4);
            minuteView.setRect(GlobalState.minuteFullRect);
            priceView.setMode(mode);
        } else {
            priceView.setRect(GlobalState.priceRect);
            minuteView.setMode(5);
            minuteView.setRect(GlobalState.minuteRect);
            priceView.setMode(mode);
        }
    }

    /**
     * Moves the menu selection when a menu exists; in landscape menuView is null and nothing
     * happens.
     */
    public void setMainIndex(int index) {
        if (menuView != null) {
            menuView.setMainIndex(index);
            menuView.setMainFocus(true);
        }
    }

    /**
     * Back from the K-line screen: the side tab is closed and the chart and price board are shown
     * again.
     */
    public void resetView() {
        setHoverState(false);
        setScreenMode(0);
    }

    /**
     * Applies the rects that onPreCreate has just recomputed to the views kept across a rotation.
     */
    private void rebuildLayout() {
        webBar.setRect(new ScreenRect(GlobalState.webRect.left, GlobalState.webRect.top, GlobalState.webRect.width, 6));
        if (webController != null) {
            webController.applyLayout(GlobalState.webRect);
        }
    }

    /**
     * Rebuilds the screen after a rotation. The platform reports portrait as 1 and landscape as 2,
     * so orientation becomes 0 or 1. Metrics, bitmaps and rects are recomputed in that order,
     * because the rects read bitmap sizes. Portrait recreates the menu and side tab and reopens
     * the saved sub-view; landscape goes through refreshLayout.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        orientation = configuration.orientation - 1;
        Functions.log("orientation = " + orientation);
        updateScreenMetrics();
        onPreLoad();
        onPreCreate();
        rebuildLayout();
        // In portrait the bars and right column come back, and new menu and tab views replace the
        // ones dropped in landscape.
        if (configuration.orientation == 1) {
            dismissPopup();
            taskBar.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
            rightContainer.removeAllViews();
            dismissPopup();
            taskBar.setRightId(5);
            if (inWatchlist && taskBar.getLeftId() != 4) {
                taskBar.setLeftId(4);
            } else if (!inWatchlist && taskBar.getLeftId() != 3) {
                taskBar.setLeftId(3);
            }
            menuView = new MenuBarView(this, 0, marketType);
            menuIndex = 0;
            menuView.setMainIndex(menuIndex);
            menuView.setMainFocus(true);
            sideView = new TabBarView(this, 1);
            sideView.setRect(GlobalState.tabBarRect);
            sideView.selected = false;
            rightContainer.addView(menuView);
            rightContainer.addView(sideView);
            if (stockType != 8 && stockType != 7 && stockType != 17 || menuView == null || menuView.getMenuType() == 3) {
                if (stockType == 0) {
                    sideView.setType(0);
                }
            } else {
                menuView.setMenuType(3);
                menuView.setMainIndex(0);
                menuView.setMainFocus(true);
            }
            if (menuView != null) {
                menuView.setStockType(stockType);
                menuView.setStockMarket(marketType);
            }
            // The saved sub-view decides which menu entry is selected and which page reopens. Any
            // other sub-view falls back to the chart with display mode 0.
            if (stockType == 0 && screenMode == 3) {
                menuIndex = 3;
                menuView.setMainIndex(menuIndex);
                showNewsMode();
            } else if (stockType == 1 && screenMode == 4) {
                menuIndex = 3;
                menuView.setMainIndex(menuIndex);
                showExpertMode();
            } else if (stockType == 1 && screenMode == 5) {
                menuIndex = 2;
                menuView.setMainIndex(menuIndex);
                showTraderMode();
            } else {
                screenMode = 0;
                displayMode = 0;
                showMinuteAndPrice();
                applyDisplayMode(displayMode);
                if ((stockType == 7 || stockType == 8 || stockType == 17) && minuteView.getMode() != 5) {
                    minuteView.setMode(5);
                }
            }
        } else {
            refreshLayout(false);
        }
    }

    /**
     * Back first steps back through the web view's history, then closes the page: in landscape by
     * rebuilding the layout without the sub-view, in portrait by returning to sub-view 0. Only
     * without a visible web view does back close the screen, after reloading the chart screen. The
     * method returns false except in the web branches.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.getVisibility() == View.VISIBLE) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    if (orientation == 1) {
                        updateScreenMetrics();
                        onPreCreate();
                        setMainIndex(0);
                        refreshLayout(true);
                        return true;
                    }
                    setMainIndex(0);
                    setScreenMode(0);
                    return true;
                }
                if (klineScreen != null) {
                    klineScreen.reload();
                }
                GlobalState.klineActive = false;
                closeScreen();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The cursor moves only while the chart has focus, which a touch on the chart
                // gives it.
                if (minuteView.focused) {
                    minuteView.moveCursor(keyCode);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (minuteView.focused) {
                    minuteView.moveCursor(keyCode);
                }
                break;
            // Menu opens the popup as if bar item 1 had been chosen.
            case KeyEvent.KEYCODE_MENU:
                lastCode = 1;
                showPopupWindow();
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
        if (stockType == 0 && screenMode == 3 || stockType == 1 && screenMode == 4
                || (stockType == 7 || stockType == 8 || stockType == 17) && screenMode == 3
                || stockType != 7 && stockType != 8 && stockType != 17 || marketType != 3 && marketType != 5
                && marketType != 6 || screenMode == 2) {}
        // Key releases go to both views and then to the base class.
        minuteView.handleKeyUp(keyCode);
        priceView.handleKeyUp(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the stock type is saved, and setupViews reads it back under the same "type" key.
        bundle.putInt("type", stockType);
    }

    @Override
    public void onStart() {
        super.onStart();
        resetBottomFrame();
    }

    /**
     * Routes touches by location to the list, chart and board, then to the menu, and for a down
     * event to the side tab when it is selected. Returns true for every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchAction = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY() - GlobalState.contentTop;
        Functions.log("x = " + x);
        // Touch action 0 is DOWN, 1 is UP and 2 is MOVE. Coordinates are shifted by the content's top
        // first.
        switch (touchAction) {
            case 0:
                // The solid list gets down events in index sub-view 2 or stock sub-view 3, and the
                // same down is still checked against the chart and board.
                if ((stockType == 0 && screenMode == 2 || stockType == 1 && screenMode == 3) && solidModeView != null) {
                    solidModeView.onTouchDown(x, y);
                }
                if (minuteView.rect.isVisibleIn(x, y)) {
                    minuteView.focused = true;
                    priceView.focused = false;
                    minuteView.onTouchDown(x, y);
                } else if (minuteView.prevButton != null && minuteView.prevButton.isVisibleIn(x, y)) {
                    switchStock(1);
                } else if (minuteView.nextButton != null && minuteView.nextButton.isVisibleIn(x, y)) {
                    switchStock(0);
                } else if (priceView.rect.isVisibleIn(x, y)) {
                    // The board reacts only on the plain chart view, or for stockType 1 also in
                    // sub-view 2. When the board handles the tap itself, the layout is just
                    // applied again; otherwise the tap cycles displayMode.
                    if (screenMode == 0 || stockType == 1 && (screenMode == 0 || screenMode == 2)) {
                        priceView.focused = true;
                        minuteView.focused = false;
                        if (priceView.handleTap(event)) {
                            applyDisplayMode(displayMode);
                        } else {
                            nextDisplayMode();
                            applyDisplayMode(displayMode);
                        }
                    }
                } else {
                    priceView.focused = false;
                    minuteView.focused = false;
                }
                if (menuView != null) {
                    menuView.onTouchDown(x, y);
                }
                if (sideView.selected) {
                    sideView.onTouchDown(x, y);
                }
                break;
            case 1:
                // In those list views, up and move events go only to the list, not to the chart or
                // board.
                if (stockType == 0 && screenMode == 2 || stockType == 1 && screenMode == 3) {
                    if (solidModeView != null) {
                        solidModeView.onTouchUp(x, y);
                    }
                } else if (minuteView.rect.isVisibleIn(x, y)) {
                    minuteView.onTouchUp(x, y);
                } else if (priceView.rect.isVisibleIn(x, y)) {
                    priceView.onTouchUp(x, y);
                }
                if (menuView != null) {
                    menuView.onTouchUp(x, y);
                }
                break;
            case 2:
                if (stockType == 0 && screenMode == 2 || stockType == 1 && screenMode == 3) {
                    if (solidModeView != null) {
                        solidModeView.onTouchMove(x, y);
                    }
                    break;
                }
                if (minuteView.rect.isVisibleIn(x, y)) {
                    minuteView.focused = true;
                    priceView.focused = false;
                    minuteView.onTouchMove(x, y);
                    break;
                }
                if (priceView.rect.isVisibleIn(x, y)) {
                    priceView.focused = true;
                    minuteView.focused = false;
                    priceView.onTouchMove(x, y);
                    break;
                }
                priceView.focused = false;
                minuteView.focused = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Switches sub-view for the current stock type. Sub-views that show pages or tables drop the
     * automatic minute request through queueRequest(pendingRequest), and for index codes a return
     * to 0 restores it with sendRequest(pendingRequest). displayMode is first read back from the
     * board, so a return to 0 can keep it.
     */
    public void setScreenMode(int mode) {
        displayMode = priceView.getMode();
        minuteView.setIndex(-1);
        this.screenMode = mode;
        switch (stockType) {
            case 0:
                if (mode == 0) {
                    // For index codes display mode 1 is the full chart layout, so the return to
                    // the split view maps it to 0.
                    if (displayMode == 1) {
                        displayMode = 0;
                    }
                    priceView.setMode(displayMode);
                    minuteView.setMode(1);
                    showMinuteAndPrice();
                    sendRequest(pendingRequest);
                } else if (mode == 1) {
                    queueRequest(pendingRequest);
                    showDetailMode();
                    requestIndexContribution();
                } else if (mode == 2) {
                    queueRequest(pendingRequest);
                    showSecondaryMode();
                    requestSolidMode();
                } else if (mode == 3) {
                    queueRequest(pendingRequest);
                    showNewsMode();
                } else if (mode == 5) {
                    queueRequest(pendingRequest);
                    showTraderMode();
                }
                if (mode != 0) {
                    minuteView.focused = false;
                }
                break;
            case 7:
            case 8:
            case 17:
                // Futures keep trade-table refreshing off unless sub-view 1 is chosen, which also
                // asks for the first 20 trades.
                autoRefresh = false;
                if (mode == 0) {
                    displayMode = 0;
                    priceView.setMode(0);
                    minuteView.setMode(5);
                    showMinuteAndPrice();
                } else if (mode == 1) {
                    autoRefresh = true;
                    showDetailMode();
                    requestTradeList(0);
                } else if (mode == 3) {
                    queueRequest(pendingRequest);
                    showNewsMode();
                } else if (mode == 2) {
                    // Sub-view 2 opens the trader page for markets 3 to 6; other markets do
                    // nothing.
                    switch (marketType) {
                        case 3:
                        case 5:
                        case 6:
                            if (mode == 2) {
                                queueRequest(pendingRequest);
                                showTraderMode();
                            }
                            break;
                        case 4:
                            queueRequest(pendingRequest);
                            showTraderMode();
                            break;
                        default:
                            break;
                    }
                } else if (mode == 4) {
                    // Sub-view 4 is the list table, available only for market 4.
                    switch (marketType) {
                        case 4:
                            showSecondaryMode();
                            requestFuturesList();
                            break;
                        default:
                            break;
                    }
                }
                if (mode != 0) {
                    minuteView.focused = false;
                }
                break;
            default:
                // Other stock types: sub-views 2 and 3 also send their own requests, while 4 and 5
                // drop the automatic request and open pages.
                if (mode == 0) {
                    displayMode = 0;
                    priceView.setMode(0);
                    minuteView.setMode(1);
                    showMinuteAndPrice();
                } else if (mode == 1) {
                    minuteView.focused = false;
                    showDetailMode();
                } else if (mode == 2) {
                    minuteView.focused = false;
                    showSecondaryMode();
                    requestModeSix();
                } else if (mode == 3) {
                    minuteView.focused = false;
                    showNewsMode();
                    requestBigTrade();
                } else if (mode == 4) {
                    queueRequest(pendingRequest);
                    showExpertMode();
                } else if (mode == 5) {
                    queueRequest(pendingRequest);
                    showTraderMode();
                }
                if (mode != 0) {
                    minuteView.focused = false;
                }
                break;
        }
    }

    /**
     * Adds the current code to the watch list. On success the list is saved, the task bar shows id
     * 4, and a parent list screen is asked to reload. Otherwise, when the list already holds 100
     * or more codes, a warning of type 32 opens. Returns whether the code was added.
     */
    @Override
    public boolean needsLogin() {
        boolean added = false;
        if (Functions.addFreeStock(GlobalState.pendingStockCode)) {
            Functions.saveFreeStockList();
            inWatchlist = true;
            taskBar.setLeftIdWithInit(4);
            if (parentScreen != null && parentScreen instanceof StockMineListScreen) {
                ((StockMineListScreen) parentScreen).requestStockList(true);
            }
            added = true;
        } else if (GlobalState.freeStockList.size() >= 100) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 32);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            startActivity(intent);
        }
        return added;
    }

    /**
     * Removes the current code from the watch list, resets the task bar to id 3, and asks a parent
     * list screen to reload.
     */
    @Override
    public void onReload() {
        Functions.removeFreeStock(GlobalState.pendingStockCode);
        inWatchlist = false;
        taskBar.setLeftIdWithInit(3);
        if (parentScreen != null && parentScreen instanceof StockMineListScreen) {
            ((StockMineListScreen) parentScreen).requestStockList(true);
        }
    }

    /**
     * Asks for 20 trades from the given position. It is sent once with a dialog, then registered
     * through sendRequest and stored in pendingRequest so setScreenMode can drop it.
     * parseFuturesData reads the reply while autoRefresh is on.
     */
    public void requestTradeList(int position) {
        PacketWriter writer = new PacketWriter(2941);
        writer.writeString(GlobalState.pendingStockCode);
        writer.writeInt(position);
        writer.writeShort(20);
        RequestPacket request = new RequestPacket(writer, pageId);
        sendRequestWithDialog(request, false);
        sendRequest(request);
        pendingRequest = request;
    }

    /**
     * The same request without the dialog, used for each repeat from onResponse.
     */
    public void refreshTradeList(int position) {
        PacketWriter writer = new PacketWriter(2941);
        writer.writeString(GlobalState.pendingStockCode);
        writer.writeInt(position);
        writer.writeShort(20);
        RequestPacket request = new RequestPacket(writer, pageId);
        sendRequest(request);
        pendingRequest = request;
    }

    /**
     * Switches the chart to a level-2 kind. screenMode becomes 2, and the chart enters mode 2
     * unless it is already in 2 or 3. Data is fetched only when the chart holds none for the
     * chosen kind, and sendLevel2Request asks for all the blocks at once. Kinds other than 0 to 2
     * only change the modes.
     */
    public void requestLevel2Kind(int kind) {
        int mode = minuteView.getMode();
        if (screenMode != 2) {
            screenMode = 2;
        }
        if (mode != 2 && mode != 3) {
            minuteView.setMode(2);
        }
        switch (kind) {
            case 0:
                minuteView.setLevel2Kind(0);
                if (minuteView.getLevel2DDX() == null) {
                    sendLevel2Request();
                }
                break;
            case 1:
                minuteView.setLevel2Kind(1);
                if (minuteView.getLevel2TRADEVOL() == null) {
                    sendLevel2Request();
                }
                break;
            case 2:
                minuteView.setLevel2Kind(2);
                if (minuteView.getLevel2BUYSELL() == null) {
                    sendLevel2Request();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes the screen metrics only; the layout rects stay as they are until onPreCreate
     * runs.
     */
    @Override
    public void refreshMetrics() {
        updateScreenMetrics();
    }
}
