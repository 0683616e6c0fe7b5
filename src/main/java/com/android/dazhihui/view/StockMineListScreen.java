/*
 * Shows the user's watchlist as a scrollable quote table and navigates to other market screens
 * from a popup menu. setupViews either starts a connection or builds the layout, and setupLayout
 * ends by calling requestStockList, which sends every code in GlobalState.freeStockList along with
 * a time request. onResponse parses the reply into five parallel row arrays (codes, names,
 * cellText, sortValues, cellColors), asks for a second page of 50 when the watchlist is longer
 * than 50, drops codes the server did not return, and then hands the rows to the table. It also
 * handles replies to syncToTradeAccount, replacing or merging TradeSession.mineCodes and then
 * refetching. A header click reorders the codes, rewrites GlobalState.freeStockList in that order
 * and refetches, so the server reply arrives already sorted.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.Packet;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

/**
 * A watchlist screen; the row arrays are shared between onResponse, trimRows and onFlashChanged
 * and are replaced as a set whenever the first page arrives.
 */
public class StockMineListScreen extends WindowsManager {
   private LXBottomFrame bottomFrame;
   private TaskBar taskBar;
   private PopupMenu popupMenu = null;
   private TableLayout table = null;
   private Vector codeList = null;
   private String[] codes = null;
   private String[] names = null;
   /**
    * Numeric key per row and column, indexed like cellText; onFlashChanged compares one column of
    * it to order the codes.
    */
   private long[][] sortValues = (long[][])null;
   /**
    * Display text per row with one slot per entry of headers; slot 0 holds the name and slot 17
    * the code.
    */
   private String[][] cellText = (String[][])null;
   private int[][] cellColors = (int[][])null;
   /**
    * Header index of the active sort column; updateColumns may remap it and resetSortColumn
    * returns it to 0.
    */
   private int sortColumn = 0;
   String[] headers = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "开盘", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"};
   boolean[] clickable = new boolean[]{false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
   String[] tabNames = new String[]{"编辑自选", "最新浏览", "5分钟涨幅", "商品市场", "开放基金", "外汇市场", "港股行情", "债券"};
   Integer[] tabIcons;
   /**
    * Sort direction: with 0, onFlashChanged moves larger keys first (descending); with 1, smaller
    * keys move first (ascending).
    */
   private byte sortOrder;
   /**
    * Column clicked last; clicking the same column again flips sortOrder, and a different column
    * restarts at 0.
    */
   private int lastSortColumn;
   /**
    * When true, refreshMetrics clears the table and requests the whole list again.
    */
   private boolean pendingRefresh;
   /**
    * Written as the second short of every 2955 request, after 107.
    */
   private int requestField;
   /**
    * Slot 0 is always 0 for the name column; the following slots hold the ids of enabled hotkeys,
    * filled by updateColumns.
    */
   byte[] sortKeys;
   int columnCount;
   private int reservedCount;
   private int pageSize;
   /**
    * First row index that the current reply fills: 0 for the first page, or the start passed to
    * requestStockPage (50).
    */
   private int pageOffset;
   /**
    * Copied from pageOffset once a reply has been pushed into the table; cleared together with
    * pageOffset before a full refetch.
    */
   private int lastPageOffset;

   public StockMineListScreen() {
      // The icons follow the same order as tabNames, and PopupMenu receives both arrays; the eight
      // positions 0 to 7 match the cases in onPageChanged.
      this.tabIcons = new Integer[]{ResourceIds.DrawableIds.iconEditMine, ResourceIds.DrawableIds.iconRecentBrowse, ResourceIds.DrawableIds.iconFiveMinuteRise, ResourceIds.DrawableIds.iconCommodity, ResourceIds.DrawableIds.iconOpenFund, ResourceIds.DrawableIds.iconForex, ResourceIds.DrawableIds.iconHkMarket, ResourceIds.DrawableIds.iconBond};
      this.sortColumn = 0;
      this.sortOrder = 0;
      this.pendingRefresh = false;
      this.requestField = 505;
      this.sortKeys = null;
      this.columnCount = 0;
      this.reservedCount = 0;
      this.pageSize = 10;
      this.pageOffset = 0;
      this.lastPageOffset = 0;
   }

   /**
    * Snapshot of GlobalState.freeStockList as an array; an empty list gives null, not a
    * zero-length array, and syncToTradeAccount tests for that null.
    */
   private String[] copyFreeStockList() {
      String[] result = null;
      if (GlobalState.freeStockList.size() != 0) {
         result = new String[GlobalState.freeStockList.size()];

         for(int i = 0; i < GlobalState.freeStockList.size(); ++i) {
            result[i] = (String)GlobalState.freeStockList.elementAt(i);
         }
      }

      return result;
   }

   /**
    * The table must be assigned before updateColumns runs, because updateColumns calls
    * setHeadColum and setSortKeys on it. The table is sized to GlobalState.screenRect, which
    * onPreCreate computes.
    */
   final void setupLayout() {
      this.popupMenu = new PopupMenu(this, 2, this.tabIcons, this.tabNames);
      this.pageId = 1100;
      this.setContentView(ResourceIds.LayoutIds.stockMineList);
      this.setFatherLayout(this.findViewById(ResourceIds.StringIds.mineListRoot));
      CustomTitle title = (CustomTitle)this.findViewById(ResourceIds.StringIds.mineListTitle);
      title.setTitle("我的自选");
      this.table = (TableLayout)this.findViewById(ResourceIds.StringIds.mineListTable);
      this.table.setHeaders(this.headers);
      this.table.setCanClick(this.clickable);
      this.table.setHeadColum(0);
      this.table.setScroll(true);
      // The table covers exactly screenRect: its width and height, offset by the rect's left and
      // top.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.screenRect.getWidth(), GlobalState.screenRect.getHeight());
      params.setMargins(GlobalState.screenRect.getLeft(), GlobalState.screenRect.getTop(), 0, 0);
      this.table.setLayoutParams(params);
      this.table.setStockName("我的自选");
      this.updateColumns();
      this.bottomFrame = (LXBottomFrame)this.findViewById(ResourceIds.StringIds.mineListBottomFrame);
      this.taskBar = (TaskBar)this.findViewById(ResourceIds.StringIds.mineListTaskBar);
      this.taskBar.setLeftId(13);
      this.taskBar.setRightId(5);
      // Any orientation other than 0 (portrait) hides the bottom frame and task bar so the table
      // has the whole height.
      if (this.orientation != 0) {
         this.bottomFrame.setVisibility(View.INVISIBLE);
         this.taskBar.setVisibility(View.INVISIBLE);
      }

      // The first load shows the progress dialog; later refetches from sync or refreshMetrics pass
      // false.
      requestStockList(true);
   }

   // Shrinks the row arrays once codes missing from the server reply were dropped
   private void trimRows(int removedCount) {
      // Copying happens only when mineStockSum already equals the shrunk length; otherwise the
      // arrays stay as they are. Example: 12 rows, 2 removed, mineStockSum 10 gives 10 rows, made
      // from rows 0 to 9 of every array.
      int remaining = this.cellText.length - removedCount;
      if (GlobalState.mineStockSum == remaining) {
         String[][] text = new String[remaining][this.headers.length];
         long[][] values = new long[GlobalState.mineStockSum][this.headers.length];
         String[] newCodes = new String[GlobalState.mineStockSum];
         String[] newNames = new String[GlobalState.mineStockSum];
         int[][] colors = new int[GlobalState.mineStockSum][this.headers.length];

         for(int row = 0; row < remaining; ++row) {
            newCodes[row] = this.codes[row];
            newNames[row] = this.names[row];

            for(int col = 0; col < this.headers.length; ++col) {
               text[row][col] = this.cellText[row][col];
               values[row][col] = this.sortValues[row][col];
               colors[row][col] = this.cellColors[row][col];
            }
         }

         this.cellText = text;
         this.sortValues = values;
         this.codes = newCodes;
         this.names = newNames;
         this.cellColors = colors;
      }

   }

   /**
    * Rebuilds sortKeys from the hotkey settings. Example: hotkeyChecks3 {true,false,true} with ids
    * {a,b,c} gives sortKeys {0,a,c,0} and columnCount 3; the last slot stays 0 because the array
    * is one longer than the checks.
    */
   public void updateColumns() {
      this.sortKeys = new byte[GlobalState.hotkeyChecks3.length + 1];
      this.sortKeys[0] = 0;
      int enabledCount = 0;

      for(int j = 0; j < GlobalState.hotkeyChecks3.length; j++) {
         if (GlobalState.hotkeyChecks3[j]) {
            ++enabledCount;
            this.sortKeys[enabledCount] = GlobalState.hotkeyIds3[j];
            // When an enabled hotkey id equals the current sortColumn, sortColumn becomes that
            // hotkey's position j+1 in the full settings list, and the table header follows.
            if (GlobalState.hotkeyIds3[j] == this.sortColumn) {
               this.sortColumn = j + 1;
               this.table.setHeadColum(this.sortColumn);
            }
         }
      }

      this.columnCount = enabledCount + 1;
      this.table.setSortKeys(this.sortKeys, this.columnCount);
   }

   public void resetSortColumn() {
      this.sortColumn = 0;
      this.table.setHeadColum(0);
   }

   @Override
   public void setupViews() {
      // Until the connection manager has finished, a connection and this screen are registered
      // with the session handler and the connection is started; this branch does not build the
      // layout.
      if (!ConnectionManager.finished) {
         ConnectionManager connection = new ConnectionManager(this, new StockMineListRequestListener(this));
         GlobalState.sessionHandler.register(connection);
         GlobalState.sessionHandler.register(this);
         connection.initialize();
      } else {
         this.setupLayout();
      }

   }

   @Override
   public void handleMenuItem(int item) {
   }

   @Override
   public void buildMenu(Menu menu) {
   }

   @Override
   public void onResponse(Response resp) {
      String firstCode = null;
      int rowBase = 0;
      int count = 0;

      try {
         // Quote reply. The header has three skipped shorts and a row count; the first code is
         // then read ahead so it can show which page this reply is.
         byte[] _tempBytes = resp.getBytes(2955);
         if(_tempBytes != null) {
            PacketReader _packetReader = new PacketReader(_tempBytes);
            _packetReader.readUnsignedShort();
            _packetReader.readUnsignedShort();
            _packetReader.readUnsignedShort();
            count = _packetReader.readUnsignedShort();
            firstCode = _packetReader.readString();
            // A match at codes[50] marks the second page and a match at codes[0] the first. If
            // neither matches, pageOffset keeps the value set by the last request: 0 from
            // requestStockList, or start from requestStockPage.
            if(codes != null && codes.length > 0) {
               if(codes.length > 50 && codes[50] != null && codes[50].equals(firstCode)) {
                  pageOffset = 50;
               } else if(codes[0].equals(firstCode)) {
                  pageOffset = 0;
               }
            } else {
               pageOffset = 0;
            }

            // Arrays are reallocated only for the first page, so a second page writes into the
            // rows the first page sized by mineStockSum.
            if(pageOffset == 0) {
               codeList = new Vector();
               cellText = new String[GlobalState.mineStockSum][headers.length];
               sortValues = new long[GlobalState.mineStockSum][headers.length];
               codes = new String[GlobalState.mineStockSum];
               names = new String[GlobalState.mineStockSum];
               cellColors = new int[GlobalState.mineStockSum][headers.length];
               table.setMoreInfo(false);
               // On the first page, the table length is set to the expected total, mineStockSum,
               // before any row is filled.
               table.setAllLength(GlobalState.mineStockSum);
            }

            // rowBase stays 0, so each row index is simply i. Rows pageOffset to
            // pageOffset+count-1 must fit inside arrays sized by mineStockSum. Fields are read in
            // a fixed sequence, so the reads below must match the server's record layout exactly.
            for(int i = pageOffset; i < pageOffset + count; i++) {
               // The first row's code was already taken out of the stream, so the held value is
               // used here instead of reading it again.
               if(firstCode != null) {
                  codes[Math.abs(i - rowBase)] = firstCode;
                  firstCode = null;
               } else {
                  codes[Math.abs(i - rowBase)] = _packetReader.readString();
               }

               cellText[Math.abs(i - rowBase)][0] = _packetReader.readString();
               cellColors[Math.abs(i - rowBase)][0] = -25600;
               names[Math.abs(i - rowBase)] = cellText[Math.abs(i - rowBase)][0];
               sortValues[Math.abs(i - rowBase)][0] = 0L;
               // Each returned code is added back to the free-stock list and recorded in codeList,
               // which is later compared with GlobalState.freeStockList to find codes the server
               // left out.
               Functions.addFreeStock(codes[Math.abs(i - rowBase)]);
               codeList.add(codes[Math.abs(i - rowBase)]);
               // stockType is the decimal count for this stock's prices: it goes to formatDecimal,
               // and 10^stockType is the divisor for toSortKey. Example: stockType 2 gives a
               // divisor of 100.
               int stockType = _packetReader.readByte();
               _packetReader.readByte();
               int _yesterday = _packetReader.readInt();
               int _difference = _packetReader.readInt();
               int _last = _packetReader.readInt();
               int _maximum = _packetReader.readInt();
               int _minimum = _packetReader.readInt();
               int _turnover = _packetReader.readInt();
               _packetReader.readUnsignedShort();
               int _volume = _packetReader.readInt();
               int _compare = _packetReader.readUnsignedShort();
               int _totalVolume = _packetReader.readUnsignedShort();
               int _inside = _packetReader.readShort();
               int _external = _packetReader.readShort();
               int _flag = _packetReader.readByte();
               int _margin = _packetReader.readSignedInt();
               int _total = _packetReader.readSignedInt();
               // Columns follow the order of headers: 1 latest, 2 change rate, 3 change, 4
               // previous close, then volume and amount. Columns 1 to 3 share the colour that
               // compareColor picks from latest against previous close.
               cellText[Math.abs(i - rowBase)][1] = PriceFormat.formatDecimal(_last, stockType);
               cellColors[Math.abs(i - rowBase)][1] = PriceFormat.compareColor(_last, _yesterday);
               sortValues[Math.abs(i - rowBase)][1] = PriceFormat.toSortKey(_last, (int)Math.pow(10.0, stockType));
               cellText[Math.abs(i - rowBase)][2] = PriceFormat.formatChangeRate(_last, _yesterday);
               cellColors[Math.abs(i - rowBase)][2] = cellColors[Math.abs(i - rowBase)][1];
               sortValues[Math.abs(i - rowBase)][2] = PriceFormat.toSortKey(_last, _yesterday);
               cellText[Math.abs(i - rowBase)][3] = PriceFormat.formatChange(_last, _yesterday, stockType);
               cellColors[Math.abs(i - rowBase)][3] = cellColors[Math.abs(i - rowBase)][1];
               sortValues[Math.abs(i - rowBase)][3] = PriceFormat.toSortKey(_last - _yesterday, (int)Math.pow(10.0, stockType));
               cellText[Math.abs(i - rowBase)][4] = PriceFormat.formatDecimal(_yesterday, stockType);
               cellColors[Math.abs(i - rowBase)][4] = -1;
               sortValues[Math.abs(i - rowBase)][4] = PriceFormat.toSortKey(_yesterday, (int)Math.pow(10.0, stockType));
               // Volume is unpacked with decodeVolume, and that same number is both shown
               // (formatted) and used as the sort key.
               cellText[Math.abs(i - rowBase)][5] = Functions.formatVolume(PriceFormat.decodeVolume(_volume));
               cellColors[Math.abs(i - rowBase)][5] = -256;
               sortValues[Math.abs(i - rowBase)][5] = PriceFormat.decodeVolume(_volume);
               // The amount is the decoded value times 10000, used for both the text and the sort
               // key.
               cellText[Math.abs(i - rowBase)][6] = Functions.formatVolume(PriceFormat.decodeVolume(_turnover) * 10000L);
               cellColors[Math.abs(i - rowBase)][6] = -16711681;
               sortValues[Math.abs(i - rowBase)][6] = PriceFormat.decodeVolume(_turnover) * 10000L;
               // The 开盘 column takes _difference, coloured against the previous close like the
               // high and low columns below.
               cellText[Math.abs(i - rowBase)][7] = PriceFormat.formatDecimal(_difference, stockType);
               cellColors[Math.abs(i - rowBase)][7] = PriceFormat.compareColor(_difference, _yesterday);
               sortValues[Math.abs(i - rowBase)][7] = PriceFormat.toSortKey(_difference, (int)Math.pow(10.0, stockType));
               cellText[Math.abs(i - rowBase)][8] = PriceFormat.formatDecimal(_maximum, stockType);
               cellColors[Math.abs(i - rowBase)][8] = PriceFormat.compareColor(_maximum, _yesterday);
               sortValues[Math.abs(i - rowBase)][8] = PriceFormat.toSortKey(_maximum, (int)Math.pow(10.0, stockType));
               cellText[Math.abs(i - rowBase)][9] = PriceFormat.formatDecimal(_minimum, stockType);
               cellColors[Math.abs(i - rowBase)][9] = PriceFormat.compareColor(_minimum, _yesterday);
               sortValues[Math.abs(i - rowBase)][9] = PriceFormat.toSortKey(_minimum, (int)Math.pow(10.0, stockType));
               // Amplitude is (high − low) measured against the previous close, for both the text
               // and the sort key.
               cellText[Math.abs(i - rowBase)][10] = PriceFormat.formatRangeRate(_maximum - _minimum, _yesterday);
               cellColors[Math.abs(i - rowBase)][10] = -1;
               sortValues[Math.abs(i - rowBase)][10] = PriceFormat.toSortKey(_maximum - _minimum, _yesterday);
               cellText[Math.abs(i - rowBase)][11] = PriceFormat.formatHundredths(_inside);
               // Adding 10000 to both sides makes compareColor choose the colour by the sign of
               // _inside alone; column 14 uses the same rule with _external.
               cellColors[Math.abs(i - rowBase)][11] = PriceFormat.compareColor(_inside + 10000, 10000);
               sortValues[Math.abs(i - rowBase)][11] = _inside;
               cellText[Math.abs(i - rowBase)][12] = PriceFormat.formatHundredths(_totalVolume);
               cellColors[Math.abs(i - rowBase)][12] = -256;
               sortValues[Math.abs(i - rowBase)][12] = _totalVolume;
               // Volume ratio is always shown with two decimals, whatever the stockType.
               cellText[Math.abs(i - rowBase)][13] = PriceFormat.formatDecimal(_compare, 2);
               cellColors[Math.abs(i - rowBase)][13] = -1;
               sortValues[Math.abs(i - rowBase)][13] = _compare;
               cellText[Math.abs(i - rowBase)][14] = PriceFormat.formatHundredths(_external);
               cellColors[Math.abs(i - rowBase)][14] = PriceFormat.compareColor(_external + 10000, 10000);
               sortValues[Math.abs(i - rowBase)][14] = _external;
               cellText[Math.abs(i - rowBase)][15] = PriceFormat.formatHundredths(_margin);
               cellColors[Math.abs(i - rowBase)][15] = -256;
               sortValues[Math.abs(i - rowBase)][15] = _margin;
               cellText[Math.abs(i - rowBase)][16] = PriceFormat.formatHundredths(_total);
               cellColors[Math.abs(i - rowBase)][16] = -1;
               sortValues[Math.abs(i - rowBase)][16] = _total;
               // A flag of 1 replaces the name cell's default colour with -1.
               if(_flag == 1) {
                  cellColors[Math.abs(i - rowBase)][0] = -1;
               }

               cellText[Math.abs(i - rowBase)][17] = codes[Math.abs(i - rowBase)];
               cellColors[Math.abs(i - rowBase)][17] = -256;
               sortValues[Math.abs(i - rowBase)][17] = 0L;
            }

            int removedCount = 0;
            // On the first page of a watchlist longer than 50, rows are not shown yet. The
            // remaining codes, starting at index 50, are requested without a dialog and without
            // replacing the pending request, and the table is filled when that page arrives.
            if(pageOffset <= 0 && GlobalState.mineStockSum > 50) {
               // Only the first 50 rows arrived; fetch the next page
               if(count < GlobalState.mineStockSum) {
                  this.requestStockPage(false, false, 50, 50);
               }
            } else {
               // Reached for a single-page list or for the second page. Every watched code the
               // server did not return is removed. The index and size step back after each remove
               // so the next element is not skipped. Example: [A,B,C] with A and C returned
               // removes B, and removedCount becomes 1.
               if(this.codeList.size() != GlobalState.mineStockSum) {
                  int size = GlobalState.freeStockList.size();

                  for(int index = 0; index < size; ++index) {
                     String code = (String)GlobalState.freeStockList.elementAt(index);
                     if(!this.codeList.contains(code)) {
                        GlobalState.freeStockList.remove(index);
                        --index;
                        --size;
                        ++removedCount;
                        Functions.saveFreeStockListTo(this);
                     }
                  }

                  this.table.setAllLength(GlobalState.mineStockSum);
               }

               // The row arrays keep their mineStockSum length until trimRows shrinks them to
               // match the list after the removals.
               if(removedCount != 0) {
                  this.trimRows(removedCount);
               }

               Functions.printDebug("tableCtrl set data");
               if(this.cellText != null) {
                  this.table.setAllLength(this.cellText.length);
               }

               this.table.setSendId(0);
               int type;
               // addRows receives 0 when the table already holds data and 1 when it is empty.
               if(this.table.getDataLen() > 0) {
                  type = 0;
               } else {
                  type = 1;
               }

               Functions.printDebug("type = " + type);
               this.table.addRows(type, this.cellText, this.cellColors);
               this.table.setPageable(false);
               this.table.setAllLength(this.table.getDataLen());
               // Recording the offset marks this reply as fully pushed into the table.
               this.lastPageOffset = this.pageOffset;
            }
         }

         // Server time reply. A short and two bytes are skipped, and hour, minute and second are
         // then stored globally.
         byte[] _time = resp.getBytes(2963);
         if(_time != null) {
            PacketReader _packetReader = new PacketReader(_time);
            _packetReader.readUnsignedShort();
            _packetReader.readByte();
            _packetReader.readByte();
            GlobalState.tradeHour = _packetReader.readByte();
            GlobalState.tradeMinute = _packetReader.readByte();
            GlobalState.tradeSecond = _packetReader.readByte();
            // Outside trading hours (9:00 to 15:30)
            if(GlobalState.tradeHour < 9 || GlobalState.tradeHour > 15 || GlobalState.tradeHour == 15 && GlobalState.tradeMinute >= 30) {
               // Outside that window the stored list request is handed to queueRequest; inside it
               // nothing is queued here.
               this.queueRequest(this.pendingRequest);
            }
         }
      } catch (Exception e) {
         // A parse failure, such as a short buffer, leaves any rows written so far and still
         // continues to the sync handling below.
         e.printStackTrace();
      }

      // Only the first entry is examined, and only when its function id is 1902, the id that
      // syncToTradeAccount sends. A false leading boolean shows the failure toast and skips the
      // refetch.
      Packet[] packets = resp.getEntries();
      if(packets != null) {
         Packet entry = packets[0];
         if(entry.getFunctionId() == 1902) {
            PacketBuffer buffer = new PacketBuffer(entry.getData());
            if(!buffer.readBoolean()) {
               Toast _toast = Toast.makeText(this, "　　同步失败，请重试。", Toast.LENGTH_SHORT);
               _toast.setGravity(Gravity.CENTER, 0, 0);
               _toast.show();
            } else {
               // Ack 2: the server's list replaces the local one. The free-stock list is cleared,
               // refilled from it, and saved.
               if(resp.getAckCode() == 2) {
                  String[] downloaded = buffer.readStringArray();
                  TradeSession.mineCodes = downloaded;
                  if(GlobalState.isReady()) {
                     System.out.println("download:" + downloaded.length);
                     System.out.println("mine_codes:" + TradeSession.mineCodes.length);
                  }

                  GlobalState.freeStockList.clear();
                  Functions.addFreeStocks(TradeSession.mineCodes);
                  Functions.saveFreeStockList();
                  System.out.println("Globe.vecFreeStock:" + GlobalState.freeStockList.size());
                  Toast toast = Toast.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
               } else if(resp.getAckCode() == 0) {
                  String[] localCodes = TradeSession.mineCodes;
                  String[] _stockCodesFreeStocks = buffer.readStringArray();
                  Vector merged = new Vector();
                  if(localCodes != null) {
                     for(int i = 0; i < localCodes.length; ++i) {
                        merged.addElement(localCodes[i]);
                     }
                  }

                  if(_stockCodesFreeStocks != null) {
                     for(int i = 0; i < _stockCodesFreeStocks.length; ++i) {
                        if(merged.indexOf(_stockCodesFreeStocks[i]) == -1) {
                           merged.addElement(_stockCodesFreeStocks[i]);
                        }
                     }
                  }

                  _stockCodesFreeStocks = new String[merged.size()];

                  for(int i = 0; i < _stockCodesFreeStocks.length; i++) {
                     _stockCodesFreeStocks[i] = (String)merged.elementAt(i);
                  }

                  TradeSession.mineCodes = _stockCodesFreeStocks;
                  Functions.addFreeStocks(TradeSession.mineCodes);
                  Functions.saveFreeStockList();
                  // syncToTradeAccount copies GlobalState.freeStockList into mineCodes again
                  // before sending, so what is uploaded is the free-stock list after the merge was
                  // added.
                  this.syncToTradeAccount(1);
               } else {
                  Toast _stockAdded = Toast.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
                  _stockAdded.setGravity(Gravity.CENTER, 0, 0);
                  _stockAdded.show();
               }

               // After any successful sync reply, the table is emptied and the list is fetched
               // again without a dialog.
               this.table.clearData();
               this.requestStockList(false);
            }
         }
      }

   }

   @Override
   public void onError(Exception e) {
   }

   /**
    * Always asks for the whole list from row 0. The 2955 writer carries 107, requestField and
    * every watched code, and the 2963 writer asks for server time. The packet is stored as
    * pendingRequest after the previous one is passed to queueRequest.
    */
   public void requestStockList(boolean showProgress) {
      Functions.filterFreeStockList();
      this.queueRequest(this.pendingRequest);
      this.table.setTurn(this.sortOrder);
      this.pageOffset = 0;
      PacketWriter[] writers = new PacketWriter[2];
      writers[0] = new PacketWriter(2955);
      writers[0].writeShort(107);
      writers[0].writeShort(this.requestField);
      writers[0].writeStrings(GlobalState.freeStockList);
      writers[1] = new PacketWriter(2963);
      RequestPacket _requestPacket = new RequestPacket(writers, this.pageId);
      this.pendingRequest = _requestPacket;
      this.sendRequestWithDialog(_requestPacket, showProgress);
      this.sendRequest(_requestPacket);
   }

   /**
    * Asks for only count codes, starting at start, and sets pageOffset to start so onResponse
    * fills rows from there. The packet is not stored as pendingRequest, and sendRequest is called
    * only when replacePending is true. onResponse passes false for both flags.
    */
   public void requestStockPage(boolean showProgress, boolean replacePending, int start, int count) {
      if(replacePending) {
         this.queueRequest(this.pendingRequest);
      }

      Functions.filterFreeStockList();
      this.table.setTurn(this.sortOrder);
      this.pageOffset = start;
      PacketWriter writer = new PacketWriter(2955);
      writer.writeShort(107);
      writer.writeShort(this.requestField);
      writer.writeStringRange(GlobalState.freeStockList, start, count);
      RequestPacket _requestPacket = new RequestPacket(writer, this.pageId);
      this.sendRequestWithDialog(_requestPacket, showProgress);
      if(replacePending) {
         this.sendRequest(_requestPacket);
      }

      // The writer is closed only after the packet has been handed to sendRequestWithDialog and,
      // when requested, to sendRequest.
      writer.close();
   }

   @Override
   public void initData() {
   }

   /**
    * Read by refreshMetrics; nothing in this class clears it.
    */
   public void setPendingRefresh(boolean pendingRefresh) {
      this.pendingRefresh = pendingRefresh;
   }

   @Override
   public void releaseResources() {
   }

   @Override
   public void onPageChanged(int page) {
      Bundle bundle;
      switch(page) {
      case 0:
         // The editor always gets arrays, empty ones if no reply has arrived yet, and this screen
         // finishes so the editor takes its place.
         if(this.codes == null || this.names == null) {
            this.names = new String[0];
            this.codes = new String[0];
         }

         bundle = new Bundle();
         bundle.putStringArray("names", this.names);
         bundle.putStringArray("codes", this.codes);
         this.launchScreenWithBundle(StockAddMineListScreen.class, bundle);
         this.finish();
         break;
      case 1:
         this.finishAllExcept(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 1110);
         this.launchScreenWithBundle(StockListScreen.class, bundle);
         break;
      case 2:
         this.finishAllExcept(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 4052);
         this.launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
         break;
      case 3:
         this.finishAllExcept(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 4100);
         this.launchScreenWithBundle(FutruesScreen.class, bundle);
         break;
      case 4:
         this.finishAllExcept(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 2601);
         bundle.putBoolean("isStock", true);
         this.launchScreenWithBundle(FundListScreen.class, bundle);
         break;
      case 5:
         // The forex screen opens only when openNewsIfAllowed returns true; otherwise nothing
         // changes.
         if(Functions.openNewsIfAllowed(1, this)) {
            this.finishAllExcept(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 5002);
            this.launchScreenWithBundle(WorldMarketScreen.class, bundle);
         }
         break;
      case 6:
         this.finishAllExcept(1000);
         this.launchScreen(HKMarketScreen.class);
         break;
      case 7:
         this.finishAllExcept(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 20013);
         this.launchScreenWithBundle(BondScreen.class, bundle);
         break;
      default:
         break;
      }

   }

   @Override
   public void showPopupWindow() {
      // The popup spans the full screen width with a fixed height of 237.
      this.setPopupAdapter(GlobalState.screenWidth, 237, this.popupMenu);
      super.showPopupWindow();
   }

   @Override
   public void onPreCreate() {
      // bottomHeight is computed once, as font height × density + 4, and reused on later calls.
      if(GlobalState.bottomHeight == 0) {
         GlobalState.bottomHeight = (int)(PriceFormat.fontHeight * GlobalState.density) + 4;
      }

      // In portrait the table height subtracts the status bar, bottom bar and top margin. Example:
      // 800 − 25 − 40 − 50 = 685. Other orientations subtract only the top margin, because the
      // bottom bars are hidden.
      if(this.orientation == 0) {
         GlobalState.screenRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.statusBarHeight - GlobalState.bottomHeight - GlobalState.topMargin);
      } else {
         GlobalState.screenRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.topMargin);
      }

   }

   @Override
   public void onPreLoad() {
   }

   @Override
   public void onFlashChanged(int column) {
      Functions.printDebug("seqtable id = " + column);
      if(this.sortValues != null) {
         this.sortColumn = column;
         if(column != this.lastSortColumn) {
            this.sortOrder = 0;
         } else {
            this.sortOrder = this.sortOrder == 0 ? (byte)1 : (byte)0;
         }

         this.lastSortColumn = column;

         String code;
         // Bubble sort on the clicked column. Only that column's keys and the codes are swapped,
         // which is enough because the refetch below rebuilds every array in the new code order.
         // Example: keys [3,9,5] with order 0 become [9,5,3].
         for(int pass = 0; pass < this.sortValues.length - 1; ++pass) {
            for(int j = 0; j < this.sortValues.length - pass - 1; ++j) {
               if(this.sortOrder == 0 && this.sortValues[j][column] < this.sortValues[j + 1][column] || this.sortOrder == 1 && this.sortValues[j][column] > this.sortValues[j + 1][column]) {
                  long tmp = this.sortValues[j][column];
                  this.sortValues[j][column] = this.sortValues[j + 1][column];
                  this.sortValues[j + 1][column] = tmp;
                  code = this.codes[j];
                  this.codes[j] = this.codes[j + 1];
                  this.codes[j + 1] = code;
               }
            }
         }

         // The watchlist becomes the sorted code order, so the next reply returns its rows in that
         // order.
         GlobalState.freeStockList = new Vector();

         for(int i = 0; i < this.codes.length; ++i) {
            code = this.codes[i];
            GlobalState.freeStockList.add(code);
         }

         // Offsets reset and the table is cleared so the refetch starts from row 0 with freshly
         // allocated arrays.
         this.pageOffset = 0;
         this.lastPageOffset = 0;
         this.table.resetScrollY();
         this.table.clearData();
         this.requestStockList(true);
      }

   }

   /**
    * Uploads the watchlist with the stored phone credentials; the first two entries are written,
    * so at least two are needed. The reply is handled in onResponse under function id 1902.
    */
   public void syncToTradeAccount(int mode) {
      if(TradeSession.phoneCredentials != null && TradeSession.phoneCredentials.length != 0) {
         TradeSession.mineCodes = this.copyFreeStockList();
         int[] syncModes = new int[]{0, 1, 2};
         PacketBuffer buffer = new PacketBuffer();
         buffer.writeString(TradeSession.phoneCredentials[0]);
         buffer.writeString(TradeSession.phoneCredentials[1]);
         buffer.writeInt(mode);
         // An empty watchlist is sent as a single empty string instead of an array.
         if(TradeSession.mineCodes == null) {
            buffer.writeString("");
         } else {
            buffer.writeStringArray(TradeSession.mineCodes);
         }

         Packet[] _request = new Packet[]{new Packet(1902, buffer.toByteArray())};
         RequestPacket _requestPacket = new RequestPacket(_request, 1902, this.pageId);
         this.sendRequestWithProgress(_requestPacket, mode);
      } else {
         // With no stored credentials, only an info dialog is shown and nothing is sent.
         this.showInfoDialog("没有相应手机号");
      }

   }

   @Override
   public void onRefresh() {
      // Opens the minute chart for the selected row. The stock's name comes from column 0 of the
      // table's row data, and every code in the table is copied to GlobalState.stockCodes along
      // with the selected index.
      Vector code = this.table.getCode();
      if(code != null) {
         int selection = this.table.getSelection();
         int size = code.size();
         if(selection >= 0 && selection < size) {
            GlobalState.pendingStockCode = (String)code.elementAt(selection);
            GlobalState.pendingStockName = ((String[])this.table.getData().elementAt(selection))[0];
            GlobalState.stockIndex = selection;
            GlobalState.stockCodes = new String[size];

            for(int i = 0; i < code.size(); ++i) {
               GlobalState.stockCodes[i] = (String)code.elementAt(i);
            }

            this.launchScreen(MinuteScreen.class);
            // The parent screen is set after launchScreen has been called.
            MinuteScreen.setParentScreen(this);
         }
      }

   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Android's ORIENTATION_PORTRAIT (1) becomes 0 and LANDSCAPE (2) becomes 1, matching the
      // orientation check in onPreCreate and setupLayout.
      this.orientation = newConfig.orientation - 1;
      Functions.printDebug("orientation = " + this.orientation);
      this.updateScreenMetrics();
      this.onPreLoad();
      // onPreCreate must recompute screenRect before the table is resized with it below.
      this.onPreCreate();
      this.dismissPopup();
      if(newConfig.orientation == 1) {
         this.bottomFrame.setVisibility(View.VISIBLE);
         this.taskBar.setVisibility(View.VISIBLE);
      } else {
         this.bottomFrame.setVisibility(View.INVISIBLE);
         this.taskBar.setVisibility(View.INVISIBLE);
      }

      RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(GlobalState.screenRect.getWidth(), GlobalState.screenRect.getHeight());
      _layoutParams.setMargins(GlobalState.screenRect.getLeft(), GlobalState.screenRect.getTop(), 0, 0);
      this.table.setLayoutParams(_layoutParams);
      this.table.setRect(GlobalState.screenRect);
      this.table.resetScrollY();
      // After the new rect is applied, the scroll offset, data bounds and scroll limits are
      // recalculated so scrolling stays within the new size.
      this.table.updateDataBounds();
      this.table.updateScrollLimits();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back finishes this screen in both branches, Menu opens the popup and Search opens stock
      // search. The method always returns false.
      switch(keyCode) {
      case KeyEvent.KEYCODE_BACK:
         if(GlobalState.windowStack.size() <= 1) {
            this.finish();
         } else {
            this.finish();
         }
         break;
      case KeyEvent.KEYCODE_MENU:
         this.showPopupWindow();
         break;
      case KeyEvent.KEYCODE_SEARCH:
         this.launchScreen(SearchStockScreen.class);
      }

      return false;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      Functions.printDebug("release=" + keyCode);
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return true;
   }

   /**
    * Every touch reaching the activity is reported as handled.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return true;
   }

   @Override
   public void refreshMetrics() {
      this.updateColumns();
      this.table.resetScrollX();
      this.table.updateDataBounds();
      this.table.updateScrollLimits();
      if(this.pendingRefresh) {
         this.table.clearData();
         this.pageOffset = 0;
         this.lastPageOffset = 0;
         this.requestStockList(false);
      }
   }
}
