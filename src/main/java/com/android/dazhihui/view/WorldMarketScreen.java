/*
 * Shows a sortable, pageable table of market quotes loaded with request type 2955; on page 5001 a
 * strip of three index tabs sits below the table. onPreCreate computes the table, content and tab
 * rects. setupViews then reads the screen id and, for pages 5001 and 5002, builds the views with
 * setupScreen and sends the first request through setSortField. onResponse decodes each row into
 * 18 display strings with colours and passes them to the TableLayout. On a fresh load or a page
 * move it calls initPopup, which requests the table's current window and keeps that request in
 * pendingRequest. Paging commands, tab changes and orientation changes update the shared sendId,
 * lastSendId, pageSize, marketType and sortToggle fields before requesting again.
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

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

public class WorldMarketScreen extends WindowsManager
{
	/**
	 * Table area with the tab strip's height removed; it is rebuilt in onPreCreate and used by
	 * setupScreen and onConfigurationChanged on page 5001.
	 */
	private ScreenRect tableRect;
	private com.android.dazhihui.chart.GalleryPanel marketTabs;
	private TableLayout table;
	private LXBottomFrame bottomFrame;
	private TaskBar taskBar;
	private com.android.dazhihui.adapter.PopupMenu adapter = null;
	/**
	 * Holds the key currently down; onKeyDown sets it and onKeyUp resets it to 0.
	 */
	int keyCode;
	/**
	 * Tab labels for the GalleryPanel that setupScreen builds on page 5001.
	 */
	private String[] indexNames = {"大盘指数", "重点指数", "全球指数"};
	/**
	 * The 18 column titles; onResponse fills exactly this many cells per row, in this order, with
	 * the code in the last column.
	 */
	private String[] columnHeaders = {"股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "开盘", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"};
	boolean[] canClick = {false, false, false, false, false, false, false, false, false};
	/**
	 * Sent as a byte in every 2955 request; onFlashChanged flips it between 0 and 1 when the same
	 * market is chosen again and resets it to 0 when the market changes.
	 */
	private byte sortToggle = 0;
	/**
	 * Rows asked for per request: GlobalState.defaultPageSize after setupScreen, and 10 once the
	 * user pages.
	 */
	private int pageSize = 0;
	/**
	 * Sort field sent in each 2955 request; setupViews sets 102 for page 5001 and 104 for page
	 * 5002.
	 */
	private int sortField = 0;
	private int sortOrder = 1;
	/**
	 * Market code sent in each request; onFlashChanged maps tab types 1 and 2 to markets 4 and 1,
	 * and every other type to 0.
	 */
	private int marketType = 1;
	/**
	 * Index of the first row asked for by the latest paging or sort request.
	 */
	private int sendId = 0;
	/**
	 * sendId of the last reply that was handled; onResponse compares the two to tell whether the
	 * user moved to earlier or later rows.
	 */
	private int lastSendId = 0;

	/**
	 * Derives the layout rects before views are built. In portrait (orientation 0) the bottom
	 * frame and task bar are subtracted; in landscape they are hidden, so they are not. The bottom
	 * 30% of unitHeight goes to the tab strip. Example: screenHeight 800, title 50, bottom frame
	 * 60, task bar 30, unitHeight 800 gives tab height 240 and table height 800-60-30-240-50 =
	 * 420.
	 */
	@Override
	public void onPreCreate()
	{
		// The task bar height is computed only once, as font height times scale plus 4; for
		// example, fontHeight 20 and scale 1.5 give 34.
		if(GlobalState.taskBarHeight == 0)
		{
			GlobalState.taskBarHeight = (int) (PriceFormat.fontHeight * GlobalState.scale) + 4;
		}
		if(orientation == 0)
		{
			GlobalState.contentRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight - GlobalState.topMargin);
			tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight - (GlobalState.unitHeight * 30) / 100 - GlobalState.topMargin);
		}
		else
		{
			GlobalState.contentRect =  new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.topMargin);
			tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - (GlobalState.unitHeight * 30) / 100 - GlobalState.topMargin);
		}
		// The tab strip starts right where the table ends, so the two stack with no gap.
		GlobalState.tabRect = new ScreenRect(0, GlobalState.topMargin + tableRect.getHeight(), GlobalState.screenWidth, (GlobalState.unitHeight * 30) / 100);
	}

	@Override
	public void onPreLoad()
	{

	}

	@Override
	public void setupViews()
	{
		// Reads the screen id from the launching intent, so the extras bundle must be present; a
		// saved state from a restart overrides it.
		Bundle bundle = getIntent().getExtras();
		pageId = bundle.getInt("screenId");
		if(savedState != null)
		{
			pageId = savedState.getInt("screenId");
		}
		// Popup menu adapter built from the short menu icons and names; showPopupWindow attaches
		// it.
		adapter = new com.android.dazhihui.adapter.PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
		switch (pageId)
		{
		case 5001:
		case 5002:
			setupScreen(pageId);
			break;
		// Page 5005 builds no table here and only sends a type-2500 request.
		case 5005:
			requestLocalData();
			break;
		}
		// The initial sort field is set after setupScreen has created the table, because
		// setSortField sends a request at once.
		switch (pageId)
		{
		case 5001:
			setSortField(102);
			break;
		case 5002:
			setSortField(104);
			break;
		// Page 1200 is handed to StockListScreen under the same id, and shouldFinish is set.
		case 1200:
			{
				bundle = new Bundle();
				bundle.putInt("screenId", 1200);
				launchScreenWithBundle(StockListScreen.class, bundle);
				shouldFinish = true;
			}
			break;
		}
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void handleMenuItem(int item)
	{

	}

	private void requestLocalData()
	{
		PacketWriter writer = new PacketWriter(2500);
		writer.writeByte(0);
		RequestPacket packet = new RequestPacket(writer, pageId);
		sendRequestWithDialog(packet, true);
		sendRequest(packet);
		writer.close();
	}
	
	/**
	 * Builds a 2955 request from the fields: sortField and sortOrder as shorts, marketType and
	 * sortToggle as bytes, then sendId and pageSize as shorts. The first load passes flag as true
	 * and paging passes it as false; it goes unchanged to sendRequestWithDialog.
	 */
	private void sendQuoteRequest(boolean flag)
	{
		PacketWriter writer = new PacketWriter(2955);
		// pendingRequest is the window request stored by initPopup, and it is queued before the
		// new request is built.
		queueRequest(pendingRequest);
		writer.writeShort(sortField);
		writer.writeShort(sortOrder);
		writer.writeByte(marketType);
		writer.writeByte(sortToggle);
		writer.writeShort(sendId);
		writer.writeShort(pageSize);
		sendRequestWithDialog(new RequestPacket(writer, pageId), flag);
		writer.close();
	}

	/**
	 * Sets the sort field and sends the first page at once, with the dialog flag set to true.
	 */
	private void setSortField(int button)
	{
		sortField = button;
		sendQuoteRequest(true);
	}

	/**
	 * Requests the rows the table currently shows, using the table's own begin id and data length
	 * rather than sendId and pageSize, with the same field order as sendQuoteRequest. The request
	 * is sent without a dialog and kept in pendingRequest, so the next paging request queues it
	 * first.
	 */
	public void initPopup()
	{
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(sortField);
		writer.writeShort(sortOrder);
		writer.writeByte(marketType);
		writer.writeByte(sortToggle);
		writer.writeShort(table.getBeginId());
		writer.writeShort(table.getDataLen());
		RequestPacket packet = new RequestPacket(writer, pageId);
		sendRequest(packet);
		pendingRequest = packet;
	}

	@Override
	public void onResponse(Response response)
	{
		try
		{
			byte[] responseData = response.getBytes(2955);
			if (responseData != null)
			{
				PacketReader reader = new PacketReader(responseData);
				// header: one skipped field, then field flags, total count and row count
				reader.readUnsignedShort();
				// fieldFlags controls which optional per-row fields come next on the wire;
				// totalCount is the full list size and rowCount is the number of rows in this
				// reply.
				int fieldFlags = reader.readUnsignedShort();
				int totalCount = reader.readUnsignedShort();
				int rowCount = reader.readUnsignedShort();
				// One row per returned record, each with a cell for every header column.
				String[][] dataArray = new String[rowCount][columnHeaders.length];
				int[][] colorArray = new int[rowCount][columnHeaders.length];
				int reverseIndex = rowCount - 1;
				// More rows exist past this page; for example, sendId 20, rowCount 10 and
				// totalCount 50 give 30 < 50, so hasMore is true.
				boolean hasMore = sendId + rowCount < totalCount ? true : false;
				table.setMoreInfo(hasMore);
				table.setAllLength(totalCount);
				// row counts down, but the target index reverseIndex - row counts up, so records
				// are stored in wire order; with rowCount 3, row 2 goes to index 0 and row 0 goes
				// to index 2.
				for (int row = reverseIndex; row >= 0; row--)
				{
					String stockCode = reader.readString();
					int col = 0;
					// The name fills column 0, and the code read just before it goes to the last
					// column at the end of the row.
					dataArray[Math.abs(row - reverseIndex) + 0][col] = reader.readString();
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -256 * 100;
					col += 1;
					// Decimal places for this row's prices; the byte after it is read and skipped.
					int priceScale = reader.readByte();
					reader.readByte();
					int yesterdayClose = reader.readInt();
					int openPrice = reader.readInt();
					int latestPrice = reader.readInt();
					int highPrice = reader.readInt();
					int lowPrice = reader.readInt();
					int totalAmount = reader.readInt();
					int totalVolume = 0;
					// Any nonzero flags value, not one particular bit, means a skipped short and a
					// volume int follow.
					if (fieldFlags > 0)
					{
						reader.readUnsignedShort();
						totalVolume = reader.readInt();
					}
					int turnoverRate = 0;
					int volumeRatio = 0;
					// The optional fields must be read in exactly this bit order, 3 to 8, because
					// the wire carries them in sequence; reordering these reads would misalign
					// every later field and row.
					if ((fieldFlags >>> 3 & 0x01) != 0)
					{
						volumeRatio = reader.readUnsignedShort();
					}
					if ((fieldFlags >>> 4 & 0x01) != 0)
					{
						turnoverRate = reader.readUnsignedShort();
					}
					int changeSpeed = 0;
					if ((fieldFlags >>> 5 & 0x01) != 0)
					{
						changeSpeed = reader.readShort();
					}
					int orderRatio = 0;
					if ((fieldFlags >>> 6 & 0x01) != 0)
					{
						orderRatio = reader.readShort();
					}
					int tradeStatus = 0;
					if ((fieldFlags >>> 7 & 0x01) != 0)
					{
						tradeStatus = reader.readByte();
					}
					int peRatio = 0;
					int pbRatio = 0;
					if ((fieldFlags >>> 8 & 0x01) != 0)
					{
						peRatio = reader.readSignedInt();
						pbRatio = reader.readSignedInt();
					}
					// Amplitude is the raw high minus low, formatted relative to the previous
					// close.
					int amplitude = highPrice - lowPrice;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPrice(latestPrice, priceScale);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.getColor(latestPrice, yesterdayClose);
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatChangePercent(latestPrice, yesterdayClose);
					// Columns 2 and 3 both copy column 1's colour, so change percent and change
					// colour match the latest price.
					colorArray[Math.abs(row - reverseIndex) + 0][col] = colorArray[Math.abs(row - reverseIndex) + 0][col - 1];
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatChange(latestPrice, yesterdayClose, priceScale);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = colorArray[Math.abs(row - reverseIndex) + 0][col - 2];
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPrice(yesterdayClose, priceScale);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -1;
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = Functions.formatLargeNumber(PriceFormat.decodeLong(totalVolume));
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -256;
					col += 1;
					// The decoded amount is multiplied by 10000 before formatting, while the
					// volume is formatted as decoded.
					dataArray[Math.abs(row - reverseIndex) + 0][col] = Functions.formatLargeNumber(PriceFormat.decodeLong(totalAmount) * 10000L);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -16711681;
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPrice(openPrice, priceScale);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.getColor(openPrice, yesterdayClose);
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPrice(highPrice, priceScale);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.getColor(highPrice, yesterdayClose);
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPrice(lowPrice, priceScale);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.getColor(lowPrice, yesterdayClose);
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatAmplitude(amplitude, yesterdayClose);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -1;
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPercent(changeSpeed);
					// Adding 10000 to both sides lets the price-versus-close colour rule act on a
					// signed value; for example, a change speed of -35 compares 9965 with 10000.
					colorArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.getColor(10000 + changeSpeed, 10000);
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPercent(turnoverRate);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -256;
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPrice(volumeRatio, 2);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -1;
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatPercent(orderRatio);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.getColor(10000 + orderRatio, 10000);
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatRatio(peRatio);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -256;
					col += 1;
					dataArray[Math.abs(row - reverseIndex) + 0][col] = PriceFormat.formatRatio(pbRatio);
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -1;
					col += 1;
					// A trade status of 1 overrides the fixed colour given to the name cell
					// earlier.
					if (tradeStatus == 1)
					{
						colorArray[Math.abs(row - reverseIndex) + 0][0] = -1;
					}
					dataArray[Math.abs(row - reverseIndex) + 0][col] = stockCode;
					colorArray[Math.abs(row - reverseIndex) + 0][col] = -16711681;
					col += 1;
				}
				// When the reply holds the whole list, the table gets fresh copies of the arrays;
				// otherwise it gets the decoded arrays directly. Both branches then run the same
				// steps.
				if(totalCount <= rowCount)
				{
					String[][] dataCopy = new String[rowCount][columnHeaders.length];
					int[][] colorCopy = new int[rowCount][columnHeaders.length];
					for(int i = 0; i < rowCount; i++)
					{
						for(int j = 0; j < columnHeaders.length; j++)
						{
							dataCopy[i][j] = dataArray[i][j];
							colorCopy[i][j] = colorArray[i][j];
						}
					}
					table.setSendId(sendId);
					// addRows gets 0 only when the same window is reloaded into a table that
					// already has data; a first load, with an empty table, or a page move gets 1.
					int isAdvanced = sendId == lastSendId && table.getDataLen() > 0 ? 0 : 1;
					table.addRows(isAdvanced, dataCopy, colorCopy);
					table.setPageable(false);
					// A larger sendId means the user paged to later rows. That calls loadMoreDown,
					// but only once the table holds at least 50 rows, while a smaller sendId
					// always calls loadMoreUp.
					if (sendId != lastSendId)
					{
						if (sendId > lastSendId)
						{
							if (table.getDataLen() < 50)
							{
							}
							else
							{
								table.loadMoreDown();
							}
						}
						else
						{
							table.loadMoreUp();
						}
					}
					// Remembering this sendId lets the next reply tell a page move from a reload.
					lastSendId = sendId;
					if (isAdvanced == 1)
					{
						// After a fresh load or page move, the table's current window is requested
						// again and kept in pendingRequest.
						initPopup();
					}
				}
				else
				{
					table.setSendId(sendId);
					// Same steps as the branch above, but applied to the uncopied arrays.
					int isAdvanced = sendId == lastSendId && table.getDataLen() > 0 ? 0 : 1;
					table.addRows(isAdvanced, dataArray, colorArray);
					table.setPageable(false);
					if (sendId != lastSendId)
					{
						if (sendId > lastSendId)
						{
							if (table.getDataLen() < 50)
							{
							}
							else
							{
								table.loadMoreDown();
							}
						}
						else
						{
							table.loadMoreUp();
						}
					}
					lastSendId = sendId;
					if (isAdvanced == 1)
					{
						initPopup();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// If the reply fails to decode, sendId is rolled back to the last shown window so the
			// next page move starts from rows the table really has.
			sendId = lastSendId;
			table.setPageable(false);
		}
	}

	@Override
	public void onError(Exception exception)
	{

	}

	@Override
	public void releaseResources()
	{

	}

	/**
	 * Bottom navigation: ids 0 to 7 each close the other screens except 1000 and then open another
	 * list screen, and any other id does nothing.
	 */
	@Override
	public void onPageChanged(int id)
	{
		Bundle bundle;
		switch(id)
		{
		case 0:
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
		case 2:
			finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			launchScreenWithBundle(FutruesScreen.class, bundle);
			break;
		case 3:
			finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			launchScreenWithBundle(FundListScreen.class, bundle);
			break;
		case 4:
			// Id 4 reopens this screen as page 5002 only when it is not already that page and
			// openNewsIfAllowed returns true.
			if(pageId != 5002)
			{
				if(Functions.openNewsIfAllowed(1, this))
				{
					finishAllExcept(1000);
					bundle = new Bundle();
					bundle.putInt("screenId", 5002);
					launchScreenWithBundle(WorldMarketScreen.class, bundle);
				}
			}
			break;
		case 5:
			finishAllExcept(1000);
			launchScreen(HKMarketScreen.class);
			break;
		case 6:
			finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			launchScreenWithBundle(BondScreen.class, bundle);
			break;
		case 7:
			finishAllExcept(1000);
			launchScreen(StockMineListScreen.class);
			break;
		}
	}

	@Override
	public void showPopupWindow()
	{
		setPopupAdapter(GlobalState.screenWidth, 158, adapter);
		super.showPopupWindow();
	}

	/**
	 * Handles a tab selection by switching the market, clearing the table and sending a new
	 * first-page request. For example, from marketType 1, type 1 maps to market 4, so sortToggle
	 * is reset to 0; choosing type 1 again keeps market 4 and flips sortToggle to 1.
	 */
	@Override
	public void onFlashChanged(int type)
	{
		Functions.printDebug("seqtable id = " + type);
		int currentMarket = 0;
		switch (type)
		{
		case 1:
			currentMarket = 4;
			break;
		case 2:
			currentMarket = 1;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			currentMarket = 0;
			break;
		}
		if (currentMarket != marketType)
		{
			sortToggle = 0;
		}
		else
		{
			sortToggle = (sortToggle == 0) ? (byte) 1 : (byte) 0;
		}
		marketType = currentMarket;
		// Both ids go back to 0 so the reply counts as a fresh load, which calls initPopup.
		sendId = 0;
		lastSendId = 0;
		table.resetScrollY();
		table.clearData();
		sendQuoteRequest(true);
	}

	/**
	 * Index 0 moves to the StockListScreen list 1200 and index 1 to list 1300, closing this
	 * screen; other indexes are ignored.
	 */
	@Override
	public void onScrollChanged(int index)
	{
		if (index == 0)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1200);
			launchScreenWithBundle(StockListScreen.class, bundle);
			finish();
		}
		else if (index == 1)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1300);
			launchScreenWithBundle(StockListScreen.class, bundle);
			finish();
		}
	}

	/**
	 * Opens MinuteScreen for the selected row and passes every listed code, so that screen can
	 * step through the list. A selection outside 0 to count-1, such as -1, does nothing.
	 */
	@Override
	public void onRefresh()
	{
		Vector<String> codes = table.getCode();
		if (codes != null)
		{
			int selectedIndex = table.getSelection();
			int count = codes.size();
			if (selectedIndex >= 0 && selectedIndex < count)
			{
				GlobalState.pendingStockCode = codes.elementAt(selectedIndex);
				// The stock name is column 0 of the selected row's data.
				GlobalState.pendingStockName = ((String[]) table.getData().elementAt(selectedIndex))[0];
				GlobalState.stockIndex = selectedIndex;
				GlobalState.stockCodes = new String[count];
				for (int i = 0; i < codes.size(); i++)
				{
					GlobalState.stockCodes[i] = codes.elementAt(i);
				}
				launchScreen(MinuteScreen.class);
				MinuteScreen.setParentScreen(this);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Configuration reports portrait as 1 and landscape as 2, so this gives 0 for portrait,
		// which is the value onPreCreate checks.
		orientation = newConfig.orientation - 1;
		Functions.printDebug("orientation = " + orientation);
		updateScreenMetrics();
		onPreLoad();
		// Rerunning onPreCreate rebuilds tableRect, contentRect and tabRect for the new
		// orientation before the views are resized below.
		onPreCreate();
		dismissPopup();
		// Portrait shows the bottom frame and task bar, which onPreCreate counted; other
		// orientations hide them but keep their space.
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
		// Only page 5001 has the tab strip, so only it uses the smaller tableRect and lays out the
		// tabs again.
		if (pageId == 5001)
		{
			marketTabs.applyLayout(GlobalState.tabRect);
			marketTabs.select(2);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tableRect.getWidth(), tableRect.getHeight());
			lp.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
			table.setLayoutParams(lp);
			table.setRect(tableRect);
		}
		else
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalState.contentRect.getWidth(), GlobalState.contentRect.getHeight());
			lp.setMargins(GlobalState.contentRect.getLeft(), GlobalState.contentRect.getTop(), 0, 0);
			table.setLayoutParams(lp);
			table.setRect(GlobalState.contentRect);
		}
		// The scroll is reset and the data and scroll bounds are recomputed so the table fits its
		// new size.
		table.resetScrollY();
		table.updateDataBounds();
		table.updateScrollLimits();
	}

	@Override
	public void onCommand(int command)
	{
		// Command 2 moves back 10 rows from the table's first row, down to 0 at the lowest; for
		// example, begin id 25 gives sendId 15 and begin id 6 gives 0. Nothing happens when sendId
		// is already 0.
		if (command == 2)
		{
			if (sendId != 0)
			{
				queueRequest(pendingRequest);
				pageSize = 10;
				sendId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
				sendQuoteRequest(false);
			}
		}
		else if (command == 3)
		{
			// Command 3 asks for the 10 rows after the table's last row when the table reports
			// more data; for example, end id 29 gives sendId 30.
			if (table.getData() != null && table.hasMoreData())
			{
				queueRequest(pendingRequest);
				sendId = table.getEndId() + 1;
				pageSize = 10;
				sendQuoteRequest(false);
			}
		}
	}

	/**
	 * Builds the table screen for the given page id and resets paging to the first row. tableRect
	 * must already exist, so onPreCreate has to run first.
	 */
	public void setupScreen(int id)
	{
		sendId = 0;
		lastSendId = 0;
		pageId = id;
		setContentView(com.android.dazhihui.resources.ResourceIds.LayoutIds.world_market_screen);
		setFatherLayout(findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.world_market_root));
		CustomTitle stockTitle = (CustomTitle) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.world_market_custom_title);
		table = (TableLayout) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.world_market_table);
		// On page 5001 the table is shortened to tableRect and the three-tab GalleryPanel fills
		// tabRect, with the third tab selected; other pages give the table the whole content rect.
		if (pageId == 5001)
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tableRect.getWidth(), tableRect.getHeight());
			lp.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
			table.setLayoutParams(lp);
			LinearLayout container = (LinearLayout) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.world_market_tabs);
			marketTabs = new com.android.dazhihui.chart.GalleryPanel(this, indexNames);
			marketTabs.bindContainer(container);
			marketTabs.applyLayout(GlobalState.tabRect);
			marketTabs.show();
			marketTabs.select(2);
		}
		else
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalState.contentRect.getWidth(), GlobalState.contentRect.getHeight());
			lp.setMargins(GlobalState.contentRect.getLeft(), GlobalState.contentRect.getTop(), 0, 0);
			table.setLayoutParams(lp);
		}
		table.setHeaders(columnHeaders);
		table.setCanClick(canClick);
		table.setHeadColum(2);
		pageSize = GlobalState.defaultPageSize;
		bottomFrame = (LXBottomFrame) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.world_market_bottom_frame);
		taskBar = (TaskBar) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.world_market_task_bar);
		String title = null;
		// Only pages 5001 and 5002 get a title; on any other page the title stays null.
		switch (pageId)
		{
		case 5001:
			title = getString(com.android.dazhihui.resources.ResourceIds.StringIds.world_index_name);
			break;
		case 5002:
			title = getString(com.android.dazhihui.resources.ResourceIds.StringIds.world_market_name);
			break;
		}
		table.setStockName(title);
		stockTitle.setTitle(title);
		taskBar.setLeftId(-1);
		taskBar.setRightId(5);
		if (orientation != 0)
		{
			// In landscape the frame and task bar are hidden but keep their space.
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Menu opens the popup. Back closes this screen while other windows remain on the stack, and
	 * otherwise shows dialog 0. Search opens the stock search, and every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Functions.printDebug("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (GlobalState.windowStack.size() > 1)
			{
				finish();
			}
			else
			{
				showDialog(0);
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			launchScreen(SearchStockScreen.class);
			break;
		}
		return false;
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
		// Saves the page id under the same key that setupViews reads from savedState after a
		// restart.
		outState.putInt("screenId", pageId);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true consumes every touch event that reaches the activity itself.
		return true;
	}

	@Override
	public void buildMenu(Menu menu)
	{

	}
}
