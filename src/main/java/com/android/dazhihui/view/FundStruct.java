/*
 * Shows a fund's structure data as a scrolling table inside a tab of FundTabHost. showScreen
 * inflates the layout, sizes the table from GlobalState.screenRect and sends a request carrying
 * GlobalState.pendingStockCode. onResponse then decodes whichever sections came back into string
 * and color grids and appends them to the table, keyed by beginId and lastId. onPreCreate and
 * onConfigurationChanged work out the screen rectangles from global metrics and
 * FundTabHost.tabHeight. onCommand moves beginId for paging, and onRefresh reopens the screen for
 * the selected row.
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
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class FundStruct extends WindowsManager 
{

	/**
	 * Rows per request; starts as GlobalState.defaultPageSize in showScreen and is set to 10 by
	 * onCommand. A section whose row count equals it gets one spare row.
	 */
	private int pageSize;

	private boolean isStockMode;
	private PopupMenu m_sharemenu=null;
	private TaskBar taskBar = null;
	private LXBottomFrame bottomFrame;
	private TableLayout dataTable = null;
	private String headstring[]=null;
	private int[] headid={2612,2614,2615,2616};
	private int[] starkey={2611,2613};
	private byte flag=0;
	/**
	 * beginId is the first row index asked for. lastId is the beginId of the last decoded section,
	 * so onResponse can tell a new window from a refresh of the same one.
	 */
	private int beginId, lastId;
	/**
	 * Table area used by onConfigurationChanged for pages 2601 and 2602; set only in onPreCreate.
	 */
	private ScreenRect textRect;
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The page number is stored under "screenId", the same extra key FundTabHost puts in each
    	// tab's intent.
    	super.onSaveInstanceState(outState);
        // 保存当前屏幕的编号
    	outState.putInt("screenId", this.pageId);
    }
    
	@Override
	public void initData() {
		
	}
	
	private void initShareMenu()
	{
		// Asks for section 2314 for the pending stock code. The reply is decoded by the 2314 block
		// in onResponse. The writer is closed only after the request packet has been built and
		// sent.
		PacketWriter packetWriter = new PacketWriter(2314);
		packetWriter.writeString(GlobalState.pendingStockCode);
		RequestPacket requestPacket = new RequestPacket(packetWriter, pageId);
		sendRequestWithDialog(requestPacket,true);
		packetWriter.close();
	}
	@Override
	public void setupViews() {
		// 2615 is the screenId FundTabHost gives this tab's intent.
		showScreen(2615,true);
	}

	@Override
	public void handleMenuItem(int itemId) {
		
	}
	
	
	/**
	 * Rebuilds the whole view each time, so onRefresh can call it again to switch page. The
	 * parameter pageId is copied into the field before anything reads it. It depends on
	 * GlobalState.screenRect, which onPreCreate sets.
	 */
	public void showScreen(int pageId, boolean isStockMode) 
	{
		this.pageId = pageId;
		setContentView(ResourceIds.LayoutIds.fundStructLayout);
		// The table's position comes from GlobalState.screenRect: its width and height, with its
		// left and top as margins.
		setFatherLayout(findViewById(ResourceIds.ViewIds.fatherView));
		
		// 获取别名
		taskBar = (TaskBar) findViewById(ResourceIds.ViewIds.taskBarView);
		dataTable = (TableLayout) findViewById(ResourceIds.ViewIds.tableView);
		
		// 创建表格布局信息
		RelativeLayout.LayoutParams rightMarginLayoutParams = new RelativeLayout.LayoutParams(GlobalState.screenRect.getWidth(),
				GlobalState.screenRect.getHeight());
		 // 设置左边距和上边距.
		rightMarginLayoutParams.setMargins(GlobalState.screenRect.getLeft(), GlobalState.screenRect.getTop(), 0, 0);
		
		this.isStockMode = isStockMode;
		String stockName  = GlobalState.pendingStockName + "(" + getString(ResourceIds.StringIds.fundLabel) + ")";
		
		String[] headers=null;
		// The table's column count comes from this array. onResponse sizes every row to it and
		// writes columns 0 to 6, so it must hold at least seven entries.
		headers = getResources().getStringArray(R.array.structHeaders);
		
		// 表格布局部分--设置表头
		dataTable.setHeaders(headers);
        
		dataTable.setCanClick(null);
		// Column 0 is the head column, and headers[0] is passed as the table's stock name.
		dataTable.setHeadColum(0);
		
		dataTable.setLayoutParams(rightMarginLayoutParams);
		dataTable.setStockName(headers[0]);
		dataTable.setScroll(true);
		dataTable.setHasTwoRow(false);
		
		pageSize = GlobalState.defaultPageSize;
		
		bottomFrame = (LXBottomFrame) findViewById(ResourceIds.ViewIds.bottomFrameView);
		taskBar.setLeftId(-1);
		taskBar.setRightId(5);
		// orientation is 0 in portrait, as onConfigurationChanged derives it. In any other
		// orientation the bottom frame and task bar are hidden, matching what
		// onConfigurationChanged does on later rotations.
		if (orientation != 0) 
		{
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// Sends the first data request only after the table is configured, since its reply fills
		// this table.
		initShareMenu();
	}


	@Override
	public void buildMenu(Menu menu) {
		
	}
	
	
	@Override
    public void onResponse(Response response) {
        try {
            byte[] data = response.getBytes(2300);
            String[][] fillData = null;
			int[][] colorArray = null;

            if (data != null) {
                PacketReader reader = new PacketReader(data);
                // The row count is a 16-bit unsigned prefix, so at most 65535 rows. A count of 0
                // gives empty grids.
                int count = reader.readUnsignedShort();
                String name;
                int priceFormat;
                int status;
                int basePrice;
                // 数据行数有可能大于可显示的行数
                fillData = new String[count][dataTable.getHeaders().length];
                colorArray = new int[count][dataTable.getHeaders().length];

                // The loop counts i down, but Math.abs(i - count + 1) turns it into row indexes
                // counting up. With count 3, i = 2, 1, 0 gives rows 0, 1, 2, so rows keep the
                // order they arrive in.
                for (int i = count - 1; i >= 0; i--) {
                    // The first string is the row's own name and is shown last in column 6. The
                    // second string goes in column 0.
                    name = reader.readString();
                    fillData[Math.abs(i - count + 1)][0] = reader.readString(); // 基金简称
                    colorArray[Math.abs(i - count + 1)][0] = 0xffff9c00;

                    priceFormat = reader.readByte();
                    // 可变价格
                    status = reader.readInt();
                    // basePrice is read before the next int so it can set the color and change
                    // columns. It is also shown as column 5.
                    basePrice = reader.readInt();
                    fillData[Math.abs(i - count + 1)][1] = PriceFormat.formatPrice(status, priceFormat);
                    colorArray[Math.abs(i - count + 1)][1] = PriceFormat.priceColor(status, basePrice);

                    fillData[Math.abs(i - count + 1)][2] = PriceFormat.formatChange(status, basePrice);
                    // The change column copies column 1's color rather than working it out again.
                    colorArray[Math.abs(i - count + 1)][2] = colorArray[Math.abs(i - count + 1)][1];

                    fillData[Math.abs(i - count + 1)][3] = PriceFormat.formatPrice(reader.readInt(),
                            priceFormat);
                    colorArray[Math.abs(i - count + 1)][3] = 0xffffffff;

                    // Column 4 shows this int as a plain number, without price formatting.
                    fillData[Math.abs(i - count + 1)][4] = String.valueOf(reader.readInt());
                    colorArray[Math.abs(i - count + 1)][4] = 0xffffffff;

                    fillData[Math.abs(i - count + 1)][5] = PriceFormat.formatPrice(basePrice, priceFormat);
                    colorArray[Math.abs(i - count + 1)][5] = 0xffffffff;

                    fillData[Math.abs(i - count + 1)][6] = name;
                    colorArray[Math.abs(i - count + 1)][6] = 0xffffff00;

                }

                // 跟多数据
                count = reader.readUnsignedShort();
                // More rows exist when the window's end is short of the total. For example,
                // beginId 0 with 20 rows and a total of 35 gives true.
                boolean gengduo = (beginId + fillData.length) < count;
                dataTable.setMoreInfo(gengduo);
                dataTable.setAllLength(count);
                dataTable.setSendId(beginId);

                // begin is 1 when the window moved or the table is empty, and 0 when the same
                // window is loaded again into a table that already has rows.
                int begin = (beginId != lastId || dataTable.getDataLen() <= 0 ? 1 : 0);

                dataTable.addRows(begin, fillData, colorArray);
                dataTable.setPageable(false);

                // Moving the window forward scrolls down only once the table holds at least 50
                // rows. Moving backward always scrolls up. lastId then records this window for the
                // next response.
                if (beginId != lastId) {
                    if (beginId > lastId) {
                        if (dataTable.getDataLen() >= 50) {
                            dataTable.loadMoreDown();
                        }
                    } else {
                        dataTable.loadMoreUp();
                    }
                }
                lastId = beginId;
            }
            
            data = response.getBytes(2301);
            if(data!=null)
            {
              PacketReader reader=new PacketReader(data);
              // Same row layout as section 2300: a name string, then the column-0 string and a
              // price-format byte. Here four prices and one extra int follow.
              int count1 = reader.readUnsignedShort();
              fillData = new String[count1][dataTable.getHeaders().length];
              colorArray = new int[count1][dataTable.getHeaders().length];
              String name;
              for (int i = count1 - 1; i >= 0; i--) {
                name = reader.readString();
                fillData[Math.abs(i - count1 + 1)][0] = reader.readString();//基金简称
                colorArray[Math.abs(i - count1 + 1)][0] = 0xffff9c00;

                int priceFormat = reader.readByte();
                int firstPrice = reader.readInt();
                int secondPrice = reader.readInt();
                int thirdPrice = reader.readInt();
                int fourthPrice = reader.readInt();
                fillData[Math.abs(i - count1 + 1)][1] = PriceFormat.formatPrice(firstPrice, priceFormat);
                colorArray[Math.abs(i - count1 + 1)][1] = 0xffffffff;
                fillData[Math.abs(i - count1 + 1)][2] = PriceFormat.formatPrice(secondPrice, priceFormat);
                colorArray[Math.abs(i - count1 + 1)][2] = 0xffffffff;
                fillData[Math.abs(i - count1 + 1)][3] = PriceFormat.formatPrice(thirdPrice, priceFormat);
                colorArray[Math.abs(i - count1 + 1)][3] = 0xffffffff;
                // The fifth int is read right after the four prices and goes in column 5. Column 4
                // is filled afterwards from fourthPrice, so the column order differs from the read
                // order.
                fillData[Math.abs(i - count1 + 1)][5] = String.valueOf(reader.readInt());
                colorArray[Math.abs(i - count1 + 1)][5] = 0xffffffff;
                fillData[Math.abs(i - count1 + 1)][4] = PriceFormat.formatPrice(fourthPrice, priceFormat);
                colorArray[Math.abs(i - count1 + 1)][4] = 0xffffffff;
                fillData[Math.abs(i - count1 + 1)][6] = name;
                colorArray[Math.abs(i - count1 + 1)][6] = 0xffffff00;
              }
              int total = reader.readUnsignedShort();
              // This uses count1 where section 2300 uses fillData.length. Both equal the number of
              // rows read, since the grid is sized to count1.
              boolean gengduo = (beginId + count1) < total;
              dataTable.setMoreInfo(gengduo);
              dataTable.setAllLength(total);
              dataTable.setSendId(beginId);

              int begin = (beginId != lastId || dataTable.getDataLen() <= 0 ? 1 : 0);
              dataTable.addRows(begin, fillData, colorArray);
              dataTable.setPageable(false);
              if (beginId != lastId) 
              {
                  if (beginId > lastId) 
                  {
                      if (dataTable.getDataLen() >= 50) 
                      {
                          dataTable.loadMoreDown();
                      }
                  } else 
                  {
                      dataTable.loadMoreUp();
                  }
              }
              lastId = beginId;
            
            }
            data = response.getBytes(2313);

            if (data != null) {
                PacketReader reader = new PacketReader(data);
                int count1 = reader.readUnsignedShort();
                // 满页或非首页时多留出行
                int rows = count1;
                if(count1==pageSize)
                {
                  rows=count1+1;
                }
               
                if(beginId>0)
                {
                  rows=rows+1;
                }
                // The total is taken as this section's row count, so no further rows are reported.
                dataTable.setMoreInfo(false);
                dataTable.setAllLength(count1);
                fillData = new String[rows][dataTable.getHeaders().length];
                colorArray = new int[rows][dataTable.getHeaders().length];

                // Each row is four ints, and no strings are read for this section.
                for (int i = count1 - 1; i >= 0; i--) 
                {
                    int firstValue=reader.readInt();
                    int secondValue=reader.readInt();
                    int thirdValue=reader.readInt();
                    int fourthValue=reader.readInt();
                    fillData[Math.abs(i - count1 + 1)][0] =String.valueOf(firstValue);
                    colorArray[Math.abs(i - count1 + 1)][0] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][1] =String.valueOf(secondValue);
                    colorArray[Math.abs(i - count1 + 1)][1] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][2] =String.valueOf(thirdValue);
                    colorArray[Math.abs(i - count1 + 1)][2] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][3] =String.valueOf(fourthValue);
                    colorArray[Math.abs(i - count1 + 1)][3] =0xffffffff;
                    // Column 4 is derived as second + third − fourth. For example, 5, 7 and 3 give
                    // 9. Column 5 is third − fourth, which gives 4.
                    fillData[Math.abs(i - count1 + 1)][4] =String.valueOf(secondValue + thirdValue - fourthValue);
                    colorArray[Math.abs(i - count1 + 1)][4] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][5] =String.valueOf(thirdValue - fourthValue);
                    colorArray[Math.abs(i - count1 + 1)][5] =0xffffffff;
                }
                dataTable.setSendId(beginId);

                // Unlike sections 2300 and 2301, no loadMore scrolling happens after these rows
                // are added.
                int begin = (beginId != lastId || dataTable.getDataLen() <= 0 ? 1 : 0);
                dataTable.addRows(begin, fillData, colorArray);
                dataTable.setPageable(false);
                lastId = beginId;
            }

            data = response.getBytes(2314);

            if (data != null) {
                PacketReader reader = new PacketReader(data);
                // This is the section requested by initShareMenu. Each row is five ints.
                int count1 = reader.readUnsignedShort();
                // 满页或非首页时多留出行
                int rows = count1;
                if(count1==pageSize)
                {
                  rows=count1+1;
                }
               
                if(beginId>0)
                {
                  rows=rows+1;
                }
                dataTable.setMoreInfo(false);
                dataTable.setAllLength(count1);
                fillData = new String[rows][dataTable.getHeaders().length];
                colorArray = new int[rows][dataTable.getHeaders().length];

                for (int i = count1 - 1; i >= 0; i--) 
                {
                    int firstValue=reader.readInt();
                    int secondValue=reader.readInt();
                    int thirdValue=reader.readInt();
                    int fourthValue=reader.readInt();
                    int fifthValue=reader.readInt();
                    fillData[Math.abs(i - count1 + 1)][0] =String.valueOf(firstValue);
                    colorArray[Math.abs(i - count1 + 1)][0] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][1] =String.valueOf(secondValue);
                    colorArray[Math.abs(i - count1 + 1)][1] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][2] =String.valueOf(thirdValue);
                    colorArray[Math.abs(i - count1 + 1)][2] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][3] =String.valueOf(fourthValue);
                    colorArray[Math.abs(i - count1 + 1)][3] =0xffffffff;
                    // Columns 4 and 6 hold the fourth and fifth values as ratios of their sum.
                    // With fourth 30 and fifth 70, formatRatio gets 30 of 100 and 70 of 100. Their
                    // formatting is decided by PriceFormat.
                    fillData[Math.abs(i - count1 + 1)][4] =PriceFormat.formatRatio(fourthValue, fourthValue + fifthValue);
                    colorArray[Math.abs(i - count1 + 1)][4] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][5] =String.valueOf(fifthValue);
                    colorArray[Math.abs(i - count1 + 1)][5] =0xffffffff;
                    fillData[Math.abs(i - count1 + 1)][6] =PriceFormat.formatRatio(fifthValue, fourthValue + fifthValue);
                    colorArray[Math.abs(i - count1 + 1)][6] =0xffffffff;
                }
                dataTable.setSendId(beginId);

                int begin = (beginId != lastId || dataTable.getDataLen() <= 0 ? 1 : 0);
                dataTable.addRows(begin, fillData, colorArray);
                dataTable.setPageable(false);
                lastId = beginId;
            }
            
            data = response.getBytes(2312);
            if(data!=null)
            {
              PacketReader reader=new PacketReader(data);
              int amount=reader.readUnsignedShort();
              // 满页或非首页时多留出行
              int rows=amount;
              if(amount==pageSize)
              {
                rows=amount+1;
              }
             
              if(beginId>0)
              {
                rows=rows+1;
              }
              dataTable.setMoreInfo(false);
              dataTable.setAllLength(amount);
              fillData = new String[rows][dataTable.getHeaders().length];
              colorArray = new int[rows][dataTable.getHeaders().length];

              for (int i = amount - 1; i >= 0; i--) 
              {
                  // The first string of each row goes to column 6 and the second to column 0, as
                  // in the other named sections.
                  fillData[Math.abs(i - amount + 1)][6] =reader.readString();
                  colorArray[Math.abs(i - amount + 1)][6] =0xffffffff;
                  fillData[Math.abs(i - amount + 1)][0] =reader.readString();//---------------证券名称---------------
                  colorArray[Math.abs(i - amount + 1)][0] =0xffff9c00;
                  // Four ints follow the strings, in the order preday, minday, amountday, rizelcb.
                  // Columns show them as minday, two percents, preday, and then the change from
                  // preday to minday.
                  int preday=reader.readInt();
                  int minday=reader.readInt();
                  int amountday=reader.readInt();
                  int rizelcb=reader.readInt();
                  fillData[Math.abs(i - amount + 1)][1] =String.valueOf(minday);
                  colorArray[Math.abs(i - amount + 1)][1] =0xffffffff;
                  // formatPercent is called with 2 and a "%" sign is appended here, for columns 2
                  // and 3.
                  fillData[Math.abs(i - amount + 1)][2] =PriceFormat.formatPercent(amountday,2)+"%";
                  colorArray[Math.abs(i - amount + 1)][2] =0xffffffff;
                  fillData[Math.abs(i - amount + 1)][3] =PriceFormat.formatPercent(rizelcb,2)+"%";
                  colorArray[Math.abs(i - amount + 1)][3] =0xffffffff;
                  fillData[Math.abs(i - amount + 1)][4] =String.valueOf(preday);
                  colorArray[Math.abs(i - amount + 1)][4] =0xffffffff;
                  fillData[Math.abs(i - amount + 1)][5] =PriceFormat.formatChange(minday,preday);
                  colorArray[Math.abs(i - amount + 1)][5] =0xffffffff;
              }
              dataTable.setSendId(beginId);

              int begin = (beginId != lastId || dataTable.getDataLen() <= 0 ? 1 : 0);
              dataTable.addRows(begin, fillData, colorArray);
              dataTable.setPageable(false);
              lastId = beginId;
              
            }
            
            data = response.getBytes(2310);
            if(data!=null)
            {
              // Two strings and two bytes are read and then the values are dropped. Section 2311
              // is fetched, but its bytes are not kept.
              PacketReader reader=new PacketReader(data);
              
              String startDate=reader.readString();
              String endDate=reader.readString();
              int percent=reader.readByte();
              int gain=reader.readByte();
              response.getBytes(2311);
            }
        } catch (Exception e) {
            // After any decoding error, lastId is set to beginId and paging is turned off, as a
            // successful section would do. Rows already added by earlier sections stay in the
            // table.
            e.printStackTrace();
            lastId = beginId;
            dataTable.setPageable(false);
        }
		
	}


	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void releaseResources() {
		
	}
	@Override
    public void onPageChanged(int index) {
        Bundle extras = null;

        switch (index) {
        case 0:
            this.finishAllExcept(1000);
            extras = new Bundle();
            extras.putInt("screenId", 1110);
            this.launchScreenWithBundle(StockListScreen.class, extras);
            break;
        case 1:
            GlobalState.hasLevel2 = false;
            // Bit 13 of GlobalState.limits sets hasLevel2, which is reset to false first so the
            // value is worked out again on each visit.
            if ((int) (GlobalState.limits >>> 13 & 1L) == 1) {
                GlobalState.hasLevel2 = true;
            }
            extras = new Bundle();
            // The sub-menu id comes from two flags: demo with level 2 gives 1001, not demo with
            // level 2 gives 1004, demo without level 2 gives 1005, and otherwise 1003.
            if (GlobalState.isDemoUser && GlobalState.hasLevel2) {
                extras.putInt("screenId", 1001);

            } else if (!GlobalState.isDemoUser && GlobalState.hasLevel2) {
                extras.putInt("screenId", 1004);
            } else if (GlobalState.isDemoUser && !GlobalState.hasLevel2) {
                extras.putInt("screenId", 1005);
            } else {
                extras.putInt("screenId", 1003);
            }

            this.finishAllExcept(1000);
            this.launchScreenWithBundle(SubMenuScreen.class, extras);
            break;
        case 2:
            this.finishAllExcept(1000);
            extras = new Bundle();
            extras.putInt("screenId", 4052);
            this.launchScreenWithBundle(FiveMinuteListScreen.class, extras);
            break;
        case 3:
            this.finishAllExcept(1000);
            extras = new Bundle();
            extras.putInt("screenId", 4100);
            this.launchScreenWithBundle(FutruesScreen.class, extras);
            break;
        case 5:
            // The switch to the world market happens only when Functions.openNewsIfAllowed returns
            // true. Otherwise no screens are finished.
            if (Functions.openNewsIfAllowed(1, this)) {
                this.finishAllExcept(1000);
                extras = new Bundle();
                extras.putInt("screenId", 5002);
                this.launchScreenWithBundle(WorldMarketScreen.class, extras);
            }
            break;
        case 6:
            this.finishAllExcept(1000);
            this.launchScreen(HKMarketScreen.class);
            break;
        case 7:
            this.finishAllExcept(1000);
            extras = new Bundle();
            extras.putInt("screenId", 20013);
            this.launchScreenWithBundle(BondScreen.class, extras);
            break;
        }
    }
	@Override
    public void showPopupWindow() {

    }
	    @Override
    public void onPreCreate() {
        // infoBarHeight is computed only once, while it is still 0, from the scaled font height
        // plus 4.
        if (GlobalState.infoBarHeight == 0) {
            GlobalState.infoBarHeight = (int) (PriceFormat.fontHeight * GlobalState.scale) + 4;
        }

        // In portrait (orientation 0) the status bar and info bar heights are subtracted as well.
        // In landscape only the title bar and tab heights are taken off.
        if (orientation == 0) {
            GlobalState.screenRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight
                    - GlobalState.statusBarHeight - GlobalState.infoBarHeight - GlobalState.titleBarHeight
                    - FundTabHost.tabHeight);
            
            // textRect starts below the title bar and leaves 30/100 of unitHeight at the bottom.
            // bottomRect then fills exactly that strip, placed at titleBarHeight plus textRect's
            // height.
            textRect=new ScreenRect(0, GlobalState.titleBarHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.statusBarHeight - GlobalState.infoBarHeight - GlobalState.titleBarHeight
                    - GlobalState.unitHeight * 30 / 100);
            
        } else {
            GlobalState.screenRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight
                    - GlobalState.titleBarHeight - FundTabHost.tabHeight);
            
            textRect=new ScreenRect(0, GlobalState.titleBarHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.titleBarHeight - GlobalState.unitHeight * 30 / 100);
        }
        
        GlobalState.bottomRect = new ScreenRect(0, GlobalState.titleBarHeight + textRect.getHeight(),
                GlobalState.screenWidth, GlobalState.unitHeight * 30 / 100);

    }
	
	@Override
    public void onCommand(int command) {
        if (command == 2) 
        {
          // At the first row there is nothing earlier, so the command does nothing.
          if(beginId==0)
          {
            return;
          }
          queueRequest(pendingRequest);
          pageSize=10;
          // The start steps back by one page and stops at 0. For example, with the table beginning
          // at 25 it becomes 15, and at 5 it becomes 0.
          beginId = dataTable.getBeginId() - pageSize > 0 ? dataTable.getBeginId() - pageSize : 0;
          if(pageId==2601)
          {
          }
          else if(pageId==2602)
          {
            
          }else
          {
            return;
          }
           
        } 
        else if (command == 3) 
        {
          // Paging forward needs data that the table reports as having more rows. The next window
          // starts just after the table's last row.
          if (dataTable.getData() != null && dataTable.hasMoreData()) 
          {
            queueRequest(pendingRequest);
            beginId = dataTable.getEndId() + 1;
            pageSize=10;
            
            if(pageId==2601)
            {
            }
            else if(pageId==2602)
            {
              
            }else
            {
              return;
            }
            
          }
        }
    }

    @Override
    public void onRefresh() {
        Vector stockCodes = dataTable.getCode();

        if (stockCodes != null) {
            int index = dataTable.getSelection();
            int count = stockCodes.size();

            if (index >= 0 && index < count) 
            {
                GlobalState.pendingStockCode = (String) stockCodes.elementAt(index);
                // The stock name is column 0 of the selected row, which onResponse filled from the
                // row's second string.
                GlobalState.pendingStockName = ((String[]) dataTable.getData().elementAt(index))[0];

                // Only pages 2601 and 2602 switch views. showScreen then sends a new request for
                // the newly chosen stock code.
                if (pageId == 2601) 
                {
                    showScreen(2611, true);
                } else if (pageId == 2602) 
                {
                    showScreen(2612, false);
                }
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 方向判定
        orientation = newConfig.orientation - 1;

        Functions.printDebug("orientation = " + orientation);

        updateScreenMetrics();

        onPreLoad();

        // The rectangles are rebuilt from the new metrics before they are used for the table's
        // layout below.
        onPreCreate();

        dismissPopup();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
        {
            bottomFrame.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        
        // Page 2611 keeps its layout. Pages 2601 and 2602 use textRect, and every other page,
        // including this tab's 2615, uses GlobalState.screenRect.
        if(pageId!=2611)
        {
          RelativeLayout.LayoutParams rightMarginLayoutParams;
          if(pageId!=2601&&pageId!=2602)
          {
            rightMarginLayoutParams= new RelativeLayout.LayoutParams(GlobalState.screenRect.getWidth(),
                  GlobalState.screenRect.getHeight());
             // 设置左边距和上边距.
            rightMarginLayoutParams.setMargins(GlobalState.screenRect.getLeft(), GlobalState.screenRect.getTop(), 0, 0);
            dataTable.setRect(GlobalState.screenRect);
          }else
          {
            rightMarginLayoutParams = new RelativeLayout.LayoutParams(textRect.getWidth(),
                  textRect.getHeight());
             // 设置左边距和上边距.
            rightMarginLayoutParams.setMargins(textRect.getLeft(), textRect.getTop(), 0, 0);
            dataTable.setRect(textRect);
          }
          dataTable.setLayoutParams(rightMarginLayoutParams);
          // After the bounds change, the scroll position is reset to the top before the data
          // bounds and scroll limits are worked out again.
          dataTable.resetScrollY();
          dataTable.updateDataBounds();
          dataTable.updateScrollLimits();
        }
        
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU and SEARCH are handled here, yet the method returns false in every case, so the key
        // is always reported as not consumed.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            showPopupWindow();
            break;

        case KeyEvent.KEYCODE_SEARCH:
            this.launchScreen(SearchStockScreen.class);
            break;
        }

        return false;
    }
}
