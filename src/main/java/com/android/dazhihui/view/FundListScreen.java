/*
 * Shows two paged fund tables, the 2601 list and the 2602 list, in one screen with a tab strip,
 * task bar and bottom frame, and switches between them. setupViews reads the screen id and stock
 * flag from the launching intent, then showScreen inflates the layout, sets up the headers and
 * geometry and sends a 2300 or 2301 request. onResponse decodes each reply section that is present
 * into parallel string and colour grids and hands them to the table. Paging through onCommand
 * changes startId and pageSize and sends the same request again. Comparing startId with
 * lastStartId decides how the new rows are merged. showScreen places the list with listRect, which
 * stays null until onPreCreate has computed it.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

/**
 * pageId, orientation and savedState are not declared here; they are inherited from WindowsManager
 * and shared with its callbacks.
 */
public class FundListScreen extends WindowsManager {

  private LXBottomFrame bottomFrame;
  private GalleryPanel tabPanel;
  /**
   * Index of the selected tab in tabPanel, 0 for the 2601 list and 1 for the 2602 list.
   */
  private int tabIndex;
  private TaskBar taskBar;
  private TableLayout table;
  // 弹出菜单
  private PopupMenu sender = null;
  // 标签标题
  private String[] titles = null;
  /**
   * Set to true when 2601 is shown and false when 2602 is shown. onKeyDown uses it to pick which
   * list the back key returns to from any other page.
   */
  private boolean isStock;
  // 上一次接收的数据起始帧编号
  private int lastStartId = 0;
  // 请求起始编号
  private int startId = 0;
  // 请求帧数量
  private int pageSize;
  // 列表区域
  private ScreenRect listRect;
  private int[] fundDetailScreenIds = {2612, 2614, 2615, 2616};
  private int[] fundScreenIds = {2611, 2613};
  /**
   * Written as the second byte of both list requests.
   */
  private byte requestType = 0;

  /**
   * onRefresh stores the selected row's code and name in GlobalState before calling this.
   */
  private void openFundTabHost() {
    Intent intent = new Intent(this, FundTabHost.class);
    startActivity(intent);
  }

  /**
   * Builds request 2300 with a leading byte 0, requestType, then startId and pageSize as shorts.
   * The reply is decoded by the 2300 section of onResponse. The writer is closed only after the
   * packet has been built from it and sent.
   */
  private void requestFundList(boolean showDialog) {
    PacketWriter writer = new PacketWriter(2300);
    writer.writeByte(0);
    writer.writeByte(requestType);
    writer.writeShort(startId);
    writer.writeShort(pageSize);
    sendRequestWithDialog(new RequestPacket(writer, pageId), true);
    writer.close();
  }

  /**
   * Same layout as requestFundList but with request id 2301 and a leading byte 1. The reply is
   * decoded by the 2301 section of onResponse.
   */
  private void requestSecondList(boolean showDialog) {
    PacketWriter writer = new PacketWriter(2301);
    writer.writeByte(1);
    writer.writeByte(requestType);
    writer.writeShort(startId);
    writer.writeShort(pageSize);
    sendRequestWithDialog(new RequestPacket(writer, pageId), true);
    writer.close();
  }

  /**
   * Command 2 pages backward and command 3 pages forward; each reissues the request that matches
   * the current pageId. Any other command, or any other page id, sends nothing.
   */
  @Override
  public void onCommand(int command) {
    // Paging backward is ignored on the first page, where startId is 0.
    if (command == 2) {
      // 向前翻页
      if (startId != 0) {
        queueRequest(pendingRequest);
        pageSize = 10;
        // Starts ten rows above the table's first loaded row, clamped at zero. For example, a
        // beginId of 25 gives 15, and a beginId of 5 gives 0.
        startId =
            table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
        if (pageId == 2601) {
          requestFundList(false);
        } else if (pageId == 2602) {
          requestSecondList(false);
        }
      }
    } else if (command == 3) {
      // 向后翻页
      if (table.getData() != null && table.hasMoreData()) {
        queueRequest(pendingRequest);
        // Continues right after the last loaded row. For example, an endId of 39 gives a startId
        // of 40.
        startId = table.getEndId() + 1;
        pageSize = 10;
        if (pageId == 2601) {
          requestFundList(false);
        } else if (pageId == 2602) {
          requestSecondList(false);
        }
      }
    }
  }

