/*
 * Shows fund data in a scrollable TableLayout and fills it from network responses. initScreen,
 * called with page id 2614 from setupViews, inflates the layout and configures the table. It sizes
 * the table from GlobalState.tableRect, which onPreCreate computes, and then sends a single
 * request through initPopup. onResponse decodes each response block that is present into parallel
 * string and colour arrays and hands them to tableView.addRows, using sendId and lastSendId to
 * choose between replacing rows and adding them. onConfigurationChanged recomputes the rectangles
 * and reapplies them, and onPageChanged switches to other market screens.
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
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

public class FundShare extends WindowsManager {

	private TaskBar taskBar;
	private ScreenRect listRect;
	private PopupMenu pendingRequest3 = null;
	private String[] columnNames = null;

	private int[] pushRequestIds = {2612, 2614, 2615, 2616};
	private int[] quoteRequestIds = {2611, 2613};
	private byte pageFlag = 0;
	/**
	 * Row offset passed to tableView.setSendId; onResponse compares it with lastSendId to decide
	 * between replacing rows and adding them, and which way to scroll.
	 */
	private int sendId = 0;
	/**
	 * Offset of the last response that was applied; set after each decoded block and also in the
	 * catch path.
	 */
	private int lastSendId = 0;
	/**
	 * Copy of GlobalState.pageRowCount taken in initScreen; a later change to pageRowCount does
	 * not reach it.
	 */
	private int lastRowCount=0;

    private LXBottomFrame bottomFrame;
    private TableLayout tableView;

	private boolean hasTitleBar;

    /**
     * Sends the fund request for this page; the writer is closed only after the packet is handed
     * to sendRequestWithDialog.
     */
    private void initPopup()
    {
        // The packet carries only GlobalState.pendingStockCode under type 2313, the same id
        // onResponse reads with r.getBytes(2313).
        PacketWriter pWriter = new PacketWriter(2313);
        pWriter.writeString(GlobalState.pendingStockCode);
        RequestPacket rPacket = new RequestPacket(pWriter, pageId);
        sendRequestWithDialog(rPacket, true);
        pWriter.close();
    }

	@Override
	public int getPageId() {
		return pageId;
	}

	@Override
	public void setupViews() {
       // Page id 2614 is not 2611, 2601 or 2602, so onConfigurationChanged relays the table out
       // using GlobalState.tableRect.
       initScreen(2614,true);
	}

	@Override
	public void handleMenuItem(int item) {
		
	}

	/**
	 * Must run after GlobalState.tableRect is set, because getWidth on a null rect throws
	 * NullPointerException; onPreCreate is the code here that assigns it.
	 */
	public void initScreen(int pageId, boolean hasTitleBar) {
		
		this.pageId = pageId;

		setContentView(ResourceIds.LayoutIds.fundShare);
		setFatherLayout(findViewById(ResourceIds.StringIds.fundShareLayout));
		taskBar = (TaskBar) findViewById(ResourceIds.StringIds.fundShareTaskBar);
		tableView = (TableLayout) findViewById(ResourceIds.StringIds.fundShareTable);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		layoutParams.setMargins(GlobalState.tableRect.getLeft(),
				GlobalState.tableRect.getTop(), 0, 0);
		this.hasTitleBar = hasTitleBar;
		// The header count fixes the column count of every row array built in onResponse, and
		// headers[0] needs the array to be non-empty.
		String[] headers = getResources().getStringArray(
				ResourceIds.ColorIds.fundShareHeaders);
		tableView.setHeaders(headers);
		tableView.setCanClick(null);
		tableView.setHeadColum(0);
		tableView.setLayoutParams(layoutParams);
		tableView.setStockName(headers[0]);
		tableView.setScroll(true);
		tableView.setHasTwoRow(false);
		lastRowCount = GlobalState.pageRowCount;
		bottomFrame = (LXBottomFrame) findViewById(ResourceIds.StringIds.fundShareBottomFrame);
		taskBar.setLeftId(-1);
		taskBar.setRightId(5);
		// orientation is 0 only in portrait (Android's portrait constant 1 minus 1), so in any
		// other orientation both bars are hidden; INVISIBLE keeps their space in the layout.
		if (orientation != 0) {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// The request goes out last, after the headers are set, because onResponse sizes its rows
		// from tableView.getHeaders().
		initPopup();
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void onResponse(Response r) {
		// Each block is optional and is handled in a fixed order. Any exception, such as reading
		// past the end of a buffer, is logged, lastSendId is synced and paging is turned off,
		// while rows added by earlier blocks stay in place.
		try {
			byte[] data = r.getBytes(2300);
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				int count = reader.readShort();
				String[][] itemsIn = new String[count][tableView
				                               						.getHeaders().length];
				int[][] itemColorsIn = new int[count][tableView
				                                  .getHeaders().length];
				// i counts down, so Math.abs(i - (count - 1)) equals count - 1 - i and rows fill
				// in arrival order; with count 3, i = 2, 1, 0 gives rows 0, 1, 2.
				for (int i = count - 1; i >= 0; i--) {
					// Record layout: a string kept for column 6, a string for column 0, a decimals
					// byte, price, last close, and then two more ints.
					String content = reader.readString();
					itemsIn[0 + Math.abs(i - (count - 1))][0] = reader.readString();
					itemColorsIn[0 + Math.abs(i - (count - 1))][0] = 0xffff9c00;
					int dec = reader.readByte();
					int price = reader.readInt();
					int lastClose = reader.readInt();
					itemsIn[0 + Math.abs(i - (count - 1))][1] = PriceFormat
							.formatPrice(price, dec);
					// The colour compares price with lastClose, and column 2 (the change) reuses
					// the same colour.
					itemColorsIn[0 + Math.abs(i - (count - 1))][1] = PriceFormat
							.getPriceColor(price, lastClose);
					itemsIn[0 + Math.abs(i - (count - 1))][2] = PriceFormat.formatChange(
							price, lastClose);
					itemColorsIn[0 + Math.abs(i - (count - 1))][2] = itemColorsIn[0
					                                                              + Math.abs(i - (count - 1))][1];
					itemsIn[0 + Math.abs(i - (count - 1))][3] = PriceFormat
							.formatPrice(reader.readInt(), dec);
					itemColorsIn[0 + Math.abs(i - (count - 1))][3] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][4] = String
							.valueOf(reader.readInt());
					itemColorsIn[0 + Math.abs(i - (count - 1))][4] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][5] =  PriceFormat.formatPrice(lastClose,dec);
					itemColorsIn[0 + Math.abs(i - (count - 1))][5] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][6] =  content;
					itemColorsIn[0 + Math.abs(i - (count - 1))][6] = 0xffffff00;
				}
				
				// The trailing short is the total row count on the server side; with sendId 0,
				// count 20 and len 45, hasMore is true.
				int len=reader.readShort();
				
				boolean hasMore = (sendId + count < len);
				tableView.setMoreInfo(hasMore);
				tableView.setAllLength(len);
				tableView.setSendId(sendId);
				// 0 updates the rows in place, 1 adds them
				int insertOption = (sendId == lastSendId
						&& tableView.getDataLen() > 0) ? 0
						: 1;

				tableView.addRows(insertOption, itemsIn, itemColorsIn);

				tableView.setPageable(false);

				// The table scrolls only when the offset changed: forward loads further down once
				// the table holds at least 50 rows, and backward always loads up.
				if (sendId != lastSendId) {
					if (sendId > lastSendId) {
						if(tableView.getDataLen()>=50){
						tableView.loadMoreDown();
						}
					} else {
						tableView.loadMoreUp();
					}
				}
				lastSendId = sendId;
			}

			// Same layout as block 2300 except that four ints follow the decimals byte. The int
			// read after the loop values goes into column 5, while ytC, read earlier, fills column
			// 4.
			data = r.getBytes(2301);
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				int count = reader.readShort();
				String[][] itemsIn = new String[count][tableView
				                               						.getHeaders().length];
				int[][] itemColorsIn = new int[count][tableView
				                                  .getHeaders().length];
				for (int i = count - 1; i >= 0; i--) {
					String content = reader.readString();
					itemsIn[0 + Math.abs(i - (count - 1))][0] = reader.readString();
					itemColorsIn[0 + Math.abs(i - (count - 1))][0] = 0xffff9c00;
					int dec = reader.readByte();
					int lastClose = reader.readInt();
					int hnC = reader.readInt();
					int lnC = reader.readInt();
					int ytC = reader.readInt();
					itemsIn[0 + Math.abs(i - (count - 1))][1] = PriceFormat
							.formatPrice(lastClose, dec);
					itemColorsIn[0 + Math.abs(i - (count - 1))][1] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][2] = PriceFormat
							.formatPrice(hnC, dec);
					itemColorsIn[0 + Math.abs(i - (count - 1))][2] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][3] = PriceFormat
							.formatPrice(lnC, dec);
					itemColorsIn[0 + Math.abs(i - (count - 1))][3] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][5] = String.valueOf(reader.readInt());	
					itemColorsIn[0 + Math.abs(i - (count - 1))][5] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][4] =  PriceFormat
							.formatPrice(ytC, dec);
					itemColorsIn[0 + Math.abs(i - (count - 1))][4] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][6] =  content;
					itemColorsIn[0 + Math.abs(i - (count - 1))][6] = 0xffffff00;
				}
				
				int len=reader.readShort();
				
				boolean hasMore = (sendId + count < len);
				tableView.setMoreInfo(hasMore);
				tableView.setAllLength(len);
				tableView.setSendId(sendId);
				int insertOption = (sendId == lastSendId
						&& tableView.getDataLen() > 0) ? 0
						: 1;

				tableView.addRows(insertOption, itemsIn, itemColorsIn);

				tableView.setPageable(false);

				if (sendId != lastSendId) {
					if (sendId > lastSendId) {
						if(tableView.getDataLen()>=50){
							tableView.loadMoreDown();
							}
					} else {
						tableView.loadMoreUp();
					}
				}
				lastSendId = sendId;
			}
			data = r.getBytes(2313);	
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				int count = reader.readShort();
			    // The arrays get len rows but only count of them are filled; with lastRowCount 20,
			    // count 20 and sendId 5, len is 22 and rows 20 and 21 stay null.
			    int len  = count;
				String[][] itemsIn;
				int[][] itemColorsIn;
				// extra rows for a full page and for pages after the first
				if (count==lastRowCount) {
					len++;
				}
				if(sendId > 0){
					len++;
				}
				// No total follows these records, so count is reported as the full length and more
				// data is never offered.
				tableView.setMoreInfo(false);
				tableView.setAllLength(count);
				itemsIn = new String[len][tableView
				                               						.getHeaders().length];
				itemColorsIn = new int[len][tableView
				                                  .getHeaders().length];
				for (int i = count - 1; i >= 0; i--) {
					// Four ints per record with no code or name string; columns 4 and 5 are
					// derived, and any column after 5 stays null.
					int cjsl = reader.readInt();
					int dwsy = reader.readInt();
					int gprz = reader.readInt();
					int dwjz = reader.readInt();
					itemsIn[0 + Math.abs(i - (count - 1))][0] = String
							.valueOf(cjsl);
					itemColorsIn[0 + Math.abs(i - (count - 1))][0] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][1] = String
							.valueOf(dwsy);
					itemColorsIn[0 + Math.abs(i - (count - 1))][1] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][2] = String
							.valueOf(gprz);
					itemColorsIn[0 + Math.abs(i - (count - 1))][2] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][3] = String
							.valueOf(dwjz);
					itemColorsIn[0 + Math.abs(i - (count - 1))][3] = 0xffffffff;
					// With dwsy 10, gprz 7 and dwjz 3, column 4 shows 14 and column 5 shows 4; the
					// sums use int arithmetic.
					itemsIn[0 + Math.abs(i - (count - 1))][4] = String
							.valueOf(dwsy + gprz - dwjz);
					itemColorsIn[0 + Math.abs(i - (count - 1))][4] = 0xffffffff;
							
					itemsIn[0 + Math.abs(i - (count - 1))][5] = String
							.valueOf(gprz - dwjz);
					itemColorsIn[0 + Math.abs(i - (count - 1))][5] = 0xffffffff;
				}
				tableView.setSendId(sendId);
				int insertOption = (sendId == lastSendId
						&& tableView.getDataLen() > 0) ? 0
						: 1;

				tableView.addRows(insertOption, itemsIn, itemColorsIn);

				tableView.setPageable(false);
				lastSendId = sendId;
			}

			// Sized and filled the same way as block 2313, but with five ints per record.
			data = r.getBytes(2314);	
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				int count = reader.readShort();
				int len  = count;
				String[][] itemsIn;
				int[][] itemColorsIn;
				if (count==lastRowCount) {
					len++;
				}
				if(sendId > 0){
					len++;
				}
				tableView.setMoreInfo(false);
				tableView.setAllLength(count);
				itemsIn = new String[len][tableView
				                               						.getHeaders().length];
				itemColorsIn = new int[len][tableView
				                                  .getHeaders().length];
				for (int i = count - 1; i >= 0; i--) {
					int tlnh = reader.readInt();
					int tnph = reader.readInt();
					int tlph = reader.readInt();
					int tfph = reader.readInt();
					int bfb = reader.readInt();
					itemsIn[0 + Math.abs(i - (count - 1))][0] = String
							.valueOf(tlnh);
					itemColorsIn[0 + Math.abs(i - (count - 1))][0] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][1] = String
							.valueOf(tnph);
					itemColorsIn[0 + Math.abs(i - (count - 1))][1] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][2] = String
							.valueOf(tlph);
					itemColorsIn[0 + Math.abs(i - (count - 1))][2] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][3] = String
							.valueOf(tfph);
					itemColorsIn[0 + Math.abs(i - (count - 1))][3] = 0xffffffff;
					// Columns 4 and 6 are each part's share of tfph + bfb; with tfph 30 and bfb
					// 70, they are formatRatio(30, 100) and formatRatio(70, 100).
					itemsIn[0 + Math.abs(i - (count - 1))][4] = PriceFormat.formatRatio(
							tfph, (tfph + bfb));
					itemColorsIn[0 + Math.abs(i - (count - 1))][4] = 0xffffffff;
							
					itemsIn[0 + Math.abs(i - (count - 1))][5] = String
							.valueOf(bfb);
					itemColorsIn[0 + Math.abs(i - (count - 1))][5] = 0xffffffff;
					
					itemsIn[0 + Math.abs(i - (count - 1))][6] = PriceFormat.formatRatio(
							bfb, (tfph + bfb));
					itemColorsIn[0 + Math.abs(i - (count - 1))][6] = 0xffffffff;
				}
				tableView.setSendId(sendId);
				int insertOption = (sendId == lastSendId
						&& tableView.getDataLen() > 0) ? 0
						: 1;

				tableView.addRows(insertOption, itemsIn, itemColorsIn);

				tableView.setPageable(false);
				lastSendId = sendId;
			}

			// Each record opens with the string for column 6 (white here, not yellow as in blocks
			// 2300 and 2301), then the code for column 0, then four ints.
			data = r.getBytes(2312);	
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				int count = reader.readShort();
			    int len  = count;
				String[][] itemsIn;
				int[][] itemColorsIn;
				if (count==lastRowCount) {
					len++;
				}
				if(sendId > 0){
					len++;
				}
				tableView.setMoreInfo(false);
				tableView.setAllLength(count);
				itemsIn = new String[len][tableView
				                               						.getHeaders().length];
				itemColorsIn = new int[len][tableView
				                                  .getHeaders().length];
				for (int i = count - 1; i >= 0; i--) {
					String content = reader.readString();
					itemsIn[0 + Math.abs(i - (count - 1))][6] = content;
					itemColorsIn[0 + Math.abs(i - (count - 1))][6] = 0xffffffff;
					String code = reader.readString();
					itemsIn[0 + Math.abs(i - (count - 1))][0] = code;
					itemColorsIn[0 + Math.abs(i - (count - 1))][0] =0xffff9c00;
					int cjsl = reader.readInt();
					int dwjz = reader.readInt();
					int jzzzl = reader.readInt();
					int gpsy = reader.readInt();
					itemsIn[0 + Math.abs(i - (count - 1))][1] = String
							.valueOf(dwjz);
					itemColorsIn[0 + Math.abs(i - (count - 1))][1] = 0xffffffff;
					// Both percentages are formatted with 2 decimals through formatDecimal, with a
					// literal percent sign appended.
					itemsIn[0 + Math.abs(i - (count - 1))][2] =  PriceFormat.formatDecimal(jzzzl,2)+"%";
					itemColorsIn[0 + Math.abs(i - (count - 1))][2] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][3] = PriceFormat.formatDecimal(gpsy,2)+"%";
					itemColorsIn[0 + Math.abs(i - (count - 1))][3] = 0xffffffff;
					itemsIn[0 + Math.abs(i - (count - 1))][4] = String
							.valueOf(cjsl);
					itemColorsIn[0 + Math.abs(i - (count - 1))][4] = 0xffffffff;
					// Column 5 passes dwjz and cjsl to formatChange as the current and reference
					// values.
					itemsIn[0 + Math.abs(i - (count - 1))][5] = PriceFormat.formatChange(dwjz,cjsl);
					itemColorsIn[0 + Math.abs(i - (count - 1))][5] = 0xffffffff;
				}
				tableView.setSendId(sendId);
				int insertOption = (sendId == lastSendId
						&& tableView.getDataLen() > 0) ? 0
						: 1;

				tableView.addRows(insertOption, itemsIn, itemColorsIn);

				tableView.setPageable(false);
				lastSendId = sendId;
			}
			data = r.getBytes(2310);
			if(data!=null){
				PacketReader sead = new PacketReader(data);
				sead.readString();
				sead.readString();
				sead.readByte();
				sead.readByte();
				r.getBytes(2311);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
			lastSendId = sendId;

			tableView.setPageable(false);
		}
	}

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void onPageChanged(int index) {
		// Each handled index first calls finishAllExcept(1000) and then launches its target,
		// mostly with a screenId extra; index 4 and any unlisted index do nothing.
		switch (index) {
		case 0:
			finishAllExcept(1000);
			Bundle b1 = new Bundle();
			b1.putInt("screenId", 1110);
			launchScreenWithBundle(StockListScreen.class, b1);
			break;
		case 1:
			GlobalState.rightsMenuFlag = false;
			// Bit 13 of GlobalState.limits sets rightsMenuFlag; for example, limits 0x2000 sets
			// it. Sub-menu ids are 1001 when both flags are set, 1004 for rights only, 1005 for
			// menu only and 1003 for neither.
			if ((int) ((GlobalState.limits >>> 13) & 1L) == 1) {
				GlobalState.rightsMenuFlag = true;
			}
			Bundle b = new Bundle();
			if (GlobalState.menuFlag && GlobalState.rightsMenuFlag) {
				b.putInt("screenId", 1001);
			} else if (!GlobalState.menuFlag && GlobalState.rightsMenuFlag) {
				b.putInt("screenId", 1004);
			} else if (GlobalState.menuFlag && !GlobalState.rightsMenuFlag) {
				b.putInt("screenId", 1005);
			} else {
				b.putInt("screenId", 1003);
			}
			finishAllExcept(1000);
			launchScreenWithBundle(SubMenuScreen.class, b);

			break;
		case 2:
			finishAllExcept(1000);
			Bundle b2 = new Bundle();
			b2.putInt("screenId", 4052);
			launchScreenWithBundle(FiveMinuteListScreen.class, b2);
			break;
		case 3:
			finishAllExcept(1000);
			Bundle b3 = new Bundle();
			b3.putInt("screenId", 4100);
			launchScreenWithBundle(FutruesScreen.class, b3);
			break;
		case 5:
			// Nothing is closed or launched when openNewsIfAllowed returns false.
			if (Functions
					.openNewsIfAllowed(
							1,
							this)) {
				finishAllExcept(1000);
				Bundle b4 = new Bundle();
				b4.putInt("screenId", 5002);
				launchScreenWithBundle(WorldMarketScreen.class, b4);
			}

			break;
		case 6:
			finishAllExcept(1000);
			launchScreen(HKMarketScreen.class);
			break;
		case 7:
			finishAllExcept(1000);
			Bundle b7 = new Bundle();
			b7.putInt("screenId", 20013);
			launchScreenWithBundle(BondScreen.class, b7);
			break;
		default:
			break;
		}		
	}

	@Override
	public void showPopupWindow() {
	
	}

	@Override
	public void onPreCreate() {
		// Computed only once, while the value is still 0; with fontHeight 20 and scale 1.5, it
		// becomes 34.
		if (GlobalState.taskBarHeight == 0) {
			GlobalState.taskBarHeight = (int) (PriceFormat.fontHeight * GlobalState.scale) + 4;
		}
		// bottom frame and task bar are only shown in portrait
		if (orientation == 0) {
			// The table area's height subtracts the bottom frame, task bar, top margin and
			// FundTabHost.tabHeight; in landscape only the top margin and tab height are
			// subtracted.
			GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight
							- GlobalState.topMargin - FundTabHost.tabHeight);
			// The list area keeps 30 percent of unitHeight free below it.
			listRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight
							- GlobalState.topMargin - GlobalState.unitHeight * 30 / 100
							);
		} else {
			GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight
					- GlobalState.topMargin - FundTabHost.tabHeight);
			listRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.topMargin - GlobalState.unitHeight * 30 / 100
							);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Portrait 1 maps to 0 and landscape 2 maps to 1, the values that initScreen and
		// onPreCreate test.
		orientation = newConfig.orientation - 1;
		Functions.printDebug("orientation = "+orientation);
		updateScreenMetrics();
		onPreLoad();
		// onPreCreate must run before the layout code below, because it rebuilds listRect and
		// GlobalState.tableRect for the new size.
		onPreCreate();

		dismissPopup();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomFrame.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// Page 2611 keeps its current layout; 2601 and 2602 use listRect, and every other page
		// uses GlobalState.tableRect.
		if (pageId != 2611) {
			RelativeLayout.LayoutParams layoutParams=null;
		
			if (pageId == 2601
					|| pageId == 2602) {
				layoutParams = new RelativeLayout.LayoutParams(
						listRect.getWidth(), listRect.getHeight());
				layoutParams.setMargins(listRect.getLeft(), listRect.getTop(),
						0, 0);
				tableView.setRect(listRect);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(
						GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
				layoutParams.setMargins(GlobalState.tableRect.getLeft(),
						GlobalState.tableRect.getTop(), 0, 0);
				tableView.setRect(GlobalState.tableRect);
			}
			tableView.setLayoutParams(layoutParams);
			// Scroll goes back to the top, and data bounds and scroll limits are recomputed from
			// the rect just set.
			tableView.resetScrollY();
			tableView.updateDataBounds();
			tableView.updateScrollLimits();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		// Returns false for every key, including the two it acts on.
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "screenId" key that onPageChanged puts in its launch bundles.
		outState.putInt("screenId",pageId);
	}

}
