/*
 * Shows the intraday trend chart for the stock in GlobalState.pendingStockCode as page 2611.
 * setupViews builds a popup menu adapter and calls initView, which lays out a TrendView sized by
 * GlobalState.trendRect and sends one request carrying packets 2310 and 2311. onResponse takes the
 * stock type from the 2310 reply and hands the 2311 bytes to the chart. onPreCreate computes
 * trendRect for each orientation, and rotation, focus changes and touches feed that rectangle or
 * touch coordinates back into the chart, while onPageChanged and onCommand move to other market
 * screens or page through a table.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.chart.TrendView;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class FundTrend extends WindowsManager
{
  private int[] fundScreenIds = { 2612, 2614, 2615, 2616 };
  private boolean loaded;
  private TrendView trendView;
  private TaskBar taskBar;
  private ScreenRect chartRect;
  private LXBottomFrame bottomFrame;
  private byte dataType = 0;
  private PopupMenu adapter = null;
  private String[] titles = null;
  private int startId = 0;
  private int lastId = 0;
  private int[] stockScreenIds = { 2611, 2613 };
  private TableLayout tableLayout;
  /**
   * Row step for paging, set to 10 by onCommand.
   */
  private int pageOffset;

  // Requests the stock header (2310) and trend data (2311) for the current stock code.
  private void requestData() {
    PacketWriter[] writers = new PacketWriter[2];
    writers[0] = new PacketWriter(2310);
    writers[0].writeString(GlobalState.pendingStockCode);

    writers[1] = new PacketWriter(2311);
    writers[1].writeString(GlobalState.pendingStockCode);
    // Both packets travel in one request tagged with pageId, so onResponse can read both replies
    // from the same Response.
    sendRequestWithDialog(new RequestPacket(writers, this.pageId), true);
  }

  @Override
  public int getPageId() {
    return this.pageId;
  }

  @Override
  public void setupViews() {
    this.pageId = 2611;
    this.loaded = true;
    this.titles = getResources().getStringArray(R.array.fundTrendTitles);

    if (this.savedState != null)
      this.pageId = this.savedState.getInt("screenId");
    // The popup menu is built once here and reused by every showPopupWindow call.
    this.adapter = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
    int currentPageId = this.pageId;
    initView(this.pageId, this.loaded);
  }

  public void initView(int positinId, boolean useCache)
  {
    this.pageId = 2611;
    setContentView(ResourceIds.LayoutIds.fundTrend);
    FrameLayout trendLayout = (FrameLayout)findViewById(ResourceIds.ViewIds.fundTrendFrame);
    this.taskBar = ((TaskBar)findViewById(ResourceIds.ViewIds.fundTrendTaskBar));
    this.loaded = true;
    String title = GlobalState.pendingStockName + "(" + getString(ResourceIds.StringIds.fundTrendTitle) + ")";
    this.trendView = new TrendView(this);
    // Sized from the shared GlobalState.trendRect, which onPreCreate computes for the current
    // orientation.
    this.trendView.setRect(GlobalState.trendRect);
    trendLayout.addView(this.trendView);

    this.bottomFrame = ((LXBottomFrame)findViewById(ResourceIds.ViewIds.fundTrendBottomFrame));
    this.taskBar.setLeftId(-1);
    this.taskBar.setRightId(5);
    // Any orientation other than 0 (portrait) hides the bottom frame and task bar, leaving the
    // screen to the chart.
    if (this.orientation != 0) {
      this.bottomFrame.setVisibility(View.INVISIBLE);
      this.taskBar.setVisibility(View.INVISIBLE);
    }

    // Data is requested only after the chart exists to receive it.
    requestData();
  }

  @Override
  public void handleMenuItem(int id)
  {
  }

  @Override
  public void buildMenu(Menu menu)
  {
  }

  @Override
  public void onResponse(Response response)
  {
    try {
      // The header reply is read only for its fourth field: two strings and one byte are skipped,
      // and the next byte is the stock type passed to the chart.
      byte[] data = response.getBytes(2310);
      if (data == null) {
        return;
      }
      PacketReader reader = new PacketReader(data);
      reader.readString();
      reader.readString();
      reader.readByte();
      int stockType = reader.readByte();
      byte[] trendData = response.getBytes(2311);
      // If either reply is missing, the chart is not given new data; any exception below is caught
      // and dropped.
      if (trendData == null) {
        return;
      }

      this.trendView.setData(trendData, (byte)stockType);
    } catch (Exception ex) {
    }
  }

  @Override
  public void onError(Exception ex)
  {
  }

  @Override
  public void initData()
  {
    // Only redraws the chart; no data is requested here.
    if (this.trendView != null)
      this.trendView.postInvalidate();
  }

  @Override
  public void releaseResources()
  {
  }

  @Override
  public void onPageChanged(int item)
  {
    Bundle bundle;
    // Each item finishes every screen except id 1000 and opens a market screen; item numbers not
    // listed do nothing.
    switch (item) {
    case 2:
      finishAllExcept(1000);
      bundle = new Bundle();
      bundle.putInt("screenId", 4052);
      launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
      break;
    case 1:
      // Bit 13 of limits sets isShMarket: limits = 0x2000 sets it, 0x1000 leaves it false.
      GlobalState.isShMarket = false;
      if ((GlobalState.limits >>> 13 & 1L) == 1L) {
        GlobalState.isShMarket = true;
      }
      bundle = new Bundle();
      // The pair of flags picks the submenu: both true gives 1001, isShMarket alone 1004,
      // isSzMarket alone 1005, neither 1003.
      if ((GlobalState.isSzMarket) && (GlobalState.isShMarket)) {
        bundle.putInt("screenId", 1001);
      }
      else if ((!GlobalState.isSzMarket) && (GlobalState.isShMarket)) {
        bundle.putInt("screenId", 1004);
      }
      else if ((GlobalState.isSzMarket) && (!GlobalState.isShMarket)) {
        bundle.putInt("screenId", 1005);
      }
      else {
        bundle.putInt("screenId", 1003);
      }
      finishAllExcept(1000);

      launchScreenWithBundle(SubMenuScreen.class, bundle);
      break;
    case 0:
      finishAllExcept(1000);
      bundle = new Bundle();
      bundle.putInt("screenId", 1110);

      launchScreenWithBundle(StockListScreen.class, bundle);
      break;
    case 5:
      // Navigation happens only when openNewsIfAllowed returns true; otherwise no screens are
      // finished and this one stays open.
      if (Functions.openNewsIfAllowed(1, this)) {
        finishAllExcept(1000);
        bundle = new Bundle();
        bundle.putInt("screenId", 5002);
        launchScreenWithBundle(WorldMarketScreen.class, bundle);
      }
      break;
    case 3:
      finishAllExcept(1000);
      bundle = new Bundle();
      bundle.putInt("screenId", 4100);
      launchScreenWithBundle(FutruesScreen.class, bundle);
      break;
    case 6:
      finishAllExcept(1000);
      // Launched without a bundle, unlike the other items.
      launchScreen(HKMarketScreen.class);
      break;
    case 7:
      finishAllExcept(1000);
      bundle = new Bundle();
      bundle.putInt("screenId", 20013);
      launchScreenWithBundle(BondScreen.class, bundle);
    }
  }

  @Override
  public void showPopupWindow()
  {
    setFatherLayout(findViewById(ResourceIds.ViewIds.fundTrendFrame));
    // The popup spans the screen width with a fixed height of 158, anchored on the trend frame.
    setPopupAdapter(GlobalState.screenWidth, 158, this.adapter);
    super.showPopupWindow();
  }

  @Override
  public void onPreCreate()
  {
    // Zero means not yet computed, so this runs once. For example, a font height of 20 with
    // rowUnits 1.5 gives 30+4 = 34.
    if (GlobalState.bottomHeight == 0) {
      GlobalState.bottomHeight = ((int)(PriceFormat.fontHeight * GlobalState.rowUnits) + 4);
    }

    // In portrait the chart loses the top margin, bottom bar, bottom frame, top offset and tab
    // strip height; otherwise it starts at topOffset and fills the rest of the screen height.
    if (this.orientation == 0) {
      GlobalState.trendRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.topMargin - GlobalState.bottomHeight - GlobalState.bottomFrameHeight - GlobalState.topOffset - FundTabHost.tabHeight);
      // The chart also gives up 30% of unitHeight, using integer division: a unitHeight of 100
      // gives 30.
      this.chartRect = new ScreenRect(0, GlobalState.topOffset, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.topMargin - GlobalState.bottomHeight - GlobalState.topOffset - GlobalState.unitHeight * 30 / 100);
    } else {
      GlobalState.trendRect = new ScreenRect(0, GlobalState.topOffset, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.topOffset);
      // In landscape the chart rectangle is narrowed by the tab height instead of being shortened
      // by it.
      this.chartRect = new ScreenRect(0, GlobalState.topOffset, GlobalState.screenWidth - FundTabHost.tabHeight, GlobalState.screenHeight - GlobalState.topOffset - GlobalState.unitHeight * 30 / 100);
    }
  }

  @Override
  public void onCommand(int command)
  {
    if (command == 2) {
      // Paging back is skipped while startId is 0. The pending request is queued, then startId
      // moves ten rows back from the table's first id, clamped at 0: begin id 25 gives 15, begin
      // id 6 gives 0.
      if (this.startId != 0) {
        queueRequest(this.pendingRequest);
        this.pageOffset = 10;
        this.startId = (this.tableLayout.getBeginId() - this.pageOffset > 0 ? this.tableLayout.getBeginId() - this.pageOffset : 0);
      }
    } else if ((command == 3) && 
      (this.tableLayout.getData() != null) && 
      (this.tableLayout.hasMoreData())) {
      // Paging forward needs loaded table data with more rows; startId moves to the row after the
      // last one shown, e.g. end id 19 gives 20.
      queueRequest(this.pendingRequest);
      this.startId = (this.tableLayout.getEndId() + 1);
      this.pageOffset = 10;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onRefresh()
  {
    Vector<String> nameVector = this.tableLayout.getCode();
    if (nameVector != null) {
      int position = this.tableLayout.getSelection();
      int size = nameVector.size();
      // A selection outside the code list leaves the pending stock unchanged; otherwise the row's
      // code and first column become the pending stock code and name.
      if ((position >= 0) && (position < size)) {
        GlobalState.pendingStockCode = nameVector.elementAt(position);
        String[] stockData = (String[])this.tableLayout.getData().elementAt(position);
        GlobalState.pendingStockName = stockData[0];

        if ((this.pageId != 2601) && 
          (this.pageId == 2602)) {}
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    super.onConfigurationChanged(newConfig);
    // orientation becomes 0 for portrait (1) and 1 for landscape (2), the value tested in initView
    // and onPreCreate.
    this.orientation = (newConfig.orientation - 1);
    Functions.printDebug("orientation = " + this.orientation);
    updateScreenMetrics();
    onPreLoad();
    onPreCreate();
    dismissPopup();

    // Portrait shows the bars again and landscape hides them; in both cases the chart takes the
    // trendRect just recomputed by onPreCreate.
    if (newConfig.orientation == 1) {
      this.bottomFrame.setVisibility(View.VISIBLE);
      this.taskBar.setVisibility(View.VISIBLE);

      if (this.pageId == 2611)
        this.trendView.setRect(GlobalState.trendRect);
    }
    else {
      this.bottomFrame.setVisibility(View.INVISIBLE);
      this.taskBar.setVisibility(View.INVISIBLE);
      if (this.pageId == 2611)
        this.trendView.setRect(GlobalState.trendRect);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.pageId == 2611) {
      int action = event.getAction();
      int x = (int)event.getX();
      int y = (int)event.getY();

      x += 0;
      // y is made relative to GlobalState.contentTop before being passed to the chart; x is left
      // unchanged.
      y -= GlobalState.contentTop;
      // The gesture detector receives the raw, unshifted event.
      this.gestureDetector.onTouchEvent(event);

      // Actions 0, 1 and 2 are MotionEvent down, up and move, each forwarded to the matching chart
      // handler.
      switch (action) {
      case 0:
        if (this.pageId == 2611) {
          if (this.trendView != null)
            this.trendView.onTouchDown(x, y);
        }

        if (this.pageId == 2611) {}
        break;
      case 1:
        if (this.pageId == 2611) {
          if (this.trendView != null) {
            this.trendView.onTouchUp(x, y);
          }
        }

        if (this.pageId == 2611) {}
        break;
      case 2:
        if (this.pageId == 2611) {
          if (this.trendView != null) {
            this.trendView.onTouchMove(x, y);
          }
        }

        break;
      default:
        break;
      }
    }

    // The event is always reported as handled, even on other pages.
    return true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // Reapplies trendRect on every focus change; this expects initView to have created trendView
    // already.
    this.trendView.setRect(GlobalState.trendRect);
    super.onWindowFocusChanged(hasFocus);
  }
}