  /**
   * Returns isStock, so the result follows whichever list was shown last or the flag passed in the
   * intent.
   */
  public boolean initPopup() {
    return isStock;
  }

  /**
   * The intent must carry extras containing screenId. The popup menu is built before showScreen so
   * that showPopupWindow can use it.
   */
  @Override
  public void setupViews() {
    Intent startIntent = getIntent();
    Bundle bundle = startIntent.getExtras();
    pageId = bundle.getInt("screenId");
    isStock = bundle.getBoolean("isStock");
    titles = getResources().getStringArray(ResourceIds.ColorIds.fundTabTitles);

    // A saved id overrides the intent's id, so after the activity is recreated it reopens the page
    // stored by onSaveInstanceState.
    if (savedState != null) {
      pageId = savedState.getInt("screenId");
    }
    sender = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
    showScreen(pageId, isStock);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("screenId", pageId);
  }

  /**
   * Id 2616 opens FundTextScreen and registers this screen with it, leaving pageId and the layout
   * unchanged. Ids 2601 and 2602 use the list layout placed in listRect. Any other id uses the
   * table layout placed in GlobalState.tableRect, but the switch below configures only 2601 and
   * 2602, so other ids get a layout and no request.
   */
  public void showScreen(int mid, boolean isStockScreen) {
    if (mid == 2616) {
      Bundle bundle = new Bundle();
      bundle.putInt("screenId", mid);
      bundle.putBoolean("isStock", isStock);
      launchScreenWithBundle(FundTextScreen.class, bundle);
      FundTextScreen.setListScreen(this);
    } else {
      ScreenRect screenRect = null;
      this.pageId = mid;
      if (mid != 2601 && mid != 2602) {
        setContentView(ResourceIds.LayoutIds.fundTableLayout);
        View fatherLayout = findViewById(ResourceIds.StringIds.tableRoot);
        setFatherLayout(fatherLayout);
        taskBar = (TaskBar) findViewById(ResourceIds.StringIds.tableTaskBar);
        table = (TableLayout) findViewById(ResourceIds.StringIds.tableView);
        screenRect = GlobalState.tableRect;
      } else {
        setContentView(ResourceIds.LayoutIds.fundListLayout);
        View fatherLayout = findViewById(ResourceIds.StringIds.listRoot);
        setFatherLayout(fatherLayout);
        taskBar = (TaskBar) findViewById(ResourceIds.StringIds.listTaskBar);
        table = (TableLayout) findViewById(ResourceIds.StringIds.listTable);
        screenRect = listRect;
      }
      // Sizes and offsets the table from the chosen rectangle. onPreCreate must have filled that
      // rectangle first.
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(screenRect.getWidth(), screenRect.getHeight());
      params.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);

      switch (this.pageId) {
        case 2601:
          isStock = true;
          String firstTabTitle = titles[0];
          CustomTitle firstCustomTitle = (CustomTitle) findViewById(ResourceIds.StringIds.listTitle);
          firstCustomTitle.setTitle(firstTabTitle);
          String[] firstTabHeaders =
              getResources().getStringArray(ResourceIds.ColorIds.fundListHeaders);
          table.setHeaders(firstTabHeaders);

          table.setCanClick(null);
          table.setHeadColum(0);
          table.setLayoutParams(params);
          table.setItemNum(4);
          table.setStockName(firstTabTitle);
          // Resets the page size, because paging in onCommand sets it to 10.
          pageSize = GlobalState.defaultPageSize;
          bottomFrame = (LXBottomFrame) findViewById(ResourceIds.StringIds.listBottomFrame);
          // 初始化TabPanel
          LinearLayout tabPanel = (LinearLayout) findViewById(ResourceIds.StringIds.listTabPanel);
          this.tabPanel = new GalleryPanel(this, titles);
          this.tabPanel.bindContainer(tabPanel);
          this.tabPanel.applyLayout(GlobalState.tabPanelRect);
          this.tabPanel.show();
          tabIndex = 0;
          this.tabPanel.select(tabIndex);
          // 初始化任务栏
          taskBar.setLeftId(-1);
          taskBar.setRightId(5);

          // orientation is 0 in portrait (see onConfigurationChanged), so a non-zero value hides
          // the bottom frame and task bar. This matches listRect, which omits their heights in
          // landscape.
          if (orientation != 0) {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
          }

          // This sends the first page; its reply arrives in the 2300 section of onResponse.
          requestFundList(true);
          break;
        case 2602:
          isStock = false;
          String SecondList = titles[1];
          CustomTitle secondCustomTitle =
              (CustomTitle) findViewById(ResourceIds.StringIds.listTitle);
          secondCustomTitle.setTitle(SecondList);

          String[] secondTableHeaders =
              getResources().getStringArray(ResourceIds.ColorIds.fundSecondListHeaders);
          table.setHeaders(secondTableHeaders);

          table.setCanClick(null);
          table.setHeadColum(0);
          table.setLayoutParams(params);
          // The second list gets 3 items where the first gets 4, and it uses its own header set.
          table.setItemNum(3);
          table.setStockName(SecondList);
          pageSize = GlobalState.defaultPageSize;

          bottomFrame = (LXBottomFrame) findViewById(ResourceIds.StringIds.listBottomFrame);

          // 初始化TabPanel
          LinearLayout tabPanel1 = (LinearLayout) findViewById(ResourceIds.StringIds.listTabPanel);
          this.tabPanel = new GalleryPanel(this, titles);
          this.tabPanel.bindContainer(tabPanel1);
          this.tabPanel.applyLayout(GlobalState.tabPanelRect);
          this.tabPanel.show();
          tabIndex = 1;
          this.tabPanel.select(tabIndex);
          // 初始化任务栏
          taskBar.setLeftId(-1);
          taskBar.setRightId(5);

          if (orientation != 0) {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
          }

          // The reply to this request arrives in the 2301 section of onResponse.
          requestSecondList(true);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onPreCreate() {
    // A value of 0 means not yet computed, so the height is worked out once: font height times
    // density, plus 4. For example, a font height of 16 at density 1.5 gives 24 + 4 = 28.
    if (GlobalState.taskBarHeight == 0) {
      GlobalState.taskBarHeight =
          (int) (PriceFormat.fontHeight * GlobalState.density) + 4;
    }
    // In portrait the table height subtracts the top margin, bottom frame and task bar from the
    // screen height. The list also gives up 30% of unitHeight for the tab strip. Multiplying
    // before dividing keeps integer precision: a unitHeight of 45 gives 1350 / 100 = 13.
    if (orientation == 0) {
      // 表格区域
      GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin,
          GlobalState.screenWidth, GlobalState.screenHeight
              - GlobalState.bottomHeight - GlobalState.taskBarHeight
              - GlobalState.topMargin);
      // 标题栏以下的内容区域
      GlobalState.contentRect = new ScreenRect(0, GlobalState.titleBitmap.getHeight(),
          GlobalState.screenWidth, GlobalState.screenHeight
              - GlobalState.titleBitmap.getHeight() - GlobalState.taskBarHeight
              - GlobalState.bottomHeight);
      // 列表区域，底部留出标签栏高度
      listRect = new ScreenRect(0, GlobalState.topMargin,
          GlobalState.screenWidth, GlobalState.screenHeight
              - GlobalState.bottomHeight - GlobalState.taskBarHeight
              - GlobalState.topMargin - GlobalState.unitHeight * 30
              / 100);
    } else {
      // 表格区域
      GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin,
          GlobalState.screenWidth, GlobalState.screenHeight
              - GlobalState.topMargin);
      // 全屏内容区域
      GlobalState.contentRect = new ScreenRect(0, 0, GlobalState.screenWidth,
          GlobalState.screenHeight);
      // 列表区域，底部留出标签栏高度
      listRect = new ScreenRect(0, GlobalState.topMargin,
          GlobalState.screenWidth, GlobalState.screenHeight
              - GlobalState.topMargin - GlobalState.unitHeight * 30
              / 100);
    }
    // 标签栏区域
    GlobalState.tabPanelRect = new ScreenRect(0, GlobalState.topMargin
        + listRect.getHeight(), GlobalState.screenWidth,
        GlobalState.unitHeight * 30 / 100);
  }

