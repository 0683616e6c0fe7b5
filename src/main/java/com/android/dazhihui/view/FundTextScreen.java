/*
 * Shows one text page for the stock or fund in GlobalState.pendingStockCode, inside a scroll view
 * sized to the space left between the top bars, the bottom bar and the FundTabHost tabs.
 * setupViews reads the page id and stock flag from the launching intent, and for page 2612 sends
 * packet 2315. onResponse puts the returned string, with carriage returns stripped, into the text
 * view. Menu choices close this screen and ask the shared static FundListScreen to open another
 * page, so setListScreen must run before any menu item is handled.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.TaskBar;

public class FundTextScreen extends WindowsManager
{
  /**
   * Target page ids for the four fund menu items; handleMenuItem indexes this by each item's
   * offset from fundMenu2612, so the order must match the menu ids.
   */
  private int[] fundScreenIds = { 2612, 2614, 2615, 2616 };
  private TextView contentText;
  private boolean stockMode;
  /**
   * Static so every instance hands navigation to the same list screen; it is set from outside
   * through setListScreen.
   */
  private static FundListScreen listScreen;
  /**
   * Target page ids for the two stock menu items, indexed by offset from stockMenu2611.
   */
  private int[] stockScreenIds = { 2611, 2613 };
  private ScrollView scrollView;

  // Requests the text (packet 2315) for the current stock code.
  private void requestData()
  {
    PacketWriter writer = new PacketWriter(2315);
    writer.writeString(GlobalState.pendingStockCode);
    // The request is tagged with pageId so the reply comes back to this page; the writer is closed
    // only after sendRequestWithDialog returns.
    sendRequestWithDialog(new RequestPacket(writer, this.pageId), true);
    writer.close();
  }

  public static void setListScreen(FundListScreen activity)
  {
    listScreen = activity;
  }

  @Override
  public void setupViews() {
    Intent intent = getIntent();
    Bundle data = intent.getExtras();
    this.pageId = data.getInt("screenId");
    this.stockMode = data.getBoolean("isStock");
    setContentView(ResourceIds.LayoutIds.fundTextScreen);
    // Width -1 is MATCH_PARENT. The height is the screen minus the top margin, top offset, bottom
    // bar and tab strip, e.g. 800-40-20-34-50 = 656.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, GlobalState.screenHeight - GlobalState.topMargin - GlobalState.topOffset - GlobalState.bottomHeight - FundTabHost.tabHeight);
    this.scrollView = ((ScrollView)findViewById(ResourceIds.ViewIds.fundTextScroll));
    this.scrollView.setLayoutParams(params);
    this.contentText = ((TextView)findViewById(ResourceIds.ViewIds.fundTextContent));
    // The placeholder text stays until onResponse replaces it.
    this.contentText.setText(getString(ResourceIds.StringIds.fundTextInitial));
    TaskBar taskBar = (TaskBar)findViewById(ResourceIds.ViewIds.fundTextTaskBar);
    taskBar.setLeftId(-1);
    // Only page 2612 loads text at start; other page ids keep the placeholder.
    if (this.pageId == 2612) {
      String title = GlobalState.pendingStockName + "(" + getString(ResourceIds.StringIds.fundText2612Title) + ")";
      requestData();
    } else if (this.pageId == 2616) {
      String title = GlobalState.pendingStockName + "(" + getString(ResourceIds.StringIds.fundText2616Title) + ")";
    }
  }

  @Override
  public void initData()
  {
  }

  @Override
  public void buildMenu(Menu menu)
  {
    super.inflateMenu(ResourceIds.MenuIds.fundMenu, menu);
    // The common group is hidden in both modes and the fund group is always shown; only the stock
    // group depends on stockMode.
    if (this.stockMode) {
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupCommon, false);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupStock, true);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupFund, true);
    } else {
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupCommon, false);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupStock, false);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupFund, true);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Reapplies the same visibility each time the menu opens, so it keeps following stockMode.
    if (this.stockMode) {
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupCommon, false);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupStock, true);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupFund, true);
    } else {
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupCommon, false);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupStock, false);
      this.optionsMenu.setGroupVisible(ResourceIds.ViewIds.fundMenuGroupFund, true);
    }
    return true;
  }

  @Override
  public void showPopupWindow()
  {
  }

  @Override
  public void handleMenuItem(int id)
  {
    // Choosing page 2612 while already on it does nothing. Other items finish this screen first,
    // then ask listScreen to open the new page.
    if ((id == ResourceIds.ViewIds.fundMenu2612) && 
      (this.pageId != 2612)) {
      finish();
      // Offset 0 from fundMenu2612 picks 2612 and offset 1 picks 2614; this indexing requires the
      // four fund menu ids to run consecutively from fundMenu2612 in the array's order.
      listScreen.showScreen(this.fundScreenIds[(id - ResourceIds.ViewIds.fundMenu2612)], this.stockMode);
    }

    if (id == ResourceIds.ViewIds.fundMenu2614) {
      finish();
      listScreen.showScreen(this.fundScreenIds[(id - ResourceIds.ViewIds.fundMenu2612)], this.stockMode);
    }

    if (id == ResourceIds.ViewIds.fundMenu2615) {
      finish();
      listScreen.showScreen(this.fundScreenIds[(id - ResourceIds.ViewIds.fundMenu2612)], this.stockMode);
    }

    if (id == ResourceIds.ViewIds.fundMenu2616) {
      finish();
      listScreen.showScreen(this.fundScreenIds[(id - ResourceIds.ViewIds.fundMenu2612)], this.stockMode);
    }

    if (id == ResourceIds.ViewIds.stockMenu2611) {
      finish();
      // Stock items always open in stock mode, whatever stockMode holds.
      listScreen.showScreen(this.stockScreenIds[(id - ResourceIds.ViewIds.stockMenu2611)], true);
    }

    if (id == ResourceIds.ViewIds.stockMenu2613) {
      finish();
      listScreen.showScreen(this.stockScreenIds[(id - ResourceIds.ViewIds.stockMenu2611)], true);
    }
  }

  @Override
  public void onResponse(Response response)
  {
    try {
      byte[] data = response.getBytes(2315);
      // A reply without a 2315 body leaves the text unchanged; read errors are printed and
      // otherwise ignored.
      if (data != null) {
        PacketReader reader = new PacketReader(data);
        String content = reader.readString();
        this.contentText.setText(Functions.stripCarriageReturns(content));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onError(Exception ex)
  {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    super.onConfigurationChanged(newConfig);
    // Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1.
    this.orientation = (newConfig.orientation - 1);
    Functions.printDebug("orientation = " + this.orientation);
    // Global sizes are recomputed first, because the scroll height below is derived from them.
    updateScreenMetrics();
    onPreLoad();
    onPreCreate();
    dismissPopup();
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, GlobalState.screenHeight - GlobalState.topMargin - GlobalState.topOffset - GlobalState.bottomHeight - FundTabHost.tabHeight);
    this.scrollView = ((ScrollView)findViewById(ResourceIds.ViewIds.fundTextScroll));
    this.scrollView.setLayoutParams(params);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    Functions.printDebug("keyCode=" + keyCode);
    switch (keyCode) {
    case KeyEvent.KEYCODE_MENU:
      showPopupWindow();
      break;
    case KeyEvent.KEYCODE_SEARCH:
      launchScreen(SearchStockScreen.class);
      break;
    default:
      break;
    }
    // Menu and search keys are handled here and then still passed on to the superclass.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void releaseResources()
  {
  }
}
