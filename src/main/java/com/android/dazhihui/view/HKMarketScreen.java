/*
 * Shows a paged, sortable quote table for one of six Hong Kong market lists, chosen by pageId
 * 5100–5105. setupViews reads the screen id, builds the views and sends the first request through
 * setSortField. sendRequest and initPopup write the same 2955 packet layout from the shared sort
 * and position fields, and onResponse parses the 2955 reply into parallel text and colour grids
 * for the table. onFlashChanged, onCommand and onScrollChanged change sort order, page position or
 * list and then resend. beginId is the start row being requested and lastBeginId the start row of
 * the last reply applied; comparing them tells a refresh from a page move.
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
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.chart.GalleryPanel;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class HKMarketScreen extends WindowsManager
{
   private TableLayout table;
   private LXBottomFrame bottomFrame;
   private TaskBar taskBar;
   private GalleryPanel tabBar;
   /**
    * Order matches the pageId offsets: initViews selects tabNames[pageId - 5100], so 5100 is entry
    * 0 and 5105 is entry 5.
    */
   private String[] tabNames = {"香港指数","国企股    ","红筹股    ","蓝筹股    ","ＡＨ股    ","香港主板"};
   /**
    * Eighteen columns; onResponse fills indices 0–17 of every row, with the stock code last, and
    * sizes both grids from headers.length.
    */
   private String[] headers = {"股票名称","最新","涨幅","涨跌","昨收","成交量","成交额","开盘","最高","最低","振幅%","涨速%","换手%","量比","委比%","市盈","市净","代码"};
   boolean clickable[] = {false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
   private PopupMenu helper = null;
   /**
    * Only ever 0 or 1; flipped in onFlashChanged when the same sort type is picked again, then
    * written as a byte into the request and passed to table.setTurn.
    */
   private byte ascending = 0;
   private int totalCount;
   /**
    * Number of rows asked for; starts as GlobalState.pageSize from initViews, and onCommand sets
    * it to 10 for paging, where it then stays for later requests.
    */
   private int pageStep = 0;

   /**
    * List selector sent as the first request field; setupViews sets it to 30 + (pageId - 5100).
    */
   private int sortField = 0;
   private int marketType = 1;
   private int sortType = 1;
   /**
    * Start row of the next request; lastBeginId keeps the start row of the last reply applied and
    * is restored into beginId if parsing fails.
    */
   private int beginId = 0;
   private int lastBeginId = 0;

	/**
	 * Passes the stored pendingRequest to queueRequest first, then writes the fields in a fixed
	 * order: short sortField, short marketType, byte sortType, byte ascending, short beginId,
	 * short pageStep. Sort changes pass requestFlag true; paging in onCommand passes false.
	 */
	private void sendRequest(boolean requestFlag)
	{
		table.setTurn(ascending);
		queueRequest(pendingRequest);
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(sortField);
		writer.writeShort(marketType);
		writer.writeByte(sortType);
		writer.writeByte(ascending);
		writer.writeShort(beginId);
		writer.writeShort(pageStep);
		sendRequestWithDialog(new RequestPacket(writer,this.pageId),requestFlag);
		writer.close();
	}

	/**
	 * The value goes into sortField even though the parameter is named sortType, which stays
	 * unchanged. Both positions are reset to 0, so the new list always starts from the first row.
	 */
	private void setSortField(int sortType)
	{
		this.beginId = 0;
		this.lastBeginId = 0;
		this.sortField = sortType;
		sendRequest(true);
	}

	/**
	 * Same packet layout as sendRequest, but the start and length come from the rows the table now
	 * holds, so the packet covers exactly what is shown. It is sent at once and kept as
	 * pendingRequest, which later sendRequest and paging calls pass to queueRequest. onResponse
	 * calls this only when a reply replaced the table contents.
	 */
	public void initPopup()
	{
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(this.sortField);
		writer.writeShort(this.marketType);
		writer.writeByte(this.sortType);
		writer.writeByte(this.ascending);
		
		writer.writeShort(table.getBeginId());
		writer.writeShort(table.getDataLen());
		RequestPacket request = new RequestPacket(writer,this.pageId);
		//请求
		sendRequest(request);
		this.pendingRequest = request;
	}
   
	/**
	 * Relies on pageId being set already (setupViews does this first) and on GlobalState.tableRect
	 * and tabBarRect from onPreCreate.
	 */
	public void initViews() {
		setContentView(ResourceIds.LayoutIds.hkMarketScreen);
		setFatherLayout(findViewById(ResourceIds.StringIds.hkMarketRoot));
		((CustomTitle)findViewById(ResourceIds.StringIds.hkMarketTitle)).setTitle("港股市场");
		table = (TableLayout)findViewById(ResourceIds.StringIds.hkMarketTable);
		table.setHeaders(this.headers);
		table.setCanClick(clickable);
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),GlobalState.tableRect.getHeight());
		params.setMargins(GlobalState.tableRect.getLeft(),GlobalState.tableRect.getTop(),0,0);
		table.setLayoutParams(params);
		table.setHeadColum(2);
		this.pageStep = GlobalState.pageSize;
		//底部bottomFrame
		bottomFrame = (LXBottomFrame)findViewById(ResourceIds.StringIds.hkMarketBottomFrame);
		//底部Taskbar
		taskBar = (TaskBar)findViewById(ResourceIds.StringIds.hkMarketTaskBar);
		taskBar.setLeftId(-1);
		taskBar.setRightId(5);
		LinearLayout tabContainer = (LinearLayout)findViewById(ResourceIds.StringIds.hkMarketTabBar);
		tabBar = new GalleryPanel(this,this.tabNames);
		tabBar.bindContainer(tabContainer);
		tabBar.applyLayout(GlobalState.tabBarRect);
		tabBar.show();
		// For example, pageId 5103 selects index 3, the blue-chip entry.
		tabBar.select(this.pageId - 5100);//选中当前屏幕
		String tableName = null;

		// A pageId outside 5100–5105 leaves tableName null.
		switch (this.pageId)
		{
		case 5100:
			tableName = "香港指数";
			break;
		case 5101:
			tableName = "国企股";
			break;
		case 5102:
			tableName = "红筹股";
			break;
		case 5103:
			tableName = "蓝筹股";
			break;
		case 5104:
			tableName = "AH股";
			break;
		case 5105:
			tableName = "香港主板";
			break;
		}

		table.setStockName(tableName);
		// orientation 0 is portrait; in any other orientation the bottom frame and task bar start
		// hidden, and onConfigurationChanged toggles them later.
		if (this.orientation != 0)
		  {
		      bottomFrame.setVisibility(View.INVISIBLE);
		      taskBar.setVisibility(View.INVISIBLE);
		  }
	}

 
	@Override
	public void setupViews() {
		helper = new PopupMenu(this, 2, StockConstants.shortMenuIcons,
			      StockConstants.shortMenuNames);

		// The screen id comes from the launching intent's extras, or defaults to 5100 when there
		// are none.
		Bundle ex_bundle = getIntent().getExtras();
		if (ex_bundle != null)//设置当前屏幕
			this.pageId = ex_bundle.getInt("screenId");
		else
			this.pageId = 5100;

		// A known id builds the views, then requests list 30–35. An id outside 5100–5105 builds no
		// views and sends no request.
		switch(this.pageId)
		{
			case 5100://港股主要股指
				 this.initViews();
			     this.setSortField(30);
			     break;
			case 5101://港股国企股
				 this.initViews();
			     this.setSortField(31);
			     break;
			case 5102://港股红筹股
				 this.initViews();
			     this.setSortField(32);
			     break;
			case 5103://港股蓝筹股
				 this.initViews();
			     this.setSortField(33);
			     break;
			case 5104://港股AH
				 this.initViews();
			     this.setSortField(34);
			     break;
			case 5105://港主板
				 this.initViews();
			     this.setSortField(35);
			     break;				
		}
	}

	@Override
	public void handleMenuItem(int menuType) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}
	
	@Override
	public void onResponse(Response response) {
			try
		{
			// A null result means the response has no 2955 payload, and nothing changes.
			byte[] resp = response.getBytes(2955);
			if (resp != null)
			{
			int[][] colors;
			String name;
			int i;//循环遍历每行
			PacketReader reader = new PacketReader(resp);
			// The first short is skipped. Bits 3–8 of maskBit say which optional fields follow
			// each row.
			reader.readUnsignedShort();
			int maskBit = reader.readUnsignedShort();//字段标示
			this.totalCount = reader.readUnsignedShort();//总条目
			int len = reader.readUnsignedShort();//本次条目(行数)
			// The loop runs i from rows down to 0 and writes row |i - rows| = rows - i, so rows
			// are stored in the order read. For len 3, i = 2, 1, 0 gives rows 0, 1, 2. With len 0
			// the loop does not run and the grids are empty.
			int rows = len - 1;
			//二维数组列阵定义
			String[][] sequence = new String[len][headers.length];
			colors = new int[len][headers.length];
			boolean ishas;
			// For example, beginId 20, len 10 and totalCount 50 give 30 < 50, so more data exists.
			ishas = beginId + len < totalCount;
			table.setMoreInfo(ishas);
			table.setAllLength(totalCount);
			//解包循环
			for (i = rows; i >= 0; i--)
			{
				// Per-row wire layout: code, name, accuracy byte, one skipped byte, six ints with
				// one skipped short before the seventh int, then the optional fields.
				name = reader.readString();//代码
				int k0 = 0;
				//遍历变化列并填充值
				sequence[Math.abs(i-rows)+k0][0] = reader.readString();//股票名称
				colors[Math.abs(i-rows)+k0][0] = -25600;
				int accuracy = reader.readByte();//股票精度
				reader.readByte();
				int lastPrice = reader.readInt();//昨收
				int openPrice = reader.readInt();//开盘
				int curPrice = reader.readInt();//最新
				int high = reader.readInt();//最高
				int low = reader.readInt();//最低
				int turnOver = reader.readInt();//成交额(以万为单位)
				reader.readUnsignedShort();
				int turnOverCur = reader.readInt();//成交量
				int volumeRatio = 0;
				int turnOverRate = 0;
				int upDownSpeed = 0;
				int entrustRatio = 0;
				int flag = 0;
				int simProfit = 0;
				int simNet = 0;
				// The reader is sequential, so the optional fields must be read in bit order 3 to
				// 8. A field whose bit is clear stays 0 and is still formatted into its column.
				if((maskBit >>> 3 & 0x1) != 0) {//量比
					volumeRatio = reader.readUnsignedShort();
				}
				if((maskBit >>> 4 & 0x1) != 0) {//换手
					turnOverRate = reader.readUnsignedShort();
				}
				if((maskBit >>> 5 & 0x1) != 0) {//涨速
					upDownSpeed = reader.readShort();
				}
				if((maskBit >>> 6 & 0x1) != 0) {//委比
					entrustRatio = reader.readShort();
				}
				if((maskBit >>> 7 & 0x1) != 0) {//为1时股票名称改用白色
					flag = reader.readByte();
				}
				// Bit 8 brings two signed ints together, first the P/E value and then the P/B
				// value.
				if((maskBit >>> 8 & 0x1) != 0) {//市盈 市净
					simProfit = reader.readSignedInt();	
					simNet = reader.readSignedInt();
				}

				sequence[Math.abs(i-rows)+k0][1] = PriceFormat.formatPrice(curPrice, accuracy);//最新
				colors[Math.abs(i-rows)+k0][1] =  PriceFormat.getColor(curPrice, lastPrice);
				sequence[Math.abs(i-rows)+k0][2] = PriceFormat.formatRise(curPrice, lastPrice);
				colors[Math.abs(i-rows)+k0][2] = colors[Math.abs(i-rows)+k0][1];
				sequence[Math.abs(i-rows)+k0][3] = PriceFormat.formatChange(curPrice, lastPrice, accuracy);
				colors[Math.abs(i-rows)+k0][3] = colors[Math.abs(i-rows)+k0][1];
				sequence[Math.abs(i-rows)+k0][4] = PriceFormat.formatPrice(lastPrice, accuracy);
				colors[Math.abs(i-rows)+k0][4] = -1;
				sequence[Math.abs(i-rows)+k0][5] =Functions.formatVolume(PriceFormat.unpackValue(turnOverCur));//成交量
				colors[Math.abs(i-rows)+k0][5] = -256;
				// Turnover arrives in units of ten thousand, so the unpacked value is multiplied
				// by 10000 before formatting.
				sequence[Math.abs(i-rows)+k0][6] = Functions.formatVolume(PriceFormat.unpackValue(turnOver) * 10000);//成交额
				colors[Math.abs(i-rows)+k0][6] = -16711681;
				sequence[Math.abs(i-rows)+k0][7] = PriceFormat.formatPrice(openPrice, accuracy);//开盘
				colors[Math.abs(i-rows)+k0][7] = PriceFormat.getColor(openPrice, lastPrice);
				sequence[Math.abs(i-rows)+k0][8] = PriceFormat.formatPrice(high, accuracy);//最高
				colors[Math.abs(i-rows)+k0][8] = PriceFormat.getColor(high, lastPrice);
				sequence[Math.abs(i-rows)+k0][9] = PriceFormat.formatPrice(low, accuracy);//最低
				colors[Math.abs(i-rows)+k0][9] = PriceFormat.getColor(low,lastPrice);
				sequence[Math.abs(i-rows)+k0][10] = PriceFormat.formatAmplitude((high-low),lastPrice);//振幅
				colors[Math.abs(i-rows)+k0][10] = -1;
				sequence[Math.abs(i-rows)+k0][11] =  PriceFormat.formatRate(upDownSpeed);
				// Adding 10000 and comparing with 10000 makes the sign of the speed pick the
				// colour the way a price is compared with the previous close; for example, -35
				// becomes 9965 against 10000.
				colors[Math.abs(i-rows)+k0][11] =   PriceFormat.getColor(upDownSpeed+10000, 10000);//涨速
				sequence[Math.abs(i-rows)+k0][12] =  PriceFormat.formatRate(turnOverRate);
				colors[Math.abs(i-rows)+k0][12] = -256;//换手
				sequence[Math.abs(i-rows)+k0][13] =  PriceFormat.formatPrice(volumeRatio, 2);//量比
				colors[Math.abs(i-rows)+k0][13] = -1;//量比
				sequence[Math.abs(i-rows)+k0][14] =  PriceFormat.formatRate(entrustRatio);
				colors[Math.abs(i-rows)+k0][14] = PriceFormat.getColor(entrustRatio+10000,10000);//委比
				sequence[Math.abs(i-rows)+k0][15] =  PriceFormat.formatRatio(simProfit);
				colors[Math.abs(i-rows)+k0][15] =  -256;//市盈
				sequence[Math.abs(i-rows)+k0][16] =  PriceFormat.formatRatio(simNet);
				colors[Math.abs(i-rows)+k0][16] =  -1;//市净
				//股票名称着色
				if(flag == 1)
					colors[Math.abs(i-rows)+k0][0] = -1;
				sequence[Math.abs(i-rows)+k0][17] = name;
				colors[Math.abs(i-rows)+k0][17] = -256;
			}
			//总条目不多于本次条目时
	        if(totalCount <= len) {
	        	String[][] subSequence = new String[len][this.headers.length];
	            int[][] subColor = new int[len][this.headers.length];
	            for (int item = 0;item < len; item++)
	            {
					for (int k = 0;k < this.headers.length; k++)
					{
						subSequence[item][k] = sequence[item][k];
						subColor[item][k] = colors[item][k];
					}
	            }
	            //设置下一次数据请求ID号
	            table.setSendId(beginId);
	            // Mode 0 means the same start row with rows already shown, which is an in-place
	            // refresh. Mode 1 means a new page or sort; after onFlashChanged both ids are 0
	            // and the table is cleared, so dataLen is 0 and the mode is 1.
	            int refreshMode = (beginId == lastBeginId && table.getDataLen() > 0) ? 0 : 1;
	            //tableView数据重新绘制
		        table.addRows(refreshMode, subSequence, subColor);
				//添加数据(排序/从第一页下移翻页/从最后一页上移翻页/当前数据翻页)
		        table.setPageable(false);
				// A larger beginId means paging down, which calls loadMoreDown only once the table
				// holds at least 50 rows; a smaller one means paging up.
				if(beginId != lastBeginId ){//翻页
					if(beginId > lastBeginId) {//向下
			        	if(table.getDataLen() >= 50){
			        		table.loadMoreDown();
			        	}
			        } else {//向上
			        	table.loadMoreUp();
			        }
				}
				// Updated only after the comparison; without it the next refresh reply would look
				// like another page move.
				lastBeginId = beginId;
				//ID号设置完
				if(refreshMode == 1)
					initPopup();
	        } else {
	            //设置下一次数据请求ID号
	            table.setSendId(beginId);
	            int refreshMode = (beginId == lastBeginId && table.getDataLen() > 0) ? 0 : 1;
	            //tableView数据重新绘制
		        table.addRows(refreshMode, sequence, colors);
				//添加数据(排序/从第一页下移翻页/从最后一页上移翻页/当前数据翻页)
		        table.setPageable(false);
				if(beginId != lastBeginId ){//翻页
					if(beginId > lastBeginId) {//向下
			        	if(table.getDataLen() >= 50){
			        		table.loadMoreDown();
			        	}
			        } else {//向上
			        	table.loadMoreUp();
			        }
				}
				lastBeginId = beginId;
				if(refreshMode == 1)
					initPopup();
	        }
		}
		} catch (Exception e) {
			// A malformed or short reply throws here. Restoring beginId makes the next page
			// request start from the last applied position.
			this.beginId = this.lastBeginId;//请求恢复正常
			table.setPageable(false);
		    e.printStackTrace();
		}
	}

	@Override
	public void onError(Exception exception) {
		
	}

	@Override
	public void initData() {
		
	}


	@Override
	public void releaseResources() {
		
	}
	/**
	 * Each target page first calls finishAllExcept(1000) and then launches its screen with a
	 * screenId. Page 4 does so only if Functions.openNewsIfAllowed(1, this) allows it; page 5 and
	 * unlisted pages do nothing.
	 */
	@Override
	public void onPageChanged(int page) {
		//功能切换
		 Bundle bundle;
		 switch (page)
		    {
		    case 0://指数
		        finishAllExcept(1000);
		        bundle = new Bundle();
		        bundle.putInt("screenId", 1110);
		        launchScreenWithBundle(StockListScreen.class, bundle);
		      break;
		    case 1:
		        finishAllExcept(1000);
		        bundle = new Bundle();
		        bundle.putInt("screenId", 4052);
		        launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
		      break;
		    case 2://期货
		        finishAllExcept(1000);
		        bundle = new Bundle();
		        bundle.putInt("screenId", 4100);
		        launchScreenWithBundle(FutruesScreen.class, bundle);
		      break;
		    case 3://基金
		        finishAllExcept(1000);
		        bundle = new Bundle();
		        bundle.putInt("screenId", 2601);
		        bundle.putBoolean("isStock", true);
		        launchScreenWithBundle(FundListScreen.class, bundle);
		      break;
		    case 4://全球市场
		   	  if(Functions.openNewsIfAllowed(1, this)) {
			        finishAllExcept(1000);
			        bundle = new Bundle();
			        bundle.putInt("screenId", 5002);
			        launchScreenWithBundle(WorldMarketScreen.class, bundle);
		   	      }
		     break;	 
		    case 6://债券
		        finishAllExcept(1000);
		        bundle = new Bundle();
		        bundle.putInt("screenId", 20013);
		        launchScreenWithBundle(BondScreen.class, bundle);
		        break;
		    case 7://我的证券
		        finishAllExcept(1000);
		        launchScreen(StockMineListScreen.class);
		        break;

		    }
	}
	
	@Override
	public void showPopupWindow()
	  {
	    // The popup is sized to the full screen width and a height of 158 before the base class
	    // shows it.
	    this.setPopupAdapter(GlobalState.screenWidth, 158, this.helper);
	    super.showPopupWindow();
	  }

	@Override
	public void onPreCreate() 
	{
		// Computed once; later calls keep the first value.
		if (GlobalState.seqItemHeight == 0)//如果seqItemHeight为零
		        GlobalState.seqItemHeight = (int)(PriceFormat.fontHeight * GlobalState.scale) + 4;

		      // Example portrait table height: screenHeight 800, unitHeight 100, topMargin 40,
		      // seqItemHeight 24 gives 800 - 30 - 40 - 24 - 40 = 666. Landscape leaves out
		      // seqItemHeight and one topMargin, giving 730.
		      if (this.orientation == 0)
		      {//竖屏
		        GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, 
		          GlobalState.screenHeight - (GlobalState.unitHeight * 30 / 100) - GlobalState.topMargin - GlobalState.seqItemHeight - GlobalState.topMargin);
		      }
		      else
		      {//横屏
		        GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, 
		          GlobalState.screenHeight - GlobalState.topMargin - 
		          GlobalState.unitHeight * 30 / 100);
		      }
		      // The tab bar's top is topMargin + table height - 10, so it overlaps the table's
		      // last 10 pixels; for example, 40 + 666 - 10 = 696.
		      GlobalState.tabBarRect = new ScreenRect(0, GlobalState.topMargin + GlobalState.tableRect.getHeight() - 10, 

		      GlobalState.screenWidth, GlobalState.unitHeight * 30 / 100);
	}

	@Override
	public void onPreLoad()
	{
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Consumes every touch without calling the superclass.
		 return true;
	}
	
	@Override
	public void onFlashChanged(int curFlashId)
	{
	 Functions.printDebug("seqtable id = " + curFlashId);
	    int sortTypeTmp = 0;
	    // Mapping: 1 gives sort type 4, 2 gives 1, and 3–7 or any other id give 0.
	    switch (curFlashId)
	    {
	    case 1:
	      sortTypeTmp = 4;
	      break;
	    case 2:
	      sortTypeTmp = 1;
	      break;
	    case 3:
	      sortTypeTmp = 0;
	      break;
	    case 4:
	      sortTypeTmp = 0;
	      break;
	    case 5:
	      sortTypeTmp = 0;
	      break;
	    case 6:
	      sortTypeTmp = 0;
	      break;
	    case 7:
	      sortTypeTmp = 0;
	      break;
	    }

	    // Example: with sortType 1, choosing id 2 again flips ascending from 0 to 1, and choosing
	    // id 1 (type 4) resets it to 0.
	    if (sortTypeTmp != this.sortType)//第一次点或新排序属性
	      this.ascending = 0;
	    else
	      this.ascending = (this.ascending == 0) ? (byte)1 : (byte)0;

	    this.sortType = sortTypeTmp;//属性

	    // Resetting both ids and clearing the table makes the reply take refresh mode 1, which
	    // rebuilds pendingRequest.
	    this.beginId = 0;
	    this.lastBeginId = 0;
	    table.resetScrollY();//先恢复默认Y位移
	    table.clearData();
	    sendRequest(true);
	}

	@Override
	public void onScrollChanged(int scrollX) {
		// scrollX is taken as a list index: 2 relaunches this screen as 5102, then the current one
		// finishes.
		Bundle bundle = new Bundle();
	    bundle.putInt("screenId", 5100+scrollX);
	    launchScreenWithBundle(HKMarketScreen.class, bundle);
	    finish();
	}

	@Override
	public void onCommand(int commandId)
	{
	    // Command 2 is ignored at the top (beginId 0). Otherwise the start moves 10 rows up and is
	    // clamped at 0: a table starting at 25 asks from 15, one starting at 6 asks from 0.
	    if (commandId == 2)//向上更多
	    {
	      //无数据/当前最顶情况/加载更多 
	    	if(beginId != 0) {
	    		queueRequest(pendingRequest);
	    		pageStep = 10;
		        beginId = (table.getBeginId() - pageStep) > 0 ? (table.getBeginId() - pageStep) : 0;
		        sendRequest(false);
	        }
	    } else
	      if ((commandId == 3) && (table.getData() != null))//向下更多
	      {
	    	//无数据/当前最低情况/加载更多
	        if (table.hasMoreData())//顶向下有更多
	        {
	          queueRequest(pendingRequest);
	          // Command 3 starts just past the last row shown; for example, endId 49 asks from 50.
	          beginId = (table.getEndId() + 1);//点击加载更多是以底部数据推下了的一个
	          pageStep = 10;
	          sendRequest(false);
	        }
	    }
		
	}

	@Override
	public void onRefresh() {
	    // Opens the minute chart for the selected row and copies every code into
	    // GlobalState.stockCodes, so the chart knows both the list and the position in it. The
	    // name comes from column 0 of that row's table data.
	    Vector<String> codes = this.table.getCode();
	    if (codes != null)
	    {
	      int index = this.table.getSelection();
	      int len = codes.size();
	      if ((index >= 0) && (index < len))
	      {
	        GlobalState.pendingStockCode = codes.elementAt(index);//当前代码
	        GlobalState.pendingStockName = ((String[])table.getData().elementAt(index))[0];
	        GlobalState.stockIndex = index;//当前指定的是第几个
	        GlobalState.stockCodes = new String[len];
	        for (int i = 0; i < codes.size(); i++)
	        	GlobalState.stockCodes[i] = codes.elementAt(i);

	        launchScreen(MinuteScreen.class);
	        MinuteScreen.setParentScreen(this);
	      }
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		super.onConfigurationChanged(newConfig);

	   // Android reports portrait as 1 and landscape as 2, so this gives 0 for portrait and 1 for
	   // landscape, matching the checks in onPreCreate and initViews.
	   this.orientation = (newConfig.orientation - 1);
	   Functions.printDebug("orientation = " + this.orientation);
	   // Metrics must be refreshed before onPreCreate recomputes the shared rects that the layout
	   // code below reads.
	   updateScreenMetrics();
	   onPreLoad();
	   onPreCreate();
	   dismissPopup();

	   // Portrait (1) shows the bottom frame and task bar; every other orientation hides them.
	   if (newConfig.orientation == 1)
	   {
	          bottomFrame.setVisibility(View.VISIBLE);
	          taskBar.setVisibility(View.VISIBLE);
	   }
	    else
	    {
	          bottomFrame.setVisibility(View.INVISIBLE);
	          taskBar.setVisibility(View.INVISIBLE);
	    }
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),GlobalState.tableRect.getHeight());
		params.setMargins(GlobalState.tableRect.getLeft(),GlobalState.tableRect.getTop(),0,0);
		table.setLayoutParams(params);
	    table.setRect(GlobalState.tableRect);

	    // After the resize the scroll offset and data bounds are recomputed for the new rect.
	    table.resetScrollY();
	    table.updateDataBounds();
	    table.updateScrollLimits();

	    tabBar.applyLayout(GlobalState.tabBarRect);

	}
	
	 /**
	  * Holds the key currently down; it is cleared in onKeyUp. The field is written through this.
	  * because the onKeyDown parameter has the same name.
	  */
	 int keyCode = 0;

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	      Functions.printDebug("keyCode=" + keyCode);
	      this.keyCode = keyCode;
	      // Menu opens the popup and search opens the stock search screen; every key is still
	      // passed to the superclass.
	      switch (this.keyCode)
	      {
	        case KeyEvent.KEYCODE_MENU://菜单
	      		 showPopupWindow();
	          break;
	        case KeyEvent.KEYCODE_SEARCH://搜索
	          launchScreen(SearchStockScreen.class);
	          break;

	      }
	          return super.onKeyDown(keyCode, event);
	  }

	  @Override
	  public boolean onKeyUp(int keyCode, KeyEvent event)
	  {
	      Functions.printDebug("release=" + keyCode);
	      this.keyCode = 0;
	      return super.onKeyUp(keyCode, event);
	  }

	  @Override
	  protected void onSaveInstanceState(Bundle outState)
	  {
	     super.onSaveInstanceState(outState);
	     // Uses the same "screenId" key that setupViews reads from the intent extras.
	     outState.putInt("screenId", this.pageId);
	  }

}