  @Override
  public void onPreLoad() {
    // Loads the four title backgrounds scaled by scaleX and scaleY. onPreCreate reads
    // titleBitmap's height, so this must run before it, as onConfigurationChanged does.
    GlobalState.titleBitmap =
        DrawUtil
            .loadScaledBitmap(getResources(), ResourceIds.DrawableIds.titleBackground, GlobalState.scaleX,
                GlobalState.scaleY);
    GlobalState.titleSelectedBitmap =
        DrawUtil
            .loadScaledBitmap(getResources(), ResourceIds.DrawableIds.titleSelectedBackground, GlobalState.scaleX,
                GlobalState.scaleY);
    GlobalState.subTitleBitmap =
        DrawUtil
            .loadScaledBitmap(getResources(), ResourceIds.DrawableIds.subTitleBackground, GlobalState.scaleX,
                GlobalState.scaleY);
    GlobalState.subTitleSelectedBitmap =
        DrawUtil
            .loadScaledBitmap(getResources(), ResourceIds.DrawableIds.subTitleSelectedBackground, GlobalState.scaleX,
                GlobalState.scaleY);
  }

  // 切换到其他行情页面
  @Override
  public void onPageChanged(int pageIndex) {
    // Every case except 4 first calls finishAllExcept(1000) and then launches its target screen.
    // Case 3 relaunches this class on page 2601. Case 4 does nothing unless
    // Functions.openNewsIfAllowed(1, this) returns true. Cases 5 and 7 launch with no bundle.
    switch (pageIndex) {
      case 0:
        // 股票列表
        finishAllExcept(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 1110);
        launchScreenWithBundle(StockListScreen.class, bundle);
        break;
      case 1:
        // 五分钟列表
        finishAllExcept(1000);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("screenId", 4052);
        launchScreenWithBundle(FiveMinuteListScreen.class, bundle2);
        break;
      case 2:
        // 期货
        finishAllExcept(1000);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("screenId", 4100);
        launchScreenWithBundle(FutruesScreen.class, bundle3);
        break;
      case 3:
        // 基金
        finishAllExcept(1000);
        Bundle bundle4 = new Bundle();
        bundle4.putInt("screenId", 2601);
        bundle4.putBoolean("isStock", true);
        launchScreenWithBundle(FundListScreen.class, bundle4);
        break;
      case 4:
        // 全球
        if (Functions.openNewsIfAllowed(1, this)) {
          finishAllExcept(1000);
          Bundle bundle5 = new Bundle();
          bundle5.putInt("screenId", 5002);
          launchScreenWithBundle(WorldMarketScreen.class, bundle5);
        }
        break;
      case 5:
        // 港股
        finishAllExcept(1000);
        launchScreen(HKMarketScreen.class);
        break;
      case 6:
        // 债券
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
    // Attaches the popup built in setupViews at full screen width before the base class shows it.
    setPopupAdapter(GlobalState.screenWidth, 0x9e, sender);
    super.showPopupWindow();
  }

  @Override
  public void onScrollChanged(int tagIndex) {
    // Tab 0 opens 2601 and tab 1 opens 2602. Reselecting the page already shown does nothing,
    // which avoids rebuilding the layout and sending the request again.
    if (tagIndex == 0 && pageId != 2601) {
      showScreen(2601, true);
    } else if (tagIndex == 1 && pageId != 2602) {
      showScreen(2602, false);
    }
  }

  @Override
  public void onRefresh() {
    // Opens the detail host for the selected row only when the selection lies within the code
    // list. For example, a selection of -1, or a selection equal to the row count, does nothing.
    // The name comes from column 0 of the same data row.
    Vector code = table.getCode();
    if (code != null) {
      int rowIndex = table.getSelection();
      int rowCount = code.size();
      if (rowIndex >= 0 && rowIndex < rowCount) {
        GlobalState.pendingStockCode = (String) code.elementAt(rowIndex);
        GlobalState.pendingStockName = ((String[]) table.getData().elementAt(rowIndex))[0];
        openFundTabHost();
      }
    }
  }

  @Override
  public void onError(Exception error) {

  }

  /**
   * Each reply id is checked on its own, so one response can fill several sections in turn. Within
   * each loop, Math.abs(i - rowIndex) + base equals rowIndex - i because base is 0, so rows are
   * stored in wire order. For example, with count 3, i = 2, 1, 0 maps to rows 0, 1, 2. The header
   * count must be at least 7, because column 6 is written.
   */
  @Override
  public void onResponse(Response response) {
    byte[] payload = null;
    try {
      payload = response.getBytes(2300);
      if (payload != null) {
        PacketReader reader = new PacketReader(payload);
        int count = reader.readUnsignedShort();
        String[][] data = new String[count][table.getHeaders().length];
        int[][] color = new int[count][table.getHeaders().length];
        int rowIndex = count - 1;
        int base = 0;
        // 封装本次请求的数据到数组
        for (int i = rowIndex; i >= 0; i--) {
          // Wire order per row: code string, name string, a one-byte digit count, then four ints.
          // Reading them out of this order shifts every later field.
          String stockcode = reader.readString();
          data[Math.abs(i - rowIndex) + base][0] = reader.readString();
          color[Math.abs(i - rowIndex) + base][0] = 0xffff9c00;
          // The digit count is passed to every formatPrice call for this row.
          int location = reader.readByte(); // 位数
          int lastPrice = reader.readInt();
          int lastClose = reader.readInt();
          int curPrice = reader.readInt();
          int volume = reader.readInt();
          data[Math.abs(i - rowIndex) + base][1] =
              PriceFormat.formatPrice(lastPrice, location);
          color[Math.abs(i - rowIndex) + base][1] =
              PriceFormat.getPriceColor(lastPrice, lastClose);
          // Column 2 is the change from lastClose to lastPrice and reuses column 1's colour, so
          // the price and its change share a colour.
          data[Math.abs(i - rowIndex) + base][2] =
              PriceFormat.formatChange(lastPrice, lastClose);
          color[Math.abs(i - rowIndex) + base][2] =
              color[Math.abs(i - rowIndex) + base][1];
          data[Math.abs(i - rowIndex) + base][3] =
              PriceFormat.formatPrice(curPrice, location);
          color[Math.abs(i - rowIndex) + base][3] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][4] = String.valueOf(volume);
          color[Math.abs(i - rowIndex) + base][4] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][5] =
              PriceFormat.formatPrice(lastClose, location);
          color[Math.abs(i - rowIndex) + base][5] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][6] = stockcode;
          color[Math.abs(i - rowIndex) + base][6] = 0xffffff00;
        }
        // 所有股票数量
        int allLength = reader.readUnsignedShort();
        // For example, startId 20 with 10 rows against an allLength of 35 gives 30 < 35, so more
        // data is flagged. An allLength of 30 clears the flag.
        boolean moreInfo = (startId + count) < allLength;
        table.setMoreInfo(moreInfo);
        table.setAllLength(allLength);
        table.setSendId(startId);

        // Mode 0 applies when the reply is for the same start as the last one and the table
        // already holds rows. Any new start, or an empty table, uses mode 1.
        int mode =
            (startId == lastStartId)
                && (table.getDataLen() > 0) ? 0 : 1;
        table.addRows(mode, data, color);
        table.setPageable(false);
        // After a forward page, loadMoreDown runs only once the table holds at least 50 rows.
        // After any backward page, loadMoreUp runs.
        if (startId != lastStartId) {
          if (startId > lastStartId) {
            if (table.getDataLen() >= 50) {
              table.loadMoreDown();
            }
          } else {
            table.loadMoreUp();
          }
        }
        // Records this start so the next reply can tell a refresh from a page move.
        lastStartId = startId;
      }

