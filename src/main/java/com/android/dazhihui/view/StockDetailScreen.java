/*
 * Shows one stock's detail screen. It asks the server for several packet ids for
 * GlobalState.pendingStockCode and turns the reply into either a 14-field or a 19-field block of
 * labelled values. For page 2030 it also fills a paged list of trade rows through DetailAdapter.
 * For page 2030, setupViews calls initPopup to inflate the layout and build the header, initData
 * then builds the pager and sends the first request, and onResponse passes each reply to
 * applyResponse. The fields scrollPos, scrollStep, maxPrice and basePrice are shared by
 * applyResponse, requestData and canRefresh, and they decide which window of rows the next 2941
 * request asks for.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;

public class StockDetailScreen extends WindowsManager {
  /**
   * Feeds the ListView from two parallel arrays, one of texts and one of colors, each row holding
   * a time, a price and a volume cell. setData must run before the list asks for its count,
   * because getCount reads texts.length.
   */
  class DetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int[][] colors;
    private String[][] texts;

    class RowHolder {
      TextView priceView;
      TextView timeView;
      TextView volumeView;

      RowHolder() {}
    }

    public DetailAdapter() {
      this.inflater = LayoutInflater.from(StockDetailScreen.this);
    }

    public void setData(int[][] colors, String[][] texts) {
      this.colors = colors;
      this.texts = texts;
    }

    @Override
    public int getCount() {
      return this.texts.length;
    }

    @Override
    public Object getItem(int position) {
      return this.texts[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Reuses recycled rows through the RowHolder kept in the view tag, so findViewById runs only
     * when a row is first inflated. Each cell takes its size from the outer cellParams, so
     * initHeader must have run before any row is drawn.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      RowHolder holder;
      if (convertView == null) {
        convertView = this.inflater.inflate(R.layout.stv, null);
        holder = new RowHolder();
        holder.timeView = (TextView) convertView.findViewById(R.id.sdTime);
        holder.priceView = (TextView) convertView.findViewById(R.id.sdPrice);
        holder.volumeView = (TextView) convertView.findViewById(R.id.sdVolume);
        convertView.setTag(holder);
      } else {
        holder = (RowHolder) convertView.getTag();
      }

      holder.timeView.setText(this.texts[position][0]);
      holder.timeView.setLayoutParams(StockDetailScreen.this.cellParams);
      holder.timeView.setTextColor(this.colors[position][0]);
      holder.timeView.setTextSize(GlobalState.fontSize);

      holder.priceView.setText(this.texts[position][1]);
      holder.priceView.setLayoutParams(StockDetailScreen.this.cellParams);
      holder.priceView.setTextColor(this.colors[position][1]);
      holder.priceView.setTextSize(GlobalState.fontSize);

      holder.volumeView.setText(this.texts[position][2]);
      holder.volumeView.setLayoutParams(StockDetailScreen.this.cellParams);
      holder.volumeView.setTextColor(this.colors[position][2]);
      holder.volumeView.setTextSize(GlobalState.fontSize);

      return convertView;
    }
  }

  public StockDetailScreen() {}

  int animState;

  private ListView listView;

  private TableLayout detailTable;

  /**
   * The first price in the latest 2941 reply; canRefresh puts it back into scrollPos when
   * animState is 3.
   */
  private int basePrice;

  private LinearLayout headerLayout;
  /**
   * Read from packet 2939. A value of 0 selects the 14-field display, and any other value selects
   * the 19-field one. It keeps its previous value, which starts at 0, when 2939 is absent.
   */
  private int dataType;
  LinearLayout.LayoutParams cellParams;
  DetailAdapter adapter;

  /**
   * Parses each packet id found in the reply into two parallel arrays of texts and colors: detail5
   * with 14 entries and detail13 with 19. It then shows one of them, and refills the trade list if
   * packet 2941 is present. Every entry starts as an empty string, so any field whose packet is
   * missing shows blank. The order of the blocks matters: 2939 supplies lastClose, upperBound and
   * the share counts that later blocks use, and 2206 must be read for the open price before the
   * 2940 block formats it.
   */
  private void applyResponse(Response resp) {
    // Passed as the second argument to every price formatter below. It stays 2 when packet 2939 is
    // missing.
    int upperBound = 2;
    String[] detail13 = new String[19];
    int[] details13FormatPosition = new int[19];
    String[] detail5 = new String[14];
    int[] details5FormatPosition = new int[14];

    for (int i = 0; i < detail13.length; i++) {
      detail13[i] = "";
    }

    for (int i = 0; i < detail5.length; i++) {
      detail5[i] = "";
    }

    int lastClose = 0;
    int capitalShares = 0;

    byte[] p2 = resp.getBytes(2939);
    if (p2 != null) {
      PacketReader reader = new PacketReader(p2);
      reader.readString();
      reader.readString();
      this.dataType = reader.readByte();
      upperBound = reader.readByte();
      reader.readShort();
      lastClose = reader.readInt();
      this.buyVolume = reader.readInt();
      this.sellVolume = reader.readInt();
      capitalShares = reader.readInt();
      this.totalShares = reader.readInt();
    }

    // 2940 carries the day's mean price after the last price, as the other screens read it; the
    // open comes from 2206 (three shorts, then the open).
    int openPrice = 0;
    byte[] statistics = resp.getBytes(2206);
    if (statistics != null) {
      PacketReader reader = new PacketReader(statistics);
      reader.readShort();
      reader.readShort();
      reader.readShort();
      openPrice = reader.readInt();
    }

    byte[] detail = resp.getBytes(2940);
    if (detail != null) {
      PacketReader reader = new PacketReader(detail);
      int type = reader.readByte();
      int price = reader.readInt();
      reader.readInt();
      int max = reader.readInt();
      int min = reader.readInt();
      long totalStockCount = PriceFormat.decodeLong(reader.readInt());
      long accountCount = PriceFormat.decodeLong(reader.readInt());
      int inSize = reader.readInt();
      int outSize = reader.readInt();
      reader.readInt();

      // Records of type 1 carry three extra ints, which are skipped here so that the two shorts
      // that follow are read at the right offset.
      if (type == 1) {
        reader.readInt();
        reader.readInt();
        reader.readInt();
      }
      // sum is shown later through formatDecimal with a fixed argument of 2. average is only a
      // count of int pairs to skip.
      int sum = reader.readShort();
      int average = reader.readShort();
      for (int i = 0; i < average; i++) {
        reader.readInt();
        reader.readInt();
      }

      // Both display arrays are filled side by side. A detail5 slot often copies the text and
      // color of a detail13 slot, so a change to one formula reaches both layouts.
      detail13[11] = PriceFormat.formatLong(accountCount) + "万";
      details13FormatPosition[11] = -11337729;
      detail5[12] = Functions.formatVolume(accountCount * 10000);
      details5FormatPosition[12] = details13FormatPosition[11];

      detail13[0] = PriceFormat.formatDecimal(openPrice, upperBound);
      details13FormatPosition[0] = PriceFormat.getColor(openPrice, lastClose);

      detail5[0] = PriceFormat.formatDecimal(price, upperBound);
      details5FormatPosition[0] = PriceFormat.getColor(price, lastClose);

      detail13[2] = PriceFormat.formatChangeRate(price, lastClose, upperBound);
      details13FormatPosition[2] = PriceFormat.getColor(price, lastClose);

      details5FormatPosition[2] = details13FormatPosition[2];
      detail5[2] = detail13[2];

      detail13[3] = PriceFormat.formatDecimal(lastClose, upperBound);
      details13FormatPosition[3] = -11337729;

      details5FormatPosition[1] = details13FormatPosition[3];
      detail5[1] = detail13[3];

      detail13[4] = PriceFormat.formatDifference(price, lastClose);
      details13FormatPosition[4] = PriceFormat.getColor(price, lastClose);

      details5FormatPosition[4] = details13FormatPosition[4];
      detail5[4] = detail13[4];

      detail5[3] = PriceFormat.formatDecimal(openPrice, upperBound);
      details5FormatPosition[3] = PriceFormat.getColor(openPrice, lastClose);

      detail13[7] = PriceFormat.formatLong(totalStockCount);
      details13FormatPosition[7] = -11337729;

      detail5[10] = Functions.formatVolume(totalStockCount);
      details5FormatPosition[10] = details13FormatPosition[7];

      detail13[9] = PriceFormat.formatNumber(outSize);
      details13FormatPosition[9] = -11337729;

      // The two operands differ by totalStockCount, so the difference formatter is applied to that
      // count. A leading '+' is then removed so the value reads as an unsigned number.
      detail13[6] = PriceFormat.formatDifference((int) totalStockCount + capitalShares, capitalShares);
      if (detail13[6].startsWith("+")) {
        detail13[6] = detail13[6].substring(1); // 去掉正号
      }
      details13FormatPosition[6] = -11337729;

      detail13[12] = PriceFormat.formatDecimal(sum, 2);
      details13FormatPosition[12] = -11337729;

      detail5[8] = detail13[12];
      details5FormatPosition[8] = details13FormatPosition[12];

      detail13[8] = PriceFormat.formatDecimal(max, upperBound);
      details13FormatPosition[8] = PriceFormat.getColor(max, lastClose);

      detail5[5] = detail13[8];
      details5FormatPosition[5] = details13FormatPosition[8];

      detail13[10] = PriceFormat.formatDecimal(min, upperBound);
      details13FormatPosition[10] = PriceFormat.getColor(min, lastClose);

      detail5[7] = detail13[10];
      details5FormatPosition[7] = details13FormatPosition[10];

      detail13[5] = PriceFormat.formatDifference(max, min);
      details13FormatPosition[5] = -11337729;

      detail5[6] = detail13[5];
      details5FormatPosition[6] = details13FormatPosition[5];

      detail13[13] = PriceFormat.formatDecimal(this.buyVolume, upperBound);
      details13FormatPosition[13] = -65536;
      detail13[14] = PriceFormat.formatDecimal(this.sellVolume, upperBound);
      details13FormatPosition[14] = -16711936;
      detail13[15] = PriceFormat.formatNumber(inSize);
      details13FormatPosition[15] = -16711936;
      // The int cast truncates the long count before it is formatted.
      detail13[16] = PriceFormat.formatNumber((int) (totalStockCount - inSize));
      details13FormatPosition[16] = -65536;

      // Integer steps run left to right. With totalShares 123456789 and price 1050,
      // 123456789/10000 = 12345, times 1050 = 12962250, and /100 = 129622.
      detail13[17] = this.totalShares / 10000 * price / 100 + "";
      details13FormatPosition[17] = details13FormatPosition[0];
      // This value is only provisional, because the later 2206 block replaces detail13[18]
      // whenever that packet is present.
      detail13[18] = (long) (capitalShares / 10000 * price) + "";
      details13FormatPosition[18] = details13FormatPosition[0];
    }

    // Packet 2206 is read a second time. Its three leading shorts fill detail5 slots 9, 11 and 13.
    // Then the open price and one more int are skipped, and the third int after the shorts becomes
    // detail13[18].
    byte[] datail2 = resp.getBytes(2206);
    if (datail2 != null) {
      PacketReader reader = new PacketReader(datail2);

      detail5[9] = reader.readShort() + "";
      detail5[11] = reader.readShort() + "";
      detail5[13] = reader.readShort() + "";

      details5FormatPosition[9] = -65536;
      details5FormatPosition[11] = -11337729;
      details5FormatPosition[13] = -16711936;

      reader.readInt();
      reader.readInt();

      detail13[18] = PriceFormat.formatNumber(reader.readInt());
      details13FormatPosition[18] = details13FormatPosition[0];
    }

    byte[] p1 = resp.getBytes(2942);
    if (p1 != null) {
      PacketReader reader = new PacketReader(p1);
      reader.readByte();
      reader.readByte();
      reader.readByte();
      reader.readShort();
      int num = reader.readShort();

      // The third int of each record goes into column 3 and the fourth into column 2. Only column
      // 2 of the last record is used, and it feeds detail13[1]. When num is 0, detail13[1] stays
      // empty.
      int[][] report = new int[num][4];
      for (int i = 0; i < report.length; i++) {
        report[i][0] = reader.readInt();
        report[i][1] = reader.readInt();
        report[i][3] = reader.readInt();
        report[i][2] = reader.readInt();
      }

      if (num > 0) {
        detail13[1] = PriceFormat.formatDecimal(report[num - 1][2], upperBound);
        details13FormatPosition[1] = PriceFormat.getColor(report[num - 1][2], lastClose);
      }
    }

    // Only one layout is filled. showTopFields and showListFields both return without doing
    // anything when entry 0 is empty, which happens whenever packet 2940 was absent, because only
    // that block sets slot 0.
    if (this.dataType == 0) {
      showTopFields(detail5, details5FormatPosition);
    } else {
      showListFields(detail13, details13FormatPosition);
    }

    byte[] p3 = resp.getBytes(2941);
    if (p3 != null) {
      PacketReader reader = new PacketReader(p3);
      int type = reader.readByte();
      int price = reader.readInt();
      this.basePrice = price;
      // Only while scrollPos is still at or below zero, at the start or after canRefresh wraps it
      // to -1, does the first price of the reply become both the new position and the maxPrice
      // limit.
      if (this.scrollPos <= 0) {
        this.maxPrice = price;
        this.scrollPos = price;
      }
      int num = reader.readShort();

      int[] prices = new int[num];
      String[] times = new String[num];
      int currentMax = 0;
      // There is one list row for each record after the first, because record 0 only serves as the
      // baseline for the first up or down arrow. When num is 0 or 1, the list is empty.
      if (num - 1 > 0) {
        currentMax = num - 1;
      }
      String[][] details = new String[currentMax][3];
      int[][] detailFormatPosition = new int[currentMax][3];
      for (int i = 0; i < num; i++) {
        int time = reader.readInt();
        // 最高位为方向标志，其余位为价格
        int priceAndType = reader.readInt();
        // The arithmetic shift spreads the top bit, so direction is 0 or -1. For example,
        // 0x80000064 gives direction -1 and price 100.
        int direction = priceAndType >> 31;
        int newPrice = priceAndType & 0x7fffffff;
        prices[i] = newPrice;
        int volume = reader.readInt();

        // Type 1 records carry a fourth int, which is skipped here to keep the reader aligned.
        if (type == 1) {
          reader.readInt();
        }

        if (i > 0) {
          // The order is reversed: index equals currentMax - i. With num 4, currentMax is 3, so
          // records 1, 2 and 3 go to rows 2, 1 and 0, and the last record read ends up at the top.
          int index = Math.abs(i - currentMax);
          times[i] = PriceFormat.formatTime(time);

          details[index][0] = times[i];
          detailFormatPosition[index][0] = -1;

          String priceStr = PriceFormat.formatPrice(newPrice, upperBound);
          detailFormatPosition[index][1] = PriceFormat.getColor(newPrice, lastClose);

          // The arrow compares each price with the record before it, including record 0. Equal
          // prices get no arrow.
          int priceDiff = prices[i] - prices[i - 1];
          if (priceDiff > 0) {
            priceStr = priceStr + "↑";
          } else if (priceDiff < 0) {
            priceStr = priceStr + "↓";
          }

          details[index][1] = priceStr;

          details[index][2] = String.valueOf(volume);
          // The volume cell takes one color when the direction bit is clear and the other when it
          // is set.
          if (direction == 0) {
            detailFormatPosition[index][2] = -16711936;
          } else {
            detailFormatPosition[index][2] = -65536;
          }
        }
      }

      // The adapter is attached again after every reply, so the list redraws with the new arrays.
      this.adapter.setData(detailFormatPosition, details);
      this.listView.setAdapter(this.adapter);
    }
  }

  private PopupMenu tableHelper = null;

  /**
   * Page 2030 inflates the layout with a table and a list, keeps references to both, and builds
   * the column header. Any other page inflates the other layout and keeps no view references, so
   * later list code must only run for 2030.
   */
  public void initPopup() {
    if (this.pageId == 2030) {
      setContentView(R.layout.sdt);
      setFatherLayout(findViewById(R.id.sdFather));

      this.detailTable = (TableLayout) findViewById(R.id.sdTable);
      headerLayout = (LinearLayout) findViewById(R.id.sdHeaderLayout);
      this.listView = (ListView) findViewById(R.id.sdList);

      initHeader();
    } else {
      setContentView(R.layout.sdf);
      setFatherLayout(findViewById(R.id.sDetailFather));
    }
  }

  String[] headerTitles = {"时间", "价格", "成交量"};
  LinearLayout.LayoutParams headerParams;

  /**
   * Splits the screen width evenly over the three titles. With screenWidth 480 and fontSize 14,
   * each column is 160 wide, header cells are 28 high and list cells are 36 high, since height is
   * fontSize * 2 + 8. The list rows in getView reuse cellParams.
   */
  public void initHeader() {
    int width = GlobalState.screenWidth / headerTitles.length;
    int height = GlobalState.fontSize * 2 + 8;

    this.headerParams = new LinearLayout.LayoutParams(width, height - 8);
    this.cellParams = new LinearLayout.LayoutParams(width, height);

    for (int i = 0; i < this.headerTitles.length; i++) {
      TextView title1 = new TextView(this);
      title1.setTextColor(Color.CYAN);
      title1.setText(headerTitles[i]);
      title1.setTextSize(GlobalState.fontSize);
      title1.setLayoutParams(headerParams);
      title1.setGravity(Gravity.CENTER);
      headerLayout.addView(title1);
    }
  }

  /**
   * Creates the adapter and a footer holding two equally weighted buttons. Both buttons share one
   * LayoutParams object with weight 1. The footer is added only when the list has none, so calling
   * this again does not stack footers. listView must already be set by initPopup.
   */
  public void initPager() {
    this.adapter = new DetailAdapter();

    LinearLayout btnLayout = new LinearLayout(this);
    LinearLayout.LayoutParams layoutParam =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    Button btnPrev = new Button(this);
    btnPrev.setText("上一页");
    layoutParam.weight = 1;
    btnPrev.setLayoutParams(layoutParam);

    Button btnNext = new Button(this);
    btnNext.setText("下一页");
    layoutParam.weight = 1;
    btnNext.setLayoutParams(layoutParam);

    btnLayout.addView(btnPrev);
    btnLayout.addView(btnNext);

    if (this.listView.getFooterViewsCount() == 0) {
      this.listView.addFooterView(btnLayout);
    }

    btnNext.setOnClickListener(new StockDetailTabListener(this));
    btnPrev.setOnClickListener(new StockDetailSecondTabListener(this));
  }

  private RequestPacket request;


  /**
   * Builds one packet per id, each carrying the pending stock code, in the order 2939, 2206, 2940,
   * 2942, and then 2941 for page 2030 only. Packet 2942 also carries historyCount. Packet 2941
   * carries the current scrollPos and scrollStep, so the trade list follows the position that
   * canRefresh sets. Page 2040 never asks for 2941, so its list stays untouched.
   */
  public void requestData() {
    PacketWriter[] writers;

    if (this.pageId == 2030) {
      writers = new PacketWriter[5];

      writers[0] = new PacketWriter(2939);
      writers[0].writeString(GlobalState.pendingStockCode);

      writers[1] = new PacketWriter(2206);
      writers[1].writeString(GlobalState.pendingStockCode);

      writers[2] = new PacketWriter(2940);
      writers[2].writeString(GlobalState.pendingStockCode);

      writers[3] = new PacketWriter(2942);
      writers[3].writeString(GlobalState.pendingStockCode);
      writers[3].writeShort(GlobalState.historyCount);

      writers[4] = new PacketWriter(2941);
      writers[4].writeString(GlobalState.pendingStockCode);
      writers[4].writeInt(scrollPos);
      writers[4].writeShort(scrollStep);
    } else {
      writers = new PacketWriter[4];

      writers[0] = new PacketWriter(2939);
      writers[0].writeString(GlobalState.pendingStockCode);

      writers[1] = new PacketWriter(2206);
      writers[1].writeString(GlobalState.pendingStockCode);

      writers[2] = new PacketWriter(2940);
      writers[2].writeString(GlobalState.pendingStockCode);

      writers[3] = new PacketWriter(2942);
      writers[3].writeString(GlobalState.pendingStockCode);
      writers[3].writeShort(GlobalState.historyCount);
    }

    RequestPacket request = new RequestPacket(writers, this.pageId);

    sendRequestWithDialog(request, true);

    this.request = request;

    sendRequest(request);
  }


  @Override
  public void setupViews() {
    // The intent extra gives the page id. A saved state, written by onSaveInstanceState under the
    // same key, overrides it after the activity is recreated.
    this.pageId = this.getIntent().getExtras().getInt("screenId");

    if (savedState != null) {
      this.pageId = savedState.getInt("screenId");
    }

    this.tableHelper = new PopupMenu(this, 2, StockConstants.shortMenuIcons,
        StockConstants.shortMenuNames);

    // Page 2040 requests data straight away. Page 2030 waits for initData, which first needs the
    // pager built on the list view.
    switch (this.pageId) {
      case 2030:
        initPopup();
        break;
      case 2040:
        initPopup();
        requestData();
        break;
    }
  }

  @Override
  public void handleMenuItem(int itemPos) {}

  @Override
  public void buildMenu(Menu menu) {}

  @Override
  public void initData() {
    // listHeight starts at 0 and is set here, so on page 2030 the pager and the first request run
    // only once, as long as the computed height is not zero.
    if (this.pageId == 2030 && listHeight == 0) {
      this.listHeight = GlobalState.screenHeight - GlobalState.titleBarHeight - GlobalState.fontSize * 2;

      initPager();
      requestData();
    }
  }

  @Override
  public void onGestureEvent(MotionEvent event) {}

  @Override
  public void onResponse(Response response) {
    // Replies are parsed only on the two detail pages. Any other page id ignores them.
    if (this.pageId == 2030 || this.pageId == 2040) {
      applyResponse(response);
    }
  }

  private int totalShares = 0;
  private int buyVolume = 0;
  private int sellVolume = 0;
  boolean dataLoaded = false;

  public void showTopFields(String[] stockDetail5, int[] stockDetailTextColor5) {
    // Writes the 14 entries into fixed views by position. An empty entry 0 means no 2940 data
    // arrived, and then the views keep their old text.
    if (stockDetail5 == null || stockDetail5.length == 0 || stockDetail5[0].length() == 0) {
      return;
    }

    TextView textView = (TextView) findViewById(R.id.sdCurr);
    textView.setText(stockDetail5[0]);
    textView.setTextColor(stockDetailTextColor5[0]);

    textView = (TextView) findViewById(R.id.sdAverage);
    textView.setText(stockDetail5[1]);
    textView.setTextColor(stockDetailTextColor5[1]);

    textView = (TextView) findViewById(R.id.sdIncrease);
    textView.setText(stockDetail5[2]);
    textView.setTextColor(stockDetailTextColor5[2]);

    textView = (TextView) findViewById(R.id.sdOpen);
    textView.setText(stockDetail5[3]);
    textView.setTextColor(stockDetailTextColor5[3]);

    textView = (TextView) findViewById(R.id.sdRaise);
    textView.setText(stockDetail5[4]);
    textView.setTextColor(stockDetailTextColor5[4]);

    textView = (TextView) findViewById(R.id.sdSwing);
    textView.setText(stockDetail5[5]);
    textView.setTextColor(stockDetailTextColor5[5]);

    textView = (TextView) findViewById(R.id.sdTurnover);
    textView.setText(stockDetail5[6]);
    textView.setTextColor(stockDetailTextColor5[6]);

    textView = (TextView) findViewById(R.id.sdMax);
    textView.setText(stockDetail5[7]);
    textView.setTextColor(stockDetailTextColor5[7]);

    textView = (TextView) findViewById(R.id.sdMin);
    textView.setText(stockDetail5[8]);
    textView.setTextColor(stockDetailTextColor5[8]);

    textView = (TextView) findViewById(R.id.sdAmount);
    textView.setText(stockDetail5[9]);
    textView.setTextColor(stockDetailTextColor5[9]);

    textView = (TextView) findViewById(R.id.sdCurrent);
    textView.setText(stockDetail5[10]);
    textView.setTextColor(stockDetailTextColor5[10]);

    textView = (TextView) findViewById(R.id.sdMaCount);
    textView.setText(stockDetail5[11]);
    textView.setTextColor(stockDetailTextColor5[11]);

    textView = (TextView) findViewById(R.id.sdVolumeRate);
    textView.setText(stockDetail5[12]);
    textView.setTextColor(stockDetailTextColor5[12]);

    textView = (TextView) findViewById(R.id.sdInside);
    textView.setText(stockDetail5[13]);
    textView.setTextColor(stockDetailTextColor5[13]);
  }

  public void showListFields(String[] stockDetail13, int[] stockDetailTextColor13) {
    if (stockDetail13 == null || stockDetail13.length == 0 || stockDetail13[0].length() == 0) {
      return;
    }

    // Looks up each view as sdCurrentPrice + i, so the 19 view ids must be consecutive integers in
    // that order, or the wrong views get updated.
    for (int i = 0; i < stockDetail13.length; i++) {
      TextView temp = (TextView) findViewById(R.id.sdCurrentPrice + i);
      temp.setText(stockDetail13[i]);
      temp.setTextColor(stockDetailTextColor13[i]);
    }
  }

  @Override
  public void onError(Exception e) {
  }

  @Override
  public void releaseResources() {

  }

  @Override
  public void onPageChanged(int currentIndex) {
    // Every branch first finishes all other screens except the one with id 1000, then opens a
    // market screen, passing its page id under the "screenId" key. Case 4 does both steps only
    // when Functions.openNewsIfAllowed returns true.
    Bundle b = null;

    switch (currentIndex) {
      case 0:
        this.finishAllExcept(1000);

        b = new Bundle();
        b.putInt("screenId", 1110);
        launchScreenWithBundle(StockListScreen.class, b);
        break;
      case 1:
        this.finishAllExcept(1000);

        b = new Bundle();
        b.putInt("screenId", 4052);
        launchScreenWithBundle(FiveMinuteListScreen.class, b);
        break;
      case 2: // 期货
        this.finishAllExcept(1000);

        b = new Bundle();
        b.putInt("screenId", 4100);
        launchScreenWithBundle(FutruesScreen.class, b);
        break;
      case 3: // 基金分类
        this.finishAllExcept(1000);

        b = new Bundle();
        b.putInt("screenId", 2601);
        b.putBoolean("isStock", true);
        launchScreenWithBundle(FundListScreen.class, b);
        break;
      case 4:
        if (Functions.openNewsIfAllowed(1, this)) {
          this.finishAllExcept(1000);

          b = new Bundle();
          b.putInt("screenId", 5002);
          launchScreenWithBundle(WorldMarketScreen.class, b);
        }
        break;
      case 5: // 港股
        this.finishAllExcept(1000);

        launchScreen(HKMarketScreen.class);
        break;
      case 6: // 债券
        this.finishAllExcept(1000);

        b = new Bundle();
        b.putInt("screenId", 20013);
        launchScreenWithBundle(BondScreen.class, b);
        break;
      case 7: // 自选股
        finishAllExcept(1000);

        launchScreen(StockMineListScreen.class);
        break;
    }
  }

  @Override
  public void showPopupWindow() {
    // Sizes the popup to the full screen width and uses the PopupMenu built in setupViews before
    // showing it.
    setPopupAdapter(GlobalState.screenWidth, 158, this.tableHelper);
    super.showPopupWindow();
  }

  @Override
  public void onPreLoad() {
    // Loads four bitmaps scaled to GlobalState.scaleWidth and scaleHeight into shared GlobalState
    // fields.
    GlobalState.redMarkBitmap =
        DrawUtil.loadScaledBitmap(getResources(), R.drawable.jd_redcolor,
            GlobalState.scaleWidth, GlobalState.scaleHeight);
    GlobalState.leftPointBitmap =
        DrawUtil.loadScaledBitmap(getResources(), R.drawable.mark_leftpoint,
            GlobalState.scaleWidth, GlobalState.scaleHeight);
    GlobalState.blueMarkBitmap =
        DrawUtil.loadScaledBitmap(getResources(), R.drawable.jd_bluecolor,
            GlobalState.scaleWidth, GlobalState.scaleHeight);
    GlobalState.rightPointBitmap =
        DrawUtil.loadScaledBitmap(getResources(), R.drawable.mark_rightpoint,
            GlobalState.scaleWidth, GlobalState.scaleHeight);
  }

  @Override
  public void refreshMetrics() {

  }

  /**
   * The step sent with packet 2941. It is -20 at the start and after a wrap, and 20 after each
   * forward move.
   */
  private int scrollStep = -20;
  private int scrollPos = -1;
  private int maxPrice;
  private int listHeight;

  /**
   * Moves the 2941 window and sends a new request every time, then always returns false. When
   * animState is 3, the position goes back to basePrice with step -20. Otherwise it advances by
   * 20, and once it reaches maxPrice it wraps to -1 with step -20, which lets applyResponse pick a
   * fresh start. For example, with scrollPos 980 and maxPrice 1000, it moves to 1000, wraps to -1,
   * and the next reply resets both values.
   */
  @Override
  public boolean canRefresh() {
    if (this.animState == 3) {
      this.scrollPos = basePrice;
      this.scrollStep = -20;
      requestData();
    } else {
      this.scrollPos += Math.abs(this.scrollStep);
      this.scrollStep = 20;

      if (scrollPos >= this.maxPrice) {
        this.scrollPos = -1;
        this.scrollStep = -20;
      }
      requestData();
    }
    return false;
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The popup is closed whenever the configuration changes, so the next menu key press builds it
    // again.
    dismissPopup();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The search key opens the stock search screen and the menu key shows the popup. Every key is
    // still passed on to the superclass.
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      launchScreen(SearchStockScreen.class);
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      showPopupWindow();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("screenId", this.pageId);
  }

  /**
   * Returns true, so the activity consumes every touch that reaches it.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }
}
