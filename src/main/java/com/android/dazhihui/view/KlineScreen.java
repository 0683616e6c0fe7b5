/*
 * Shows a price-bar chart for the stock code held in GlobalState, together with a menu panel, an
 * optional menu bar and task bar, and an embedded WebView for news pages. setupViews builds the
 * views and calls switchView(0), which creates the KlineView and sends a multi-block request.
 * onResponse parses each block id it finds into the chart, and each bar reply then sends a one-bar
 * refresh that is kept in lastRequest. The screen shares state through GlobalState (stock code and
 * name, screen rects, bitmaps) and through the static previousScreen link to the minute screen it
 * came from. onPreLoad and onPreCreate fill the bitmaps and rects that setupViews and resetLayout
 * read, so they must run first, as onConfigurationChanged does.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.KlineView;
import com.android.dazhihui.chart.MenuBarView;
import com.android.dazhihui.chart.MenuPanel;
import com.android.dazhihui.chart.ProgressBarView;
import com.android.dazhihui.chart.WebViewController;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.CancelTable;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.trade.fund.MarginQuirys;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.Gallery;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class KlineScreen extends WindowsManager {

    /**
     * News page used by both web modes of switchView whenever stockType is 0.
     */
    private static final String URL_SOUTH_MARKET_NEWS = "http://news.example/wap/news/news/gaoduan/index.html";
    /**
     * The screen this one was opened from. It is static, so it is shared by every instance, and it
     * is cast to MinuteScreen wherever it is used. When it is null, the back and menu paths close
     * this screen instead of handing control back. releaseResources clears it.
     */
    private static WindowsManager previousScreen;

    /**
     * Rebuilt on every showPopupWindow call from the label and icon arrays chosen for the current
     * stock type.
     */
    private PopupMenu popupMenu = null;
    /**
     * Key currently held down. onKeyDown sets it and onKeyUp resets it to 0.
     */
    int lastKeyCode;
    /**
     * Last touch point in chart coordinates (y already shifted by contentTop). onTouchEvent sets
     * it to -1 on release, which stops the auto-scroll done in initData.
     */
    private int touchX;
    private int touchY;
    /**
     * Period type sent in every 2944 bar request. setIndicatorMode maps menu entries 0..7 to 1, 2,
     * 3, 4, 5, 7, 8, 9. The indicator requests and a rotation reset it to 7.
     */
    private int klineKind = 7;
    private LinearLayout menuContainer;
    private MenuBarView menuBarView;
    private ProgressBarView progressView;
    private FrameLayout chartFrame;
    private FrameLayout menuFrame;
    private FrameLayout menuBarFrame;
    /**
     * 0 while the chart is shown, 1 or 2 while a web page is shown. getPageId reports it, and
     * touch and key handling only reach the chart when it is 0.
     */
    private int viewMode;
    private Gallery menuGallery;
    private LXBottomFrame bottomFrame;
    private TaskBar taskBar;
    private String stockCode = "";
    private String stockNameText = "";
    /**
     * Raw kind byte from the 2939 block. onResponse copies it into stockType, and most of the
     * branching in this class tests one or the other.
     */
    private int stockKind = 0;
    private int stockType = 0;
    private int mainIndex;
    /**
     * Market number derived from the first two characters of the code by setStockMarket. It stays
     * 0 until the first 2939 block is parsed.
     */
    private int stockMarket;
    /**
     * Start offset of the bar request. 0 asks for the newest bars, and setChartMode only reuses
     * loaded data when it is 0.
     */
    private int klinePosition;
    /**
     * Second byte of the 2939 block. It is handed unchanged to every set*Data call on the chart.
     */
    private int reqFlag;
    private String lastUrl = "";
    private WebView webView;
    private String newsUrl = "";
    private WebViewController webController;
    private MenuPanel menuPanel;
    private KlineView klineView;
    /**
     * Whether the current code is in the saved free-stock list. It picks task bar left id 4 (in
     * the list) or 3 (not in the list).
     */
    private boolean inFreeStockList = false;

    /**
     * Reset to 5 before each setSelectedIndex call in setupViews and onConfigurationChanged.
     */
    private int selectedMenuIndex;
    /**
     * 0 for plain bars, 1 or 2 after sendKlineTypeRequest asks for rights type 0 or 1. It is
     * passed into setKlineData, and onStatusChanged compares against it so it does not resend a
     * type that is already active.
     */
    private int requestMode = 0;
    /**
     * The periodic one-bar refresh built by requestKlineData. It is handed to queueRequest before
     * a web view opens or a rights type is requested.
     */
    private RequestPacket lastRequest;

    public static WindowsManager getPreviousScreen() {
        return KlineScreen.previousScreen;
    }

    /**
     * Full chart load, with four blocks in one packet: 2944 bars for the given kind starting at
     * position, 2939 and 2940 for the global pending code, and 2958 with type 0. requestMode goes
     * back to 0, so setKlineData reads the reply as plain bars. exist is passed straight to
     * sendRequestWithDialog.
     */
    private void sendKlineRequest(int kind, int position, boolean exist) {
        // Stored so that sendKlineTypeRequest and sendBSRequest(0) later ask from the same offset.
        this.klinePosition = position;
        Functions.printDebug("position = " + this.klinePosition);
        this.requestMode = 0;
        // The kind is set on the view before the reply arrives, so the bars that come back are
        // drawn with the matching period.
        this.klineView.setKind(kind);
        PacketWriter[] packets = new PacketWriter[4];

        packets[0] = new PacketWriter(2944);
        packets[0].setCode(this.stockCode);
        packets[0].setType(kind);
        packets[0].setStart(position);
        // Asks for as many bars as the chart can hold at its current size.
        packets[0].setCount(this.klineView.getMaxSize());

        packets[1] = new PacketWriter(2939);
        // These two blocks use the global pending code rather than stockCode. onResponse
        // overwrites that global with the code the server returns in 2939.
        packets[1].setCode(GlobalState.pendingStockCode);

        packets[2] = new PacketWriter(2940);
        packets[2].setCode(GlobalState.pendingStockCode);

        packets[3] = new PacketWriter(2958);
        packets[3].setCode(this.stockCode);
        packets[3].setType(0);

        // pageId is set to 2100 in setupViews and travels with each packet.
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequestWithDialog(packet, exist);
        return;
    }

    public static void setPreviousScreen(WindowsManager screen) {
        KlineScreen.previousScreen = screen;
    }

    /**
     * Type 0 assumes daily bars at the newest position are already loaded, so it only asks for
     * 2939 and the 2918 block. Any other type clears the chart, forces kind 7 and reloads bars
     * from offset 0 together with 2918. setChartMode picks the type.
     */
    private void sendDDXRequest(int type) {
        this.klineView.setKind(7);
        PacketWriter[] packets;
        if (type == 0) {
            packets = new PacketWriter[2];
            packets[0] = new PacketWriter(2939);
            packets[0].setCode(GlobalState.pendingStockCode);

            packets[1] = new PacketWriter(2918);
            packets[1].setCode(this.stockCode);
            packets[1].setStart(0);
            packets[1].setCount(this.klineView.getMaxSize());
        } else {
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 7;

            packets = new PacketWriter[3];
            packets[0] = new PacketWriter(2944);
            packets[0].setCode(this.stockCode);
            packets[0].setType(this.klineKind);
            packets[0].setStart(0);
            packets[0].setCount(this.klineView.getMaxSize());

            packets[1] = new PacketWriter(2939);
            packets[1].setCode(GlobalState.pendingStockCode);

            packets[2] = new PacketWriter(2918);
            packets[2].setCode(this.stockCode);
            packets[2].setStart(0);
            packets[2].setCount(this.klineView.getMaxSize());
        }
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequestWithDialog(packet, false);
        return;
    }

    /**
     * Same two shapes as sendDDXRequest, but with the 2919 block, which onResponse passes to
     * setDdyData.
     */
    private void sendDDYRequest(int type) {
        this.klineView.setKind(7);
        PacketWriter[] packets;
        if (type == 0) {
            packets = new PacketWriter[2];
            packets[0] = new PacketWriter(2939);
            packets[0].setCode(GlobalState.pendingStockCode);

            packets[1] = new PacketWriter(2919);
            packets[1].setCode(this.stockCode);
            packets[1].setStart(0);
            packets[1].setCount(this.klineView.getMaxSize());
        } else {
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 7;

            packets = new PacketWriter[3];
            packets[0] = new PacketWriter(2944);
            packets[0].setCode(this.stockCode);
            packets[0].setType(this.klineKind);
            packets[0].setStart(0);
            packets[0].setCount(this.klineView.getMaxSize());

            packets[1] = new PacketWriter(2939);
            packets[1].setCode(GlobalState.pendingStockCode);

            packets[2] = new PacketWriter(2919);
            packets[2].setCode(this.stockCode);
            packets[2].setStart(0);
            packets[2].setCount(this.klineView.getMaxSize());
        }
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequestWithDialog(packet, false);
        return;

    }

    /**
     * Same two shapes as sendDDXRequest, with the 2920 block, parsed by setDdzData.
     */
    private void sendDDZRequest(int type) {
        this.klineView.setKind(7);
        PacketWriter[] packets;
        if (type == 0) {
            packets = new PacketWriter[2];
            packets[0] = new PacketWriter(2939);
            packets[0].setCode(GlobalState.pendingStockCode);

            packets[1] = new PacketWriter(2920);
            packets[1].setCode(this.stockCode);
            packets[1].setStart(0);
            packets[1].setCount(this.klineView.getMaxSize());
        } else {
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 7;

            packets = new PacketWriter[3];
            packets[0] = new PacketWriter(2944);
            packets[0].setCode(this.stockCode);
            packets[0].setType(this.klineKind);
            packets[0].setStart(0);
            packets[0].setCount(this.klineView.getMaxSize());

            packets[1] = new PacketWriter(2939);
            packets[1].setCode(GlobalState.pendingStockCode);

            packets[2] = new PacketWriter(2920);
            packets[2].setCode(this.stockCode);
            packets[2].setStart(0);
            packets[2].setCount(this.klineView.getMaxSize());
        }
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequestWithDialog(packet, false);
        return;
    }

    /**
     * Same two shapes as sendDDXRequest, with the 2928 block, parsed by setSuplData.
     */
    private void sendSUPLRequest(int type) {
        this.klineView.setKind(7);
        PacketWriter[] packets;
        if (type == 0) {
            packets = new PacketWriter[2];
            packets[0] = new PacketWriter(2939);
            packets[0].setCode(GlobalState.pendingStockCode);

            packets[1] = new PacketWriter(2928);
            packets[1].setCode(this.stockCode);
            packets[1].setStart(0);
            packets[1].setCount(this.klineView.getMaxSize());
        } else {
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 7;

            packets = new PacketWriter[3];
            packets[0] = new PacketWriter(2944);
            packets[0].setCode(this.stockCode);
            packets[0].setType(this.klineKind);
            packets[0].setStart(0);
            packets[0].setCount(this.klineView.getMaxSize());

            packets[1] = new PacketWriter(2939);
            packets[1].setCode(GlobalState.pendingStockCode);

            packets[2] = new PacketWriter(2928);
            packets[2].setCode(this.stockCode);
            packets[2].setStart(0);
            packets[2].setCount(this.klineView.getMaxSize());
        }
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequestWithDialog(packet, false);
        return;
    }

    /**
     * Same two shapes as sendDDXRequest, with the 2933 block. Type 0 starts at klinePosition
     * instead of 0, but setChartMode only passes 0 when klinePosition is 0, so both start at the
     * newest bar.
     */
    private void sendBSRequest(int type) {
        this.klineView.setKind(7);
        PacketWriter[] packets;
        if (type == 0) {
            packets = new PacketWriter[2];
            packets[0] = new PacketWriter(2939);
            packets[0].setCode(GlobalState.pendingStockCode);
            packets[1] = new PacketWriter(2933);
            packets[1].setCode(this.stockCode);
            packets[1].setStart(this.klinePosition);
            packets[1].setCount(this.klineView.getMaxSize());
        } else {
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 7;

            packets = new PacketWriter[3];
            packets[0] = new PacketWriter(2944);
            packets[0].setCode(this.stockCode);
            packets[0].setType(this.klineKind);
            packets[0].setStart(0);
            packets[0].setCount(this.klineView.getMaxSize());

            packets[1] = new PacketWriter(2939);
            packets[1].setCode(GlobalState.pendingStockCode);

            packets[2] = new PacketWriter(2933);
            packets[2].setCode(this.stockCode);
            packets[2].setStart(0);
            packets[2].setCount(this.klineView.getMaxSize());
        }
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequestWithDialog(packet, false);
        return;
    }

    /**
     * Asks for bars of the current kind from klinePosition, together with the 2958 block for the
     * given rights type. requestMode becomes 1 for type 0 and 2 for type 1; any other type leaves
     * it unchanged. The stored refresh is queued first. onStatusChanged calls this after resetting
     * the position to 0.
     */
    private void sendKlineTypeRequest(int type) {
        queueRequest(this.lastRequest);
        if (type == 0) {
            this.requestMode = 1;
        } else if (type == 1) {
            this.requestMode = 2;
        }
        PacketWriter[] packets = new PacketWriter[2];
        packets[0] = new PacketWriter(2944);
        packets[0].setCode(this.stockCode);
        packets[0].setType(this.klineKind);
        packets[0].setStart(this.klinePosition);
        packets[0].setCount(this.klineView.getMaxSize());
        packets[1] = new PacketWriter(2958);
        packets[1].setCode(this.stockCode);
        packets[1].setType(type);
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequestWithDialog(packet, false);
        return;
    }

    @Override
    public int getPageId() {
        return this.viewMode;
    }

    /**
     * orientation 0 is portrait, because onConfigurationChanged stores the platform value minus
     * one. The panel is hidden in portrait here and shown in landscape; initData may toggle it
     * again in portrait.
     */
    public void showKlineLayout() {
        if (this.orientation == 0) {
            this.menuPanel.setShown(false);
        } else {
            this.menuPanel.setShown(true);
        }
        int[] menuTypes;
        // Same rule for the third menu type as in onResponse.
        if (this.stockType == 1 && (GlobalState.limits >>> 12 & 1L) != 0) {
            menuTypes = new int[] { 4, 3, 2 };
            this.menuPanel.setMenuTypes(menuTypes);
        } else {
            menuTypes = new int[] { 4, 3 };
            this.menuPanel.setMenuTypes(menuTypes);
        }
        // The frame is emptied first so the chart view is never added twice.
        this.chartFrame.removeAllViews();
        this.chartFrame.addView(this.klineView);
    }

    /**
     * Returns the menu type at the panel's selected index, or -1 when there is no panel or no
     * types. An out-of-range index throws, the exception is swallowed, and the result is also -1.
     * For example, types {4, 3} with index 1 give 3, while index 5 gives -1.
     */
    public int getMenuMode() {
        int index = -1;
        if ((this.menuPanel != null) && (this.menuPanel.getMenuTypes() != null)) {
            try {
                index = this.menuPanel.getMenuTypes()[this.menuPanel.getSelectedIndex()];
            } catch (Exception e) {
            }
        }
        return index;
    }

    /**
     * REORDER_TO_FRONT brings the existing minute screen forward instead of stacking a new one.
     * That screen first receives a link back to this one. Without a previous screen, this screen
     * simply closes. klineActive is cleared in both cases.
     */
    public void showMinuteChart() {
        if (previousScreen != null) {
            ((MinuteScreen) previousScreen).setKlineScreen(this);
            Intent intent = new Intent(this, MinuteScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            finish();
        }
        GlobalState.klineActive = false;
    }

    /**
     * A menu panel item is about to be handled: the chart gives up the focus the panel takes.
     */
    public void prepareForMenu() {
        if (this.klineView != null)
            this.klineView.focused = false;
    }

    public void clearMenuFocus() {
        if (this.menuPanel != null) {
            this.menuPanel.setFocused(false);
        }
    }

    /**
     * The destination depends on trade state: the login screen when TradeHelper has no parameter
     * provider, the margin menu when loginType is 1, and the plain trade menu otherwise. Each
     * receives screenId 5500.
     */
    public void openTradeMenu() {
        Bundle extras = new Bundle();
        extras.putInt("screenId", 5500);
        if (!TradeHelper.hasParamProvider()) {
            launchScreenWithBundle(TradeLogin.class, extras);
        } else if (TradeLogin.loginType == 1) {
            launchScreenWithBundle(MarginMenu.class, extras);
        } else {
            launchScreenWithBundle(TradeMenu.class, extras);
        }
        return;
    }

    /**
     * Shows a titled list dialog with three choices.
     */
    public void showRightsMenu() {
        String[] type = { "向前复权", "向后复权", "不复权" };
        showListDialog("复权", type);
    }

    /**
     * Returns the period kind (klineKind), not a chart mode.
     */
    public int getIndicatorMode() {
        return this.klineKind;
    }

    /**
     * Chart modes run 0..8 for setChartMode ids 5..13 and 9..13 for ids 0..4. The web views set
     * 100.
     */
    public int getChartMode() {
        return this.klineView.getMode();
    }

    /**
     * Reads the pending stock into local fields, inflates the layout and finds each view, builds
     * the progress strip and menu panel from the global rects, and then shows the chart. The rects
     * must already exist, which onPreCreate ensures.
     */
    @Override
    public void setupViews() {
        // Carried by every RequestPacket this screen sends.
        this.pageId = 2100;
        this.stockCode = GlobalState.pendingStockCode;
        this.stockNameText = GlobalState.pendingStockName;
        setContentView(ResourceIds.LayoutIds.klineScreen);
        setFatherLayout((RelativeLayout) findViewById(ResourceIds.StringIds.klineRoot));
        this.chartFrame = ((FrameLayout) findViewById(ResourceIds.StringIds.klineChartFrame));
        this.menuBarFrame = ((FrameLayout) findViewById(ResourceIds.StringIds.klineMenuBarFrame));
        // Built before any reply, so stockMarket is still its initial 0 here. onResponse passes
        // the real market once 2939 arrives.
        this.menuBarView = new MenuBarView(this, 1, this.stockMarket);
        this.bottomFrame = ((LXBottomFrame) findViewById(ResourceIds.StringIds.klineBottomFrame));
        this.taskBar = ((TaskBar) findViewById(ResourceIds.StringIds.klineTaskBar));
        this.taskBar.setLeftId(3);
        this.taskBar.setRightId(5);
        this.menuContainer = ((LinearLayout) findViewById(ResourceIds.StringIds.klineMenuContainer));
        this.menuFrame = ((FrameLayout) findViewById(ResourceIds.StringIds.klineMenuFrame));
        this.menuGallery = ((Gallery) findViewById(ResourceIds.StringIds.klineGallery));
        this.webView = ((WebView) findViewById(ResourceIds.StringIds.klineWebView));
        this.progressView = new ProgressBarView(this);
        // A strip 6 pixels tall across the top of webRect, which shows page loading progress.
        this.progressView.setRect(new ScreenRect(GlobalState.webRect.left,
                GlobalState.webRect.top, GlobalState.webRect.width, 6));
        ((FrameLayout) findViewById(ResourceIds.StringIds.klineProgressFrame))
                .addView(this.progressView);
        int[] menuTypes;
        // Until the first reply, stockType is 0, so this first layout always has two entries.
        // onResponse adds the third one later when its rule holds.
        if ((this.stockType == 1) && ((GlobalState.limits >>> 12 & 1L) != 0))
            menuTypes = new int[] { 4, 3, 2 };
        else {
            menuTypes = new int[] { 4, 3 };
        }

        this.menuPanel = new MenuPanel(this, menuTypes, this.stockMarket);
        this.menuPanel.bindViews(this.menuContainer, this.menuFrame,
                this.menuGallery);
        this.menuPanel.attach(GlobalState.menuPanelRect);
        this.selectedMenuIndex = 5;
        this.menuPanel.setSelectedIndex(this.selectedMenuIndex);
        // In landscape the menu bar is dropped and the bars around the chart are hidden, giving
        // the chart more room.
        if (this.orientation != 0) {
            this.menuBarView = null;
            this.menuBarFrame.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
            this.bottomFrame.setVisibility(View.INVISIBLE);
        } else {
            this.mainIndex = 1;
            this.menuBarView.setMainIndex(this.mainIndex);
            this.menuBarView.setMainFocus(true);
            this.menuBarFrame.addView(this.menuBarView);
        }

        // Creates the chart view and sends the first full load, using klineKind 7 and position 0.
        switchView(0);
    }

    /**
     * Left empty. The menu key goes through showPopupWindow instead, as onKeyDown shows.
     */
    @Override
    public void handleMenuItem(int id) {

    }

    @Override
    public void buildMenu(Menu menu) {

    }

    /**
     * The y value has the content's top in the window (contentTop) removed, as in onTouchEvent.
     */
    @Override
    public void onGestureEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY() - GlobalState.contentTop;
        Functions.printDebug("LongPressControl");
        if (this.viewMode != 0) {

        }
        if (this.menuBarView != null)
            this.menuBarView.onTouchScroll(x, y);
        // Stored so that initData can keep scrolling while the finger rests on an arrow button.
        this.touchX = x;
        this.touchY = y;
    }

    @Override
    public void onResponse(Response response) {
        try {
            // Header block layout: code, name, kind byte, flag byte, an unsigned short that is
            // skipped, then five ints.
            byte[] b = response.getBytes(2939);
            int price;
            int uplimit;
            if (b != null) {
                String saveName = GlobalState.pendingStockName;
                PacketReader reader = new PacketReader(b);
                // The server's code and name replace the pending globals, so later 2939 and 2940
                // requests and the trade screens use them.
                GlobalState.pendingStockCode = reader.readString();
                GlobalState.pendingStockName = reader.readString();
                this.inFreeStockList = Functions.containsFreeStock(GlobalState.pendingStockCode);
                // The left id is only changed when it differs, so an unchanged task bar is not
                // touched on every reply.
                if ((this.inFreeStockList) && (this.taskBar.getLeftId() != 4))
                    this.taskBar.setLeftId(4);
                else if ((!this.inFreeStockList)
                        && (this.taskBar.getLeftId() != 3))
                    this.taskBar.setLeftId(3);
                this.stockKind = reader.readByte();
                this.reqFlag = reader.readByte();
                reader.readUnsignedShort();
                // Only the first int goes to setClose and the fourth goes to setTotalVol. The
                // others are read to keep the reader in step.
                int openPrice = reader.readInt();
                int close = reader.readInt();
                int dq = reader.readInt();
                int volume = reader.readInt();
                int vola = reader.readInt();
                this.klineView.setClose(openPrice);
                // Re-derives the market from the returned code before the menu bar is updated with
                // it.
                setStockMarket(GlobalState.pendingStockCode);
                this.stockType = this.stockKind;
                int[] menuTypes;
                // A third menu type is added only for stockType 1 when bit 12 of limits is
                // set. For example, flags 0x1000 give {4, 3, 2}, and 0x0800 gives {4, 3}. The
                // panel is laid out again only when the length actually changes, which avoids a
                // relayout on every response.
                if ((this.stockType == 1) && ((GlobalState.limits >>> 12 & 1L) != 0)) {
                    if (this.menuPanel.getMenuTypes().length != 3) {
                        menuTypes = new int[] { 4, 3, 2 };
                        this.menuPanel.setMenuTypes(menuTypes);
                        this.menuPanel.layout();
                    }
                } else if (this.menuPanel.getMenuTypes().length != 2) {
                    menuTypes = new int[] { 4, 3 };
                    this.menuPanel.setMenuTypes(menuTypes);
                    this.menuPanel.layout();
                }
                // Types 7, 8 and 17 get menu bar type 4, the same types that get the fund popup
                // and the fund page set elsewhere.
                if (((this.stockType == 7) || (this.stockType == 8) || (this.stockType == 17))
                        && (this.menuBarView != null))
                    this.menuBarView.setMenuType(4);
                if (this.menuBarView != null) {
                    this.menuBarView.setStockType(this.stockKind);
                    this.menuBarView.setStockMarket(this.stockMarket);
                }
                this.klineView.setTotalVol(volume);
                this.klineView.setStockType(this.stockType);
            }

            // Quote block layout: a byte, the price, an int, then two ints that become the chart's
            // high and low.
            b = response.getBytes(2940);
            if (b != null) {
                PacketReader reader = new PacketReader(b);
                int t1 = reader.readByte();
                price = reader.readInt();
                uplimit = reader.readInt();
                int vbuy = reader.readInt();
                int vsell = reader.readInt();
                this.klineView.setPrice(price);
                this.klineView.setHighLow(vbuy, vsell);
            }

            // Rights table layout: an unsigned short count, then that many triples (one unsigned
            // int, two signed ints). For example, a count of 2 reads six ints, and a count of 0
            // gives three empty arrays.
            b = response.getBytes(2958);
            if (b != null) {
                PacketReader reader = new PacketReader(b);
                uplimit = reader.readUnsignedShort();
                int[] dprice = new int[uplimit];
                int[] dvol = new int[uplimit];
                int[] ddelta = new int[uplimit];
                for (int i = 0; i < uplimit; i++) {
                    dprice[i] = reader.readInt();
                    dvol[i] = reader.readSignedInt();
                    ddelta[i] = reader.readSignedInt();
                }
                this.klineView.setRightsData(dprice, dvol, ddelta);
            }

            // Each bar reply also sends the one-bar refresh. The refresh's own reply carries a
            // 2944 block too, so the refresh keeps chaining from reply to reply.
            b = response.getBytes(2944);
            if (b != null) {
                this.klineView.setKlineData(b, this.reqFlag, this.requestMode);
                this.klineView.setStockInfo(this.stockCode, this.stockNameText);
                requestKlineData(this.klineKind);
            }

            // The indicator blocks are each parsed with the same reqFlag taken from the header.
            b = response.getBytes(2918);
            if (b != null) {
                this.klineView.setDdxData(b, this.reqFlag);
            }
            b = response.getBytes(2919);
            if (b != null) {
                this.klineView.setDdyData(b, this.reqFlag);
            }
            b = response.getBytes(2920);
            if (b != null) {
                this.klineView.setDdzData(b, this.reqFlag);
            }
            b = response.getBytes(2928);
            if (b != null) {
                this.klineView.setSuplData(b, this.reqFlag);
            }
            b = response.getBytes(2933);
            if (b != null) {
                this.klineView.setBsData(b, this.reqFlag);
            }

            // A pending chart reset is cleared once a reply has been processed.
            if (this.klineView.resetRequested)
                this.klineView.resetRequested = false;
        } catch (Exception exception) {
            setTouchEnabled(false);
        }
    }

    @Override
    public void onError(Exception ex) {

    }

    @Override
    public void onStatusChanged(String topic, int status) {
        switch (status) {
        case 0:
            if (this.requestMode != 1) {
                this.klinePosition = 0;
                this.klineView.clearData();
                sendKlineTypeRequest(0);
            }
            break;
        case 1:
            if (this.requestMode != 2) {
                this.klinePosition = 0;
                this.klineView.clearData();
                sendKlineTypeRequest(1);
            }
            break;
        case 2:
            if (this.requestMode != 0) {
                this.klinePosition = 0;
                this.requestMode = 0;
                this.klineView.clearData();
                // A full load rather than sendKlineTypeRequest, so the 2939 and 2940 blocks come
                // back too.
                sendKlineRequest(this.klineKind, this.klinePosition, true);
            }
            break;
        }
    }

    /**
     * Sets the chart's isReadingData flag. onResponse sets it to false when parsing throws.
     */
    public void setTouchEnabled(boolean mode) {
        if (this.klineView != null)
            this.klineView.isReadingData = mode;
    }

    @Override
    public void initData() {
        if (this.menuBarView != null)
            this.menuBarView.postInvalidate();
        if (this.klineView != null)
            this.klineView.postInvalidate();
        if (this.progressView != null)
            this.progressView.postInvalidate();
        if ((this.touchX > 0) && (this.touchY > 0)) {
            if (this.klineView.leftButton.isVisibleIn(this.touchX, this.touchY))
                this.klineView.scroll(6);
            else if (this.klineView.rightButton.isVisibleIn(this.touchX, this.touchY)) {
                this.klineView.scroll(5);
            }
        }
        // The else below pairs with the inner if, so the panel is shown whenever the chart has no
        // delay or no chart exists.
        if ((this.orientation == 0) && (this.viewMode == 0))
            if ((this.klineView != null)
                    && (this.klineView.getDelayTime() > 0)) {
                if (this.menuPanel.isShown())
                    this.menuPanel.setShown(false);
            } else if (!this.menuPanel.isShown())
                this.menuPanel.setShown(true);
    }

    @Override
    public void releaseResources() {
        previousScreen = null;
        this.klineView.releaseImage();
    }

    @Override
    public void onPageChanged(int pageIndex) {
        if (this.lastCode == 2) {
            if (TradeLogin.loginType == 1) {
                // Margin items 0 to 5 all open MarEntrust and differ only in margin_trading_mark
                // (101, 102, 301, 304, 305, 302). Item 6 opens the query screen with mark 401, and
                // item 7 opens the margin menu.
                switch (pageIndex) {
                case 0:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("margin_trading_mark", 101);
                    bundle.putString("scode",
                            GlobalState.pendingStockCode.substring(2));
                    launchScreenWithBundle(MarEntrust.class, bundle);
                }
                    break;
                case 1:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("margin_trading_mark", 102);
                    bundle.putString("scode",
                            GlobalState.pendingStockCode.substring(2));
                    launchScreenWithBundle(MarEntrust.class, bundle);
                    break;
                }
                case 2:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("margin_trading_mark", 301);
                    bundle.putString("scode",
                            GlobalState.pendingStockCode.substring(2));
                    launchScreenWithBundle(MarEntrust.class, bundle);
                }
                    break;
                case 3:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("margin_trading_mark", 304);
                    bundle.putString("scode",
                            GlobalState.pendingStockCode.substring(2));
                    launchScreenWithBundle(MarEntrust.class, bundle);
                }
                    break;
                case 4:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("margin_trading_mark", 305);
                    bundle.putString("scode",
                            GlobalState.pendingStockCode.substring(2));
                    launchScreenWithBundle(MarEntrust.class, bundle);
                }
                    break;
                case 5:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("margin_trading_mark", 302);
                    bundle.putString("scode",
                            GlobalState.pendingStockCode.substring(2));
                    launchScreenWithBundle(MarEntrust.class, bundle);
                }
                    break;
                case 6:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("margin_trading_mark", 401);
                    launchScreenWithBundle(MarginQuirys.class, bundle);
                }
                    break;
                case 7:
                    launchScreen(MarginMenu.class);
                    break;
                }

            } else {
                // Buy and sell (screenId 0 and 1) and cancel only open when TradeHelper has a
                // parameter provider. Item 3 always opens the trade menu.
                switch (pageIndex) {
                case 0:
                    if (TradeHelper.hasParamProvider()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        bundle.putString("scode",
                                GlobalState.pendingStockCode.substring(2));
                        launchScreenWithBundle(EntrustNew.class, bundle);
                    }
                    break;
                case 1:
                    if (TradeHelper.hasParamProvider()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 1);
                        bundle.putString("scode",
                                GlobalState.pendingStockCode.substring(2));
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

                }
            }
        } else if ((this.stockType == 7) || (this.stockType == 8)
                || (this.stockType == 17)) {
            // For the fund types, item 0 sets the minute screen to mode 4 and closes this one,
            // item 1 shows the first web view, and item 2 opens the watch list.
            switch (pageIndex) {
            case 0:
                if (previousScreen != null) {
                    ((MinuteScreen) previousScreen).setScreenMode(4);
                    finish();
                }
                break;
            case 1:
                switchView(1);
                break;
            case 2:
                // Pages 2000 and 1100 are finished before the list screen opens, and this screen
                // closes after it.
                finishPageById(2000);
                finishPageById(1100);
                launchScreen(StockMineListScreen.class);
                finish();
                break;
            }
        } else if (this.stockType == 3) {
            switch (pageIndex) {
            case 0:
            {
                Bundle basicDataBundle = new Bundle();
                basicDataBundle.putInt("screenId", 2030);
                launchScreenWithBundle(StockDetailScreen.class, basicDataBundle);
            }
                break;
            case 1:
                Functions.openBrowserUrl(this, null, "http://news.example/wap/html/1/market/zbxw/1.html", null);
                break;
            case 2:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("stockinfo", 2200);
                    launchScreenWithBundle(StockInfoScreen.class, bundle);
                }
                break;
            case 3:
                finishPageById(2000);
                finishPageById(1100);
                launchScreen(StockMineListScreen.class);
                finish();
                break;
            }
        } else if ((GlobalState.pendingStockCode.startsWith("HK"))
                || (GlobalState.pendingStockCode.startsWith("IX"))) {
            // HK and IX codes have no popup actions.
            return;
        } else if (this.stockType == 0) {
            switch (pageIndex) {
            case 0:
            {
                Bundle basicDataBundle = new Bundle();
                basicDataBundle.putInt("screenId", 2040);
                launchScreenWithBundle(StockDetailScreen.class, basicDataBundle);
            }
                break;
            case 1:
                finishPageById(2000);
                finishPageById(1100);
                launchScreen(StockMineListScreen.class);
                finish();
                break;
            }
        } else {
            // Indices follow the seven entries of fullMenuLabels: detail screen 2030, web view,
            // interest level type 6, a news page, stock info 2200, the rights dialog, and the
            // watch list.
            switch (pageIndex) {
            case 0:
            {
                Bundle basicDataBundle = new Bundle();
                basicDataBundle.putInt("screenId", 2030);
                launchScreenWithBundle(StockDetailScreen.class, basicDataBundle);
            }
                break;
            case 1:
                switchView(1);
                break;
            case 2:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 6);
                    launchScreenWithBundle(InterestLevelScreen.class, bundle);
                    InterestLevelScreen.setParentScreen(this);
                }
                break;
            case 3:
                Functions.openBrowserUrl(this,null,"http://news.example/wap/html/1/market/zbxw/1.html",
                        null);
                break;
            case 4:
            {
                Bundle bundle = new Bundle();
                bundle.putInt("stockinfo", 2200);
                launchScreenWithBundle(StockInfoScreen.class, bundle);
            }
                break;
            case 5:
                showRightsMenu();
                break;
            case 6:
                finishPageById(2000);
                finishPageById(1100);
                launchScreen(StockMineListScreen.class);
                finish();
                break;
            }

        }
    }

    @Override
    public void showPopupWindow() {

        // These defaults are overwritten by every branch that reaches setPopupAdapter.
        int gridColumns = 3;
        int menuCount = 2;
        if (this.lastCode == 2) {
            if (TradeLogin.loginType == 1) {

                this.popupMenu = new PopupMenu(this, this.stockType,
                        marginMenuIds, this.marginMenuLabels);
                gridColumns = 4;
                menuCount = 2;
                setGridColumns(gridColumns);
            } else {
                this.popupMenu = new PopupMenu(this, this.stockType,
                        tradeMenuIds, this.tradeMenuLabels);
                gridColumns = 4;
                menuCount = 1;
                setGridColumns(gridColumns);
            }
        }

        else if ((this.stockType == 7) || (this.stockType == 8)
                || (this.stockType == 17)) {
            gridColumns = 2;
            this.popupMenu = new PopupMenu(this, this.stockType, fundMenuIds,
                    this.fundMenuLabels);
            menuCount = 1;
            setGridColumns(gridColumns);
        } else if (this.stockType == 6)
            return;
        else if (this.stockType == 3) {
            gridColumns = 3;
            this.popupMenu = new PopupMenu(this, this.stockType, hkMenuIds,
                    this.hkMenuLabels);
            menuCount = 1;
            setGridColumns(gridColumns);
        } else if ((GlobalState.pendingStockCode.startsWith("HK"))
                || (GlobalState.pendingStockCode.startsWith("IX")))
            return;
        else if (this.stockType == 0) {
            this.popupMenu = new PopupMenu(this, this.stockType, indexMenuIds,
                    this.indexMenuLabels);
            gridColumns = 1;
            menuCount = 1;
            setGridColumns(gridColumns);
        } else {
            this.popupMenu = new PopupMenu(this, this.stockType, fullMenuIds,
                    this.fullMenuLabels);
            gridColumns = 3;
            menuCount = 2;
            setGridColumns(gridColumns);
        }
        // Height is 79 per row. For example, the full menu has menuCount 2, which gives 158 pixels
        // across the whole screen width.
        setPopupAdapter(GlobalState.screenWidth, 79 * menuCount, this.popupMenu);
        super.showPopupWindow();
    }

    /**
     * Each label array pairs by position with the icon id array after it: full 7, index 2, fund 3,
     * trade 4, margin 8, hk 4.
     */
    String[] fullMenuLabels = { "盘口信息", "F10", "关注度", "专家直播", "实时解盘",
            "除权", "我的自选" };
    Integer[] fullMenuIds = { ResourceIds.DrawableIds.menuQuote,
            ResourceIds.DrawableIds.menuF10, ResourceIds.DrawableIds.menuAttention,
            ResourceIds.DrawableIds.menuExpertLive, ResourceIds.DrawableIds.menuLiveComment,
            ResourceIds.DrawableIds.menuExRights, ResourceIds.DrawableIds.menuMyStocks };
    String[] indexMenuLabels = { "大盘报价", "我的自选" };
    Integer[] indexMenuIds = { ResourceIds.DrawableIds.menuQuote,
            ResourceIds.DrawableIds.menuMyStocks };
    String[] fundMenuLabels = { "标的股", "F10", "我的自选" };
    Integer[] fundMenuIds = { ResourceIds.DrawableIds.menuUnderlying,
            ResourceIds.DrawableIds.menuF10, ResourceIds.DrawableIds.menuMyStocks };
    String[] tradeMenuLabels = { "委托买入", "委托卖出", "撤单", "更多" };
    Integer[] tradeMenuIds = { ResourceIds.DrawableIds.menuEntrustBuy,
            ResourceIds.DrawableIds.menuEntrustSell, ResourceIds.DrawableIds.menuCancelOrder,
            ResourceIds.DrawableIds.menuTradeMore };

    String[] marginMenuLabels = { "普通买入", "普通卖出", "融资买入", "融券卖出", "买券还券",
            "卖券还款", "撤单", "更多" };
    Integer[] marginMenuIds = { ResourceIds.DrawableIds.menuNormalBuy,
            ResourceIds.DrawableIds.menuNormalSell, ResourceIds.DrawableIds.menuFinanceBuy,
            ResourceIds.DrawableIds.menuShortSell, ResourceIds.DrawableIds.menuBuyToReturn,
            ResourceIds.DrawableIds.menuSellToRepay, ResourceIds.DrawableIds.menuMarginCancel,
            ResourceIds.DrawableIds.menuMarginMore };

    String[] hkMenuLabels = { "盘口信息", "专家直播", "实时解盘", "我的自选" };
    Integer[] hkMenuIds = { ResourceIds.DrawableIds.menuQuote,
            ResourceIds.DrawableIds.menuExpertLive, ResourceIds.DrawableIds.menuLiveComment,
            ResourceIds.DrawableIds.menuMyStocks };

    @Override
    public void onItemSelected2(int id) {
        this.lastCode = id;
        if (this.lastCode == 2) {
            if ((this.stockType == 0) || (this.stockType == 3)
                    || (this.stockType == 6))
                openTradeMenu();
            else if ((this.stockType == 7) || (this.stockType == 8)
                    || (this.stockType == 17)) {
                openTradeMenu();
            } else if (!TradeHelper.hasParamProvider()) {
                openTradeMenu();
            } else {
                if (GlobalState.pendingStockCode.startsWith("HK")) {
                    openTradeMenu();
                } else {
                    showPopupWindow();
                }
            }
        } else {
            showPopupWindow();
        }
    }

    /**
     * Maps the first two characters of the code to a market number: SH 0, SZ and FE 1, SC, DC and
     * ZC 3, SF 4, SG 5, anything else 6. No prefix gives 2. A null code or one shorter than two
     * characters throws, the exception is swallowed, and stockMarket keeps its old value.
     */
    public void setStockMarket(String id) {
        try {
            String type = id.substring(0, 2);
            if (type.equals("SH"))
                this.stockMarket = 0;
            else if (type.equals("SZ"))
                this.stockMarket = 1;
            else if (type.equals("FE"))
                this.stockMarket = 1;
            else if ((type.equals("SC") || type.equals("DC") || type
                    .equals("ZC")))
                this.stockMarket = 3;
            else if (type.equals("SF"))
                this.stockMarket = 4;
            else if (type.equals("SG"))
                this.stockMarket = 5;
            else
                this.stockMarket = 6;
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPreCreate() {
        if (GlobalState.infoBarHeight == 0)
            GlobalState.infoBarHeight = (4 + (int) (PriceFormat.fontHeight * GlobalState.scale));
        // This is the vertical space left below the title bar after the bottom bar, the bottom
        // frame and the menu panel's 30% share. For example, with screenHeight 800, title 50,
        // bottomBar 60, bottom frame 48, titleOffset 0 and unitSide 100, it is
        // 800 − 50 − 60 − 48 + 0 − 30 = 612.
        int tmp1 = GlobalState.screenHeight - GlobalState.titleBarBitmap.getHeight()
                - GlobalState.bottomBarHeight - GlobalState.bottomFrameHeight + GlobalState.titleOffset
                - GlobalState.unitSide * 30 / 100;
        // In portrait the chart sits below the title bar, and the menu panel starts chartGap above
        // the chart's bottom edge. Continuing the example above with chartGap 4 and infoBarHeight
        // 20, the chart is at top 50 with height 596, and the panel is at top 642 with height 30.
        if (this.orientation == 0) {
            GlobalState.klineRect = new ScreenRect(0,
                    GlobalState.titleBarBitmap.getHeight(), GlobalState.screenWidth,
                    PriceFormat.chartGap + tmp1 - GlobalState.infoBarHeight);

            GlobalState.webRect = new ScreenRect(0,
                    GlobalState.titleBarBitmap.getHeight() + GlobalState.webTopGap,
                    GlobalState.screenWidth, tmp1 - GlobalState.webTopGap);

            GlobalState.menuPanelRect = new ScreenRect(0,
                    GlobalState.klineRect.getTop() + GlobalState.klineRect.getHeight() - PriceFormat.chartGap,
                    GlobalState.screenWidth,
                    GlobalState.unitSide * 30 / 100);
        } else {
            // In landscape the chart starts at 0 and the panel sits directly below it. For
            // example, with screenHeight 480, unitSide 100 and titleOffset 0, the chart is 450
            // tall and the panel fills 450 to 480. The web rect covers the full height.
            GlobalState.klineRect = new ScreenRect(0, 0, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.unitSide * 30 / 100
                            + GlobalState.titleOffset);
            GlobalState.webRect = new ScreenRect(0, 0, GlobalState.screenWidth,
                    GlobalState.screenHeight + GlobalState.titleOffset);
            GlobalState.menuPanelRect = new ScreenRect(0, GlobalState.klineRect.getTop()
                    + GlobalState.klineRect.getHeight(), GlobalState.screenWidth,
                    GlobalState.unitSide * 30 / 100);
        }
    }

    @Override
    public void onPreLoad() {
        GlobalState.riseArrowBitmap = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.pointer, GlobalState.mediumIconSize,
                GlobalState.mediumIconSize);
        GlobalState.fallArrowBitmap = DrawUtil.rotateBitmap(GlobalState.riseArrowBitmap, 180);
        GlobalState.buyPointBitmap = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.marker, GlobalState.mediumIconSize,
                GlobalState.mediumIconSize);
        GlobalState.sellPointBitmap = DrawUtil.rotateBitmap(GlobalState.buyPointBitmap, 180);
        GlobalState.leftArrowBitmap = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.button,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.rightArrowBitmap = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.buttonAlt,
                GlobalState.smallIconSize, GlobalState.smallIconSize);
        GlobalState.prevStockBitmap = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.toggle, GlobalState.mediumIconSize,
                GlobalState.mediumIconSize);
        GlobalState.nextStockBitmap = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.toggleAlt, GlobalState.mediumIconSize,
                GlobalState.mediumIconSize);

        // Slots 11 to 17 of the shared icon array.
        GlobalState.iconBitmaps[11] = DrawUtil.loadScaledBitmap(this.getResources(),
                ResourceIds.DrawableIds.toolIcon11, GlobalState.iconSize,
                GlobalState.iconSize);
        GlobalState.iconBitmaps[12] = DrawUtil.loadScaledBitmap(this.getResources(),
                ResourceIds.DrawableIds.toolIcon12, GlobalState.iconSize,
                GlobalState.iconSize);
        GlobalState.iconBitmaps[13] = DrawUtil.loadScaledBitmap(this.getResources(),
                ResourceIds.DrawableIds.toolIcon13, GlobalState.iconSize,
                GlobalState.iconSize);
        GlobalState.iconBitmaps[14] = DrawUtil.loadScaledBitmap(this.getResources(),
                ResourceIds.DrawableIds.toolIcon14, GlobalState.iconSize,
                GlobalState.iconSize);
        GlobalState.iconBitmaps[15] = DrawUtil.loadScaledBitmap(this.getResources(),
                ResourceIds.DrawableIds.toolIcon15, GlobalState.iconSize,
                GlobalState.iconSize);
        GlobalState.iconBitmaps[16] = DrawUtil.loadScaledBitmap(this.getResources(),
                ResourceIds.DrawableIds.toolIcon16, GlobalState.iconSize,
                GlobalState.iconSize);
        GlobalState.iconBitmaps[17] = DrawUtil.loadScaledBitmap(this.getResources(),
                ResourceIds.DrawableIds.toolIcon17, GlobalState.iconSize,
                GlobalState.iconSize);

        GlobalState.titleBarBitmap = DrawUtil.loadScaledBitmap(
                getResources(),
                ResourceIds.DrawableIds.titleBar, GlobalState.titleBarWidth,
                GlobalState.mediumIconSize);
        GlobalState.titleBarBitmapAlt = DrawUtil.loadScaledBitmap(
                getResources(),
                ResourceIds.DrawableIds.titleBarAlt, GlobalState.titleBarWidth,
                GlobalState.mediumIconSize);

        if (GlobalState.headerBackground == null) {
            GlobalState.headerBackground = DrawUtil.loadDrawable(getResources(),
                    ResourceIds.DrawableIds.panelBackground);
        }
        if (GlobalState.flatBackground == null) {
            GlobalState.flatBackground = DrawUtil.loadDrawable(getResources(),
                    ResourceIds.DrawableIds.panelBackgroundPressed);
        }
        if (GlobalState.fallBackground == null) {
            GlobalState.fallBackground = DrawUtil.loadDrawable(getResources(),
                    ResourceIds.DrawableIds.panelBorder);
        }
        if (GlobalState.riseBackground == null) {
            GlobalState.riseBackground = DrawUtil.loadDrawable(getResources(),
                    ResourceIds.DrawableIds.panelBorderPressed);
        }
    }

    @Override
    public void onSwipeUp() {
        if (this.klineView != null)
            this.klineView.zoomIn();
    }

    @Override
    public void onSwipeDown() {
        if (this.klineView != null)
            this.klineView.zoomOut();
    }

    /**
     * Builds the periodic refresh: only the newest bar (start 0, count 1) plus the 2940 quote
     * block. It is sent without a dialog and stored as lastRequest, so the base class can
     * resend it.
     */
    public void requestKlineData(int kind) {
        PacketWriter[] packets = new PacketWriter[2];
        packets[0] = new PacketWriter(2944);
        packets[0].setCode(this.stockCode);
        packets[0].setType(kind);
        packets[0].setStart(0);
        packets[0].setCount(1);
        packets[1] = new PacketWriter(2940);
        packets[1].setCode(GlobalState.pendingStockCode);
        RequestPacket packet = new RequestPacket(packets, this.pageId);
        sendRequest(packet);
        // Replaced on every call, so queueRequest always receives the newest refresh.
        this.lastRequest = packet;
    }

    /**
     * Mode 0 reuses the chart view, or builds a new one and sends a full load when none exists or
     * its image was released. Modes 1 and 2 choose a news page for the stock type and queue the
     * stored refresh. In portrait they show the page in the embedded WebView; in landscape they
     * open it in an external browser. viewMode is set first in every case.
     */
    public void switchView(int type) {
        this.viewMode = type;
        String url;
        switch (type) {
        case 0:
            if ((this.klineView == null) || (this.klineView.isReleased())) {
                this.klineView = new KlineView(this);
                this.klineView.setRect(GlobalState.klineRect);
                this.klineView.setStockInfo(this.stockCode, this.stockNameText);
                sendKlineRequest(this.klineKind, this.klinePosition, true);
            } else {
                // A reused chart only takes the current rect, and no new request is sent.
                this.klineView.setRect(GlobalState.klineRect);
            }
            // The chart takes key focus, and the web view and its progress strip are hidden and
            // stopped.
            this.klineView.focused = true;
            this.webView.setVisibility(View.INVISIBLE);
            this.progressView.stop();
            showKlineLayout();
            break;
        case 1:
        {
            if (this.lastRequest != null)
                queueRequest(this.lastRequest);
            // The upper-cased code is only used in the fund page path.
            String code = GlobalState.pendingStockCode.toUpperCase();
            if ((this.stockType != 7) && (this.stockType != 8)
                    && (this.stockType != 17)) {
                if (this.stockType == 0) {
                    this.newsUrl = URL_SOUTH_MARKET_NEWS;
                } else if (GlobalState.newsStyle == 0) {
                    this.newsUrl = "http://news.example/wap/news/stock/"
                            + GlobalState.pendingStockCode.substring(0, 2) + "/"
                            + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length()) + "/trader-index.html";
                } else {
                    this.newsUrl = "http://news.example/wap/html/1/stock/"
                            + GlobalState.pendingStockCode.substring(0, 2)
                            + "/"
                            + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length()) + "/index.html";
                }
            } else {
                this.newsUrl = ("http://news.example/wap/html/1/spsc/"
                        + code + "/1.html");
            }
            // The chart is set to mode 100 and put back into the emptied frame after the web
            // controller is set up. The panel stays hidden while the page is shown.
            if (this.orientation == 0) {
                this.chartFrame.removeAllViews();
                if (this.klineView != null) {
                    this.klineView.setRect(GlobalState.klineRect);
                    this.klineView.setMode(100);
                }
                if (this.menuPanel != null)
                    this.menuPanel.setShown(false);
                this.webView.setVisibility(View.VISIBLE);
                this.progressView.start();
                this.webController = new WebViewController(this,
                        this.webView, this.progressView, this.newsUrl);
                this.webController.applyLayout(GlobalState.webRect);
                this.chartFrame.addView(this.klineView);
            } else {
                Functions.openBrowserUrl(this, null, newsUrl, null);
            }
            break;
        }
        case 2:
            if (this.lastRequest != null)
                queueRequest(this.lastRequest);
            // Tests stockKind, which onResponse copies into stockType, so the fund check agrees
            // with the one in case 1.
            if ((this.stockKind != 7) && (this.stockKind != 8)
                    && (this.stockKind != 17))
            {
                if (this.stockType == 0) {
                    this.newsUrl = URL_SOUTH_MARKET_NEWS;
                } else {
                    this.newsUrl = "http://news.example/wap/news/stock/"
                            + GlobalState.pendingStockCode.substring(0, 2)
                            + "/"
                            + GlobalState.pendingStockCode.substring(2,
                                    GlobalState.pendingStockCode.length())
                            + "/index_gaoduan_qs.html";
                }
            } else {
                this.newsUrl = ("http://news.example/wap/html/1//market/indexqhtouch.html");
            }
            url = this.newsUrl;
            if (this.orientation == 0) {
                if (this.klineView != null) {
                    this.klineView.setRect(GlobalState.klineRect);
                    this.klineView.setMode(100);
                }
                this.chartFrame.removeAllViews();
                if (this.menuPanel != null)
                    this.menuPanel.setShown(false);
                {
                    this.webView.setVisibility(View.VISIBLE);
                    this.progressView.start();
                    this.webController = new WebViewController(this,
                            this.webView, this.progressView, url);
                    this.webController.applyLayout(GlobalState.webRect);
                }
                this.chartFrame.addView(this.klineView);
            } else {
                Functions.openBrowserUrl(this, null, newsUrl, null);

            }
            break;
        }
    }

    /**
     * Cycles through the global code list: type 0 moves forward and any other value moves back,
     * wrapping around at both ends. Adding the length before taking the remainder keeps it
     * non-negative. For example, with length 5, back from index 0 gives (0 + 5 − 1) % 5 = 4, and
     * forward from 4 gives 0. A null or empty list does nothing.
     */
    public void switchStock(int type) {
        if ((GlobalState.stockCodes == null) || (GlobalState.stockCodes.length == 0))
            return;
        if (type == 0) {
            GlobalState.stockIndex = ((GlobalState.stockIndex + 1) % GlobalState.stockCodes.length);
        } else {
            GlobalState.stockIndex = ((GlobalState.stockIndex + GlobalState.stockCodes.length - 1)
                    % GlobalState.stockCodes.length);
        }

        GlobalState.pendingStockCode = GlobalState.stockCodes[GlobalState.stockIndex];
        // The name is cleared, and the next 2939 reply fills it in.
        GlobalState.pendingStockName = "";
        if (previousScreen != null)
            previousScreen.finish();
        // A new instance is launched for the new code, and both this screen and the previous one
        // are closed.
        launchScreen(KlineScreen.class);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.orientation = configuration.orientation - 1;
        Functions.printDebug("orientation = " + this.orientation);
        updateScreenMetrics();
        onPreLoad();
        onPreCreate();
        resetLayout();
        // Portrait: the bars hidden in landscape are shown again, and a fresh menu bar is built
        // with the known stock type and market.
        if (configuration.orientation == 1) {
            dismissPopup();
            this.menuBarFrame.setVisibility(View.VISIBLE);
            this.taskBar.setVisibility(View.VISIBLE);
            this.bottomFrame.setVisibility(View.VISIBLE);
            this.menuBarFrame.removeAllViews();
            this.taskBar.setRightId(5);
            if ((this.inFreeStockList) && (this.taskBar.getLeftId() != 4))
                this.taskBar.setLeftId(4);
            else if ((!this.inFreeStockList)
                    && (this.taskBar.getLeftId() != 3))
                this.taskBar.setLeftId(3);
            this.menuBarView = new MenuBarView(this, 1, this.stockMarket);
            this.mainIndex = 1;
            this.menuBarView.setMainIndex(this.mainIndex);
            this.menuBarView.setMainFocus(true);
            if ((this.stockType == 7) || (this.stockType == 8) || (this.stockType == 17))
                this.menuBarView.setMenuType(4);
            this.menuBarView.setStockType(this.stockKind);
            this.menuBarView.setStockMarket(this.stockMarket);
            this.menuBarFrame.addView(this.menuBarView);
            // Only a non-daily chart is dropped, so switchView(0) builds a new one and loads kind
            // 7 from offset 0. A daily chart is kept, and no request is sent.
            if (this.klineKind != 7) {
                this.klineView = null;
                this.klineKind = 7;
                this.klinePosition = 0;
            }
            this.menuPanel.attach(GlobalState.menuPanelRect);
            this.selectedMenuIndex = 5;
            this.menuPanel.setSelectedIndex(this.selectedMenuIndex);
            // The panel is reattached to the new rect and reset to item 0 and index 5 before the
            // chart is shown.
            this.menuPanel.selectItem(0);
            switchView(0);
            this.menuPanel.layout();
        } else {
            this.menuBarView = null;
            this.menuBarFrame.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
            this.bottomFrame.setVisibility(View.INVISIBLE);
            if (this.klineKind != 7) {
                this.klineView = null;
                this.klineKind = 7;
                this.klinePosition = 0;
            }
            this.menuPanel.attach(GlobalState.menuPanelRect);
            this.selectedMenuIndex = 5;
            this.menuPanel.setSelectedIndex(this.selectedMenuIndex);
            this.menuPanel.selectItem(0);
            switchView(0);
            this.menuPanel.layout();
        }
        // Runs after either branch and relies on switchView(0) having left a chart view in place.
        this.klineView.resetBarWidth();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Functions.printDebug("keyCode=" + keyCode);
        this.lastKeyCode = keyCode;
        if ((this.klineView != null) && (this.viewMode == 0))
            this.klineView.onKeyPressed(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.getVisibility() == View.VISIBLE) {
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                    return true;
                }
                setMainIndex(1);
                switchView(0);
                return true;
            }
            if (previousScreen != null) {
                ((MinuteScreen) previousScreen).setMainIndex(0);
                ((MinuteScreen) previousScreen).resetView();
            }
            showMinuteChart();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.lastCode = 1;
            showPopupWindow();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            launchScreen(SearchStockScreen.class);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Functions.printDebug("release=" + keyCode);
        this.lastKeyCode = 0;
        if ((this.klineView != null) && (this.viewMode == 0))
            this.klineView.onTabReleased(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Always consumes the event. Nothing happens before the chart view exists. y is shifted by
     * the content's top (contentTop) so that hit tests use chart coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event before the action switch.
        if (this.klineView != null) {
            this.gestureDetector.onTouchEvent(event);
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            int xPos = x;
            y -= GlobalState.contentTop;
            Functions.printDebug("ontouch");
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = xPos;
                this.touchY = y;
                // A press inside the chart moves focus to it and away from the panel's gallery. A
                // press elsewhere goes to the menu bar, which exists only in portrait.
                if (this.klineView.rect.isVisibleIn(xPos, y)) {
                    Functions.printDebug("kline on touch");
                    this.klineView.focused = true;
                    this.chartFrame.setFocusable(true);
                    this.chartFrame.requestFocus();
                    if (this.menuPanel != null) {
                        this.menuPanel.setGalleryFocus(false);
                    }
                    this.klineView.onPointerPressed(xPos, y);
                } else if (this.menuBarView != null) {
                    this.menuBarView.onTouchDown(xPos, y);
                }

                // Checked separately from the chart test, so a press on the shown panel also
                // reaches the panel.
                if ((this.menuPanel != null) && (this.menuPanel.isShown())
                        && (this.menuPanel.rect.isVisibleIn(xPos, y))) {
                    this.menuPanel.setFocused(true);
                    this.menuPanel.onTouch(xPos, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.touchX = xPos;
                this.touchY = y;
                if (this.viewMode == 0)
                    this.klineView.onPointerDragged(xPos, y);
                break;
            case MotionEvent.ACTION_UP:
                // -1 marks that no touch is held, which ends the auto-scroll in initData.
                this.touchX = -1;
                this.touchY = -1;
                if (this.viewMode == 0) {
                    this.klineView.onPointerReleased(xPos, y);
                }
                if (this.menuBarView != null)
                    this.menuBarView.onTouchUp(xPos, y);
            }
        }
        return true;
    }

    /**
     * Turns off panel interaction before moving its selection.
     */
    public void setMenuSelection(int type) {
        if (this.menuPanel != null) {
            this.menuPanel.setInteractive(false);
            this.menuPanel.setSelectedIndex(type);
        }
    }

    @Override
    public boolean needsLogin() {
        if (previousScreen != null) {
            if (((MinuteScreen) previousScreen).needsLogin()) {
                this.inFreeStockList = true;
                this.taskBar.setLeftIdWithInit(4);
                return true;
            }
        } else {
            if (Functions.addFreeStock(GlobalState.pendingStockCode)) {
                Functions.saveFreeStockList();
                this.inFreeStockList = true;
                this.taskBar.setLeftIdWithInit(4);
                return true;
            }
            if (GlobalState.freeStockList.size() >= 100) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 32);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WarnActivity.class);
                startActivity(intent);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onReload() {
        if (previousScreen != null) {
            MinuteScreen screen = (MinuteScreen) previousScreen;
            screen.onReload();
        } else {
            Functions.removeFreeStock(GlobalState.pendingStockCode);
        }
        this.inFreeStockList = false;
        this.taskBar.setLeftIdWithInit(3);
    }

    /**
     * Has no effect in landscape, where menuBarView is null.
     */
    public void setMainIndex(int leftIdWithInit) {
        if (this.menuBarView != null)
            this.menuBarView.setMainIndex(leftIdWithInit);
    }

    /**
     * Called by the minute screen before it brings this screen forward again: the stock is read
     * from global state once more and its chart is loaded from the newest bar.
     */
    public void reload() {
        this.stockCode = GlobalState.pendingStockCode;
        this.stockNameText = GlobalState.pendingStockName;
        this.klinePosition = 0;
        this.klineView.clearData();
        this.klineView.setStockInfo(this.stockCode, this.stockNameText);
        sendKlineRequest(this.klineKind, this.klinePosition, true);
    }

    /**
     * Applies the rects that onPreCreate has just recomputed to the views kept across a rotation.
     */
    public void resetLayout() {
        if (this.klineView != null)
            this.klineView.setRect(GlobalState.klineRect);
        if (this.webController != null)
            this.webController.applyLayout(GlobalState.webRect);
    }

    /**
     * Id 5 loads bars starting at the first offset the chart reports, then resets the panel to
     * item 0 and index 5 and the chart to mode 0. An empty position list and every other id,
     * including 4, do nothing.
     */
    public void requestData(int positionId) {
        if (this.klineView != null) {
            Vector<Integer> positionVector = this.klineView.getPosition();
            int size = positionVector.size();
            switch (positionId) {
            case 4:
                break;
            case 5:
                if (size > 0) {
                    int position = positionVector.elementAt(0);
                    sendKlineRequest(this.klineKind, position, true);
                    if (this.menuPanel != null) {
                        this.menuPanel.selectItem(0);
                        this.menuPanel.refresh();
                        this.menuPanel.setSelectedIndex(5);
                    }
                    this.klineView.setMode(0);
                    this.klineView.resetRequested = false;
                }
                break;
            }
        }
    }

    /**
     * Switches back to the chart if a web page is showing, then reloads from the newest bar. Types
     * 0 to 4 give kinds 1 to 5 with isMin true, and types 5 to 7 give kinds 7, 8 and 9 with isMin
     * false. Other values only reset the position.
     */
    public void setIndicatorMode(int type) {
        this.klinePosition = 0;
        if (this.viewMode != 0)
            switchView(0);
        switch (type) {
        case 0:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(true);
            this.klineKind = 1;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        case 1:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(true);
            this.klineKind = 2;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        case 2:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(true);
            this.klineKind = 3;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        case 3:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(true);
            this.klineKind = 4;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        case 4:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(true);
            this.klineKind = 5;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        case 5:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 7;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        case 6:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 8;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        case 7:
            this.klineView.clearData();
            this.klineView.resetView();
            this.klineView.setIsMin(false);
            this.klineKind = 9;
            sendKlineRequest(this.klineKind, this.klinePosition, false);
            break;
        }
    }

    /**
     * Ids 5 to 13 set chart modes 0 to 8 directly. Ids 0 to 4 set modes 9 to 13 and only pass when
     * stockType is not 0 and openNewsIfAllowed agrees (check 12 for ids 0 to 3, 9 for id 4); that
     * check is skipped for ids 5 and up. For example, stockType 0 with id 2 does nothing.
     */
    public void setChartMode(int modeId) {
        if (this.viewMode != 0)
            switchView(0);
        if ((modeId >= 5) || ((this.stockType != 0)
                && ((modeId < 4) ? Functions.openNewsIfAllowed(12, this)
                        : Functions.openNewsIfAllowed(9, this)))) {
            // Choosing the active mode again sends nothing. On daily bars at the newest offset,
            // only a missing indicator block is requested. Any other kind or offset reloads daily
            // bars from 0 together with the indicator block, which resets klineKind to 7.
            if (modeId == 0) {
                if (this.klineView.getMode() != 9) {
                    this.klineView.setMode(9);
                    if ((this.klineKind == 7) && (this.klinePosition == 0)) {
                        // DDX, DDY and DDZ are tested on their first row, while SUPL and BS are
                        // tested on their own length.
                        if ((this.klineView.getDDX() == null)
                                || (this.klineView.getDDX()[0].length == 0))
                            sendDDXRequest(0);
                    } else {
                        sendDDXRequest(1);
                    }
                }
            } else if (modeId == 1) {
                if (this.klineView.getMode() != 10) {
                    this.klineView.setMode(10);
                    if ((this.klineKind == 7) && (this.klinePosition == 0)) {
                        if ((this.klineView.getDDY() == null)
                                || (this.klineView.getDDY()[0].length == 0))
                            sendDDYRequest(0);
                    } else {
                        sendDDYRequest(1);
                    }
                }
            } else if (modeId == 2) {
                if (this.klineView.getMode() != 11) {
                    this.klineView.setMode(11);
                    if ((this.klineKind == 7) && (this.klinePosition == 0)) {
                        if ((this.klineView.getDDZ() == null)
                                || (this.klineView.getDDZ()[0].length == 0))
                            sendDDZRequest(0);
                    } else {
                        sendDDZRequest(1);
                    }
                }
            } else if (modeId == 3) {
                if (this.klineView.getMode() != 12) {
                    this.klineView.setMode(12);
                    if ((this.klineKind == 7) && (this.klinePosition == 0)) {
                        if ((this.klineView.getSUPL() == null)
                                || (this.klineView.getSUPL().length == 0))
                            sendSUPLRequest(0);
                    } else {
                        sendSUPLRequest(1);
                    }
                }
            } else if (modeId == 4) {
                if (this.klineView.getMode() != 13) {
                    this.klineView.setMode(13);
                    if ((this.klineKind == 7) && (this.klinePosition == 0)) {
                        if ((this.klineView.getBS() == null)
                                || (this.klineView.getBS().length == 0))
                            sendBSRequest(0);
                    } else {
                        sendBSRequest(1);
                    }
                }
            } else if (modeId == 5)
                this.klineView.setMode(0);
            else if (modeId == 6)
                this.klineView.setMode(1);
            else if (modeId == 7)
                this.klineView.setMode(2);
            else if (modeId == 8)
                this.klineView.setMode(3);
            else if (modeId == 9)
                this.klineView.setMode(4);
            else if (modeId == 10)
                this.klineView.setMode(5);
            else if (modeId == 11)
                this.klineView.setMode(6);
            else if (modeId == 12)
                this.klineView.setMode(7);
            else if (modeId == 13)
                this.klineView.setMode(8);
        }
    }

    @Override
    public void refreshMetrics() {
        updateScreenMetrics();
    }
}