      payload = response.getBytes(2301); // 二级列表数据
      if (payload != null) {
        PacketReader reader = new PacketReader(payload);
        int count = reader.readUnsignedShort();
        String[][] data = new String[count][table.getHeaders().length];
        int[][] color = new int[count][table.getHeaders().length];
        int rowIndex = count - 1;
        int base = 0;
        // The wire layout matches 2300: code, name, digit-count byte, then ints. Here five ints
        // follow instead of four.
        for (int i = rowIndex; i >= 0; i--) {
          String stockCode = reader.readString();
          data[Math.abs(i - rowIndex) + base][0] = reader.readString();
          color[Math.abs(i - rowIndex) + base][0] = 0xffff9c00;
          int location = reader.readByte();
          int excmark = reader.readInt();
          int roistartdate = reader.readInt();
          int roistopdate = reader.readInt();
          int extgoldreturn = reader.readInt();
          data[Math.abs(i - rowIndex) + base][1] =
              PriceFormat.formatPrice(excmark, location);
          color[Math.abs(i - rowIndex) + base][1] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][2] =
              PriceFormat.formatPrice(roistartdate, location);
          color[Math.abs(i - rowIndex) + base][2] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][3] =
              PriceFormat.formatPrice(roistopdate, location);
          color[Math.abs(i - rowIndex) + base][3] = 0xffffffff;

