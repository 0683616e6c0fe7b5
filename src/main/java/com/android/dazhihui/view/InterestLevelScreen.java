/*
 * Shows an interest-trend chart for the stock in `GlobalState.pendingStockCode`. onPreCreate first
 * works out the chart rectangle in `GlobalState`, and setupViews reads that rectangle when it
 * builds the chart. setupViews also sets up the task bar and sends a combined request for packets
 * 2960, 2962 and 2939. onResponse feeds each returned block into the chart, then lays it out.
 * needsLogin and onReload add or remove the stock from the free list, or pass that work to a
 * parent screen set through a static setter. The task bar's left id tracks the result: 4 when the
 * stock is on the list, 3 when it is not.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.InterestTrendChart;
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
import com.android.dazhihui.widget.TaskBar;

/**
 * 关注度分析界面
 */
public class InterestLevelScreen extends WindowsManager {
    /**
     * Holds the code of a key while it is down; onKeyUp sets it back to 0.
     */
    int keyCode;
    /**
     * Static, so it is shared by every instance and stays set until setParentScreen is called
     * again.
     */
    private static WindowsManager parentScreen;
    private TaskBar taskBar;
    private InterestTrendChart chartView;
    private PopupMenu dataRequest = null;
    private int type;      //开始界面的type

    /**
     * True while the pending stock is on the free list, or after a parent screen has accepted it.
     */
    private boolean hasRight;

    // 设置代为处理添加和移除的上级界面
    public static void setParentScreen(WindowsManager screen) {
        parentScreen = screen;
    }

    @Override
    public void setupViews() {
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        pageId = 5600;
        setContentView(LayoutIds.interest_level);
        setFatherLayout((RelativeLayout) findViewById(StringIds.interest_level_root));
        CustomTitle title = ((CustomTitle) findViewById(StringIds.interest_level_title));
        title.setTitle("关注度");
        FrameLayout frameLayout = (FrameLayout) findViewById(StringIds.interest_level_chart);
        chartView = new InterestTrendChart(this);
        chartView.setRect(GlobalState.contentRect);
        // Entry type 6 selects chart mode 0; every other type selects mode 1.
        if (type == 6) {
            chartView.setType(0);
        } else {
            chartView.setType(1);
        }
        frameLayout.addView(chartView);

        LXBottomFrame bottomFrame = (LXBottomFrame) findViewById(StringIds.interest_level_bottom);

        taskBar = (TaskBar) findViewById(StringIds.interest_level_task_bar);
        hasRight = Functions.containsFreeStock(GlobalState.pendingStockCode);
        // The left task-bar id is 4 when the stock is already on the free list and 3 otherwise,
        // the same ids that needsLogin and onReload switch between.
        int leftId = hasRight ? 4 : 3;
        taskBar.setLeftId(leftId);
        taskBar.setRightId(5);

        dataRequest = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);