          // The fifth int is read after the four named ones and goes to column 5 unformatted.
          // extgoldreturn is formatted into column 4.
          data[Math.abs(i - rowIndex) + base][5] =
              String.valueOf(reader.readInt());
          color[Math.abs(i - rowIndex) + base][5] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][4] =
              PriceFormat.formatPrice(extgoldreturn, location);
          color[Math.abs(i - rowIndex) + base][4] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][6] = stockCode;
          color[Math.abs(i - rowIndex) + base][6] = 0xffffff00;
        }

        // 所有股票数量
        int allLength = reader.readUnsignedShort();
        boolean moreInfo = (startId + count) < allLength;
        table.setMoreInfo(moreInfo);
        table.setAllLength(allLength);
        table.setSendId(startId);

        int mode =
            (startId == lastStartId) && (table.getDataLen() > 0)
                ? 0 : 1;
        table.addRows(mode, data, color);
        table.setPageable(false);

        if (startId != lastStartId) {
          if (startId > lastStartId) {
            if (table.getDataLen() >= 50) {
              table.loadMoreDown();
            }
          } else {
            table.loadMoreUp();
          }
        }
        lastStartId = startId;
      }

      // all is the row count plus one slot for a full page and one for a start past zero. The
      // extra slots stay null after the decoded rows. For example, pageSize 10, count 10 and
      // startId 20 give 12 slots with rows 0 to 9 filled. This section never flags more data, and
      // its direction loading is not run.
      payload = response.getBytes(2313);
      if (payload != null) {
        PacketReader reader = new PacketReader(payload);
        int count = reader.readUnsignedShort();
        int all = count;
        // 表示更多标志位
        if (count == pageSize) {
          all += 1;
        }
        if (startId > 0) {
          all += 1;
        }
        table.setMoreInfo(false);
        table.setAllLength(count);

        String[][] data = new String[all][table.getHeaders().length];
        int[][] color = new int[all][table.getHeaders().length];
        int rowIndex = count - 1;
        int base = 0;
        for (int i = rowIndex; i >= 0; i--) {
          // Four ints per row and no strings, so column 6 stays null.
          int total = reader.readInt();
          int tradable = reader.readInt();
          int untraade = reader.readInt();
          int portification = reader.readInt();
          data[Math.abs(i - rowIndex) + base][0] = String.valueOf(total);
          color[Math.abs(i - rowIndex) + base][0] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][1] = String.valueOf(tradable);
          color[Math.abs(i - rowIndex) + base][1] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][2] = String.valueOf(untraade);
          color[Math.abs(i - rowIndex) + base][2] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][3] =
              String.valueOf(portification);
          color[Math.abs(i - rowIndex) + base][3] = 0xffffffff;
          // Column 4 is tradable + untraade - portification and column 5 is untraade -
          // portification. For example, 100, 50 and 20 give 130 and 30.
          data[Math.abs(i - rowIndex) + base][4] =
              String.valueOf(tradable + untraade - portification);
          color[Math.abs(i - rowIndex) + base][4] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][5] =
              String.valueOf((untraade - portification));
          color[Math.abs(i - rowIndex) + base][5] = 0xffffffff;
        }

        table.setSendId(startId);
        int mode =
            (startId == lastStartId)
                && (table.getDataLen() > 0) ? 0 : 1;
        table.addRows(mode, data, color);
        table.setPageable(false);
        lastStartId = startId;
      }

      // The sizing and paging flags follow the 2313 section; each row holds five ints.
      payload = response.getBytes(2314);
      if (payload != null) {
        PacketReader reader = new PacketReader(payload);
        int count = reader.readUnsignedShort();
        int all = count;
        if (count == pageSize) {
          all += 1;
        }
        if (startId > 0) {
          all += 1;
        }
        table.setMoreInfo(false);
        table.setAllLength(count);

        String[][] data = new String[all][table.getHeaders().length];
        int[][] color = new int[all][table.getHeaders().length];
        int rowIndex = count - 1;
        int base = 0;
        for (int i = rowIndex; i >= 0; i--) {
          int totalValue = reader.readInt();
          int expenseRatio = reader.readInt();
          int trusteeshipRate = reader.readInt();
          int subscriptionRate = reader.readInt();
          int redeemRates = reader.readInt();
          data[Math.abs(i - rowIndex) + base][0] =
              String.valueOf(totalValue);
          color[Math.abs(i - rowIndex) + base][0] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][1] =
              String.valueOf(expenseRatio);
          color[Math.abs(i - rowIndex) + base][1] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][2] =
              String.valueOf(trusteeshipRate);
          color[Math.abs(i - rowIndex) + base][2] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][3] =
              String.valueOf(subscriptionRate);
          color[Math.abs(i - rowIndex) + base][3] = 0xffffffff;
          // Columns 4 and 6 pass each rate over the sum of both rates to formatRatio. For example,
          // 30 and 70 become formatRatio(30, 100) and formatRatio(70, 100).
          data[Math.abs(i - rowIndex) + base][4] =
              PriceFormat.formatRatio(subscriptionRate,
                  (subscriptionRate + redeemRates));
          color[Math.abs(i - rowIndex) + base][4] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][5] =
              String.valueOf(redeemRates);
          color[Math.abs(i - rowIndex) + base][5] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][6] =
              PriceFormat.formatRatio(redeemRates,
                  (subscriptionRate + redeemRates));
          color[Math.abs(i - rowIndex) + base][6] = 0xffffffff;

        }
        table.setSendId(startId);
        int mode =
            (startId == lastStartId)
                && (table.getDataLen() > 0) ? 0 : 1;
        table.addRows(mode, data, color);
        table.setPageable(false);
        lastStartId = startId;
      }

      // The sizing and paging flags follow the 2313 section. Each row starts with two strings: the
      // first goes to column 6 and the second, the name, to column 0.
      payload = response.getBytes(2312);
      if (payload != null) {
        PacketReader reader = new PacketReader(payload);
        int count = reader.readUnsignedShort();
        int all = count;
        // 表示更多标志位
        if (count == pageSize) {
          all += 1;
        }
        if (startId > 0) {
          all += 1;
        }
        table.setMoreInfo(false);
        table.setAllLength(count);

        String[][] data = new String[all][table.getHeaders().length];
        int[][] color = new int[all][table.getHeaders().length];
        int rowIndex = count - 1;
        int base = 0;
        for (int i = rowIndex; i >= 0; i--) {
          data[Math.abs(i - rowIndex) + base][6] =
              reader.readString();
          color[Math.abs(i - rowIndex) + base][6] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][0] =
              reader.readString();
          color[Math.abs(i - rowIndex) + base][0] = 0xffff9c00;
          // Of the four ints that follow the strings, the first (named code) is shown in column 4.
          // Column 5 is the change from it to value.
          int code = reader.readInt();
          int value = reader.readInt();
          int rate = reader.readInt();
          int purchasingPower = reader.readInt();
          data[Math.abs(i - rowIndex) + base][1] =
              String.valueOf(value);
          color[Math.abs(i - rowIndex) + base][1] = 0xffffffff;
          // Passes 2 to formatDecimal and appends a percent sign, as column 3 does.
          data[Math.abs(i - rowIndex) + base][2] =
              PriceFormat.formatDecimal(rate, 2) + "%";
          color[Math.abs(i - rowIndex) + base][2] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][3] =
              PriceFormat.formatDecimal(purchasingPower, 2) + "%";
          color[Math.abs(i - rowIndex) + base][3] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][4] =
              String.valueOf(code);
          color[Math.abs(i - rowIndex) + base][4] = 0xffffffff;
          data[Math.abs(i - rowIndex) + base][5] =
              PriceFormat.formatChange(value, code);
          color[Math.abs(i - rowIndex) + base][5] = 0xffffffff;
        }
        table.setSendId(startId);
        int mode =
            (startId == lastStartId)
                && (table.getDataLen() > 0) ? 0 : 1;
        table.addRows(mode, data, color);
        table.setPageable(false);
        lastStartId = startId;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      // A decoding failure, such as a short payload or fewer than 7 headers, still records
      // startId. The next reply for the same start then counts as a refresh.
      lastStartId = startId;
      table.setPageable(false);
    }
  }

  @Override
  public void initData() {

  }

  @Override
  public void releaseResources() {

  }

  /**
   * Set on key down and cleared to 0 on key up.
   */
  int keyCode;

  @Override
  public boolean onKeyDown(int key, KeyEvent event) {
    Functions.printDebug("keyCode=" + key);
    keyCode = key;
    // Back finishes the activity on a list page, and on any other page returns to the list chosen
    // by isStock. Every key path returns false, including back.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        switch (pageId) {
          case 2601:
          case 2602:
            finish();
            break;
          default:
            if (isStock) {
              showScreen(2601, true);
            } else {
              showScreen(2602, false);
            }
            break;
        }
        return false;
      case KeyEvent.KEYCODE_SEARCH:
        launchScreen(SearchStockScreen.class);
        break;
      case KeyEvent.KEYCODE_MENU:
        showPopupWindow();
        break;
      default:
        break;
    }
    return false;
  }

  @Override
  public boolean onKeyUp(int key, KeyEvent event) {
    keyCode = 0;
    return super.onKeyUp(key, event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Android's portrait value 1 and landscape value 2 become 0 and 1 here, which matches the
    // checks in showScreen and onPreCreate.
    this.orientation = newConfig.orientation - 1;
    Functions.printDebug("orientation = " + orientation);
    // The order matters: screen metrics first, then onPreLoad for titleBitmap, then onPreCreate,
    // which reads that bitmap to rebuild the rectangles used below.
    updateScreenMetrics();
    onPreLoad();
    onPreCreate();
    dismissPopup();
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      bottomFrame.setVisibility(View.VISIBLE);
      taskBar.setVisibility(View.VISIBLE);
    } else {
      bottomFrame.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
    }

    // Page 2611 keeps its current geometry; every other page is re-placed in the rebuilt
    // rectangle.
    if (pageId != 2611) {
      ScreenRect screenRect = null;
      RelativeLayout.LayoutParams params2;
      if (this.pageId != 2601 && this.pageId != 2602) {
        screenRect = GlobalState.tableRect;
        params2 =
            new RelativeLayout.LayoutParams(screenRect.getWidth(),
                screenRect.getHeight());
        params2.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);
        table.setRect(screenRect);
      } else {
        screenRect = listRect;
        params2 =
            new RelativeLayout.LayoutParams(screenRect.getWidth(),
                screenRect.getHeight());
        params2.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);
        table.setRect(screenRect);
      }
      // Once the new size is applied, the scroll position is reset and the data bounds and scroll
      // limits are recomputed for that size.
      table.setLayoutParams(params2);
      table.resetScrollY();
      table.updateDataBounds();
      table.updateScrollLimits();
      // 重置标签栏位置
      tabPanel.applyLayout(GlobalState.tabPanelRect);
    }
  }

  @Override
  public void handleMenuItem(int menu) {
  }

  @Override
  public void buildMenu(Menu menu) {
  }

  /**
   * Reports the page last set by setupViews or showScreen.
   */
  @Override
  public int getPageId() {
    return this.pageId;
  }
}