        requestData(type);
    }

    @Override
    public void handleMenuItem(int menuId) {

    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void onResponse(Response response) {
        try {
            // Each block is looked up by the id of the request that asked for it. Missing blocks
            // are skipped, so a partial reply still updates the parts that did arrive.
            byte[] stockData = response.getBytes(2960);
            if (stockData != null) {
                chartView.setStockData(stockData);
            }
            byte[] regionData = response.getBytes(2962);
            if (regionData != null) {
                chartView.setRegionData(regionData);
            }
            byte[] stockName = response.getBytes(2939);
            if (stockName != null) {
                // The 2939 block starts with a string that is read and discarded; the second
                // string is taken as the stock name.
                PacketReader reader = new PacketReader(stockName);
                reader.readString();
                String stockName1 = reader.readString();
                chartView.setStockName(stockName1);
            }
            // Layout and the maximum are worked out only after all the data has been set, so the
            // bars use the newest values. Any exception leaves the chart as far as it got.
            chartView.layoutBars();
            chartView.getMaxData();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void initData() {
        if (chartView != null) {
            chartView.postInvalidate();
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onPageChanged(int page) {
        // Every branch except page 4 first closes all screens except screen 1000, then opens the
        // target list. Page 4 does both only if openNewsIfAllowed returns true.
        switch (page) {
            case 0:
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                launchScreenWithBundle(StockListScreen.class, bundle);
                break;
            case 1: {
                finishAllExcept(1000);
                Bundle b = new Bundle();
                b.putInt("screenId", 4052);
                launchScreenWithBundle(FiveMinuteListScreen.class, b);
            }
            break;
            case 2:
                finishAllExcept(1000);
                Bundle bu = new Bundle();
                bu.putInt("screenId", 4100);
                launchScreenWithBundle(FutruesScreen.class, bu);
                break;
            case 3:
                finishAllExcept(1000);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 2601);
                bundle2.putBoolean("isStock", true);
                launchScreenWithBundle(FundListScreen.class, bundle2);
                break;
            case 4:
                if (Functions.openNewsIfAllowed(
                        1,
                        InterestLevelScreen.this)) {
                    finishAllExcept(1000);
                    Bundle messageBundle = new Bundle();
                    messageBundle.putInt("screenId", 5002);
                    launchScreenWithBundle(WorldMarketScreen.class, messageBundle);
                }
                break;
            case 5:
                finishAllExcept(1000);
                launchScreen(HKMarketScreen.class);
                break;
            case 6:
                finishAllExcept(1000);
                Bundle bunBond = new Bundle();
                bunBond.putInt("screenId", 20013);
                launchScreenWithBundle(BondScreen.class, bunBond);
                break;
        }
    }

    @Override
    public void showPopupWindow() {
        setPopupAdapter(GlobalState.screenWidth, 158, dataRequest);
        super.showPopupWindow();
    }

    @Override
    public void onPreCreate() {
        // The height is worked out once, on first use. For example, a font height of 20 at scale
        // 1.5 gives 30 + 4 = 34.
        if (GlobalState.taskBarHeight == 0) {
            GlobalState.taskBarHeight = (int) (PriceFormat.fontHeight * GlobalState.screenScale) + 4;
        }
        //设置图表区域的矩形大小
        GlobalState.contentRect = new ScreenRect(0, GlobalState.titleBarHeight + 3, GlobalState.screenWidth,
                GlobalState.screenHeight - GlobalState.taskBarHeight - GlobalState.bottomFrameHeight - 3 - GlobalState.titleBarHeight);
    }

    @Override
    public void onPreLoad() {
    }

    public void requestData(int number) {
        // The first two requests carry the stock code and `number`, written as a short. The
        // stock-name request carries only the code. All three go out as one packet tagged with
        // this screen's `pageId`.
        PacketWriter[] writers = new PacketWriter[3];
        writers[0] = new PacketWriter(2960);
        writers[0].writeString(GlobalState.pendingStockCode);
        writers[0].writeShort(number);

        writers[1] = new PacketWriter(2962);
        writers[1].writeString(GlobalState.pendingStockCode);
        writers[1].writeShort(number);

        writers[2] = new PacketWriter(2939);
        writers[2].writeString(GlobalState.pendingStockCode);
        RequestPacket stkInfoPacket = new RequestPacket(writers, pageId);
        sendRequestWithDialog(stkInfoPacket, true);
        sendRequest(stkInfoPacket);
    }

    public boolean onKeyDown(int code, KeyEvent event) {
        keyCode = code;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:

                launchScreen(SearchStockScreen.class);

                break;
            case KeyEvent.KEYCODE_MENU:

                showPopupWindow();
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    public boolean onKeyUp(int code, KeyEvent event) {
        keyCode = 0;
        return super.onKeyUp(code, event);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        // Makes y relative to the content area, so the chart gets coordinates in its own space.
        int y = (int) ev.getY() - GlobalState.contentTop;

        gestureDetector.onTouchEvent(ev);

        // Only a press reaches the chart; moves and releases are ignored. The method returns true
        // for every event.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                chartView.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    @Override
    public boolean needsLogin() {
        // When a parent screen is set, the add is left to it, and this screen only updates its own
        // state on success.
        if (parentScreen != null) {
            if (parentScreen.needsLogin()) {
                hasRight = true;
                taskBar.setLeftIdWithInit(4);
                return true;
            }
        } else {
            // A stock that cannot be added while the free list already holds 100 or more entries
            // opens a warning screen of type 32. The method returns true only when the stock was
            // added.
            if (Functions.addFreeStock(GlobalState.pendingStockCode)) {
                Functions.saveFreeStockList();
                hasRight = true;
                taskBar.setLeftIdWithInit(4);
                return true;
            } else if (GlobalState.freeStockList.size() >= 100) {
                Bundle bt = new Bundle();
                bt.putInt("type", 32);
                Intent intent = new Intent();
                intent.putExtras(bt);
                intent.setClass(this, WarnActivity.class);
                startActivity(intent);
            }
        }
        return false;
    }

    @Override
    public void onReload() {
        // Mirrors needsLogin: the parent handles the removal when one is set. Either way, the flag
        // and the left task-bar id are reset to the "not on list" state.
        if (parentScreen != null) {
            parentScreen.onReload();
        } else {
            Functions.removeFreeStock(GlobalState.pendingStockCode);
        }
        hasRight = false;
        taskBar.setLeftIdWithInit(3);
    }

}
