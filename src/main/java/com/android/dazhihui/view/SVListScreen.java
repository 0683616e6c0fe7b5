/*
 * Shows a sortable, paged table of fund-flow figures for one of three periods (last day, week,
 * month), with the period picked from a tab bar under the table. setupViews reads screenId, type
 * and region from the launching intent, lays out the views and sends the first request. onResponse
 * decodes the 2955 block into three parallel period matrices, puts the chosen period into the
 * table, then re-sends the shown range and keeps it in pendingRequest. Screen 4200 is the top
 * list, whose rows carry ids. Tapping a row opens another SVListScreen with screenId id + 4200,
 * which lists members and pins the parent row as a region row.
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

/**
 * The screen id held in pageId chooses the mode: exactly 4200 for the top list, anything else for
 * a member list whose group id is pageId - 4200.
 */
public class SVListScreen extends WindowsManager {

	private TaskBar taskBar;
	private TableLayout tableLayout = null;
	private GalleryPanel tabBar; // 界面下方的周期选择栏
	private LXBottomFrame bottomFrame;

	/**
	 * 5136 = 4096 + 1024 + 16, so bits 12, 10 and 4 are set, which are exactly the bits onResponse
	 * tests to read the flow, week/month change and turnover-rate blocks.
	 */
	private int fieldMask = 5136;
	/**
	 * Start position of the page being requested; onCommand moves it and onFlashChanged and
	 * onScrollChanged reset it to 0.
	 */
	private int requestId = 0;
	/**
	 * Start position of the previous response; onResponse compares it with requestId to decide
	 * between replacing rows, loading more below or loading more above.
	 */
	private int lastRequestId = 0;
	/**
	 * Sort direction byte sent with each request; onFlashChanged flips it between 0 and 1 when the
	 * same sort is chosen again.
	 */
	private byte turn = 0;
	/**
	 * Sort key sent to the server; 17, 18 and 19 go with period type 0, 1 and 2 in onFlashChanged
	 * and onScrollChanged.
	 */
	private int sortType = 17;
	/**
	 * Column order here fixes the third index of the matrices built in onResponse, e.g. index 8
	 * holds the code and index 1 the net amount.
	 */
	String[] headers = new String[] { "名称", "净额", "占成交额","流入", "流出","成交额", "涨幅", "换手率", "代码"};
	private int pageSize = 0;
	/**
	 * Only index 1 is true, so only one header is marked clickable.
	 */
	boolean canClick[] = { false, true, false, false, false, false, false, false };
	private PopupMenu dataModule = null;
	private String[] periodLabels = {"最近1天", "最近1周", "最近1月"};
	/**
	 * Total rows reported by the server, capped at pageSize before being passed to setAllLength.
	 */
	private int recordCount;
	private String stockName3;
	/**
	 * Period index 0, 1 or 2; it picks the slice of the period matrices that the table shows.
	 */
	private int type = 0;
	private int region = 0; // 上级列表中选中的行
	/**
	 * Last key pressed; onKeyUp sets it back to 0.
	 */
	int keyCode;

	@Override
	public void setupViews() {
		Bundle bundle = getIntent().getExtras();
		// pageId must be set before the switch below, which picks the request style from it.
		pageId = bundle.getInt("screenId");
		type = bundle.getInt("type"); // 选择哪一项
		region = bundle.getInt("region");

		// 菜单Adapter
		dataModule = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
		// Starting both positions at 0 makes the first response replace the table instead of
		// appending.
		requestId = 0; // 操作标示
		lastRequestId = 0;

		setContentView(ResourceIds.LayoutIds.sv_list_screen);
		setFatherLayout(super.findViewById(ResourceIds.StringIds.sv_list_root));
		CustomTitle ct = (CustomTitle) findViewById(ResourceIds.StringIds.sv_list_title);
		ct.setTitle("SV资金流");

		LinearLayout tabBarPanel = (LinearLayout) findViewById(ResourceIds.StringIds.sv_list_tab_bar);
		tabBar = new GalleryPanel(this, periodLabels);
		tabBar.bindContainer(tabBarPanel);
		tabBar.applyLayout(GlobalState.tabBarRect);
		tabBar.show();
		tabBar.select(type);


		tableLayout = (TableLayout) super.findViewById(ResourceIds.StringIds.sv_list_table);
		tableLayout.setHeaders(headers);
		tableLayout.setCanClick(canClick);
		tableLayout.setHeadColum(1); // 重要的一列，上下滑动时不动
		tableLayout.setScroll(true); // 使能滑动
		RelativeLayout.LayoutParams tableLayoutPar = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),
				GlobalState.tableRect.getHeight());
		tableLayoutPar.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
		tableLayout.setLayoutParams(tableLayoutPar);

		pageSize = 10; // 单个页面最大请求数据个数

		bottomFrame = (LXBottomFrame) super.findViewById(ResourceIds.StringIds.sv_list_bottom_frame);

		taskBar = (TaskBar) super.findViewById(ResourceIds.StringIds.sv_list_task_bar);
		taskBar.setLeftId(14);
		taskBar.setRightId(5);
		
		// For a member list the first short is the group id, e.g. screenId 4203 sends 3; the name
		// comes from pendingStockName, which onRefresh sets on the parent screen before launching
		// this one.
		switch (pageId) {
		case 4200:  
			requestPage(105, true); 
			stockName3 = "SV资金流";
			break;
		default:
			stockName3 = GlobalState.pendingStockName;
			tableLayout.enableRegion();
			requestPageWithoutTurn(pageId - 4200, true);
			break;
		}

		tableLayout.setStockName(stockName3);

		// orientation 0 is portrait, as onConfigurationChanged derives it, so in landscape the
		// bottom frame and task bar are hidden to leave room for the table.
		if(orientation != 0) {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds block 2955 as: list id, field mask, sort key, direction, start position, page size;
	 * block 2963 is added with no body and is answered with the server time read in onResponse.
	 * Unlike requestPage it leaves the table's direction marker untouched.
	 */
	private void requestPageWithoutTurn(int recordCount, boolean progressBar) { // 不设置表格的排序方向
		queueRequest(pendingRequest);
		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);
		packets[0].writeShort(recordCount);
		packets[0].writeShort(fieldMask);
		packets[0].writeByte(sortType);
		packets[0].writeByte(turn);
		packets[0].writeShort(requestId);
		packets[0].writeShort(pageSize);
		packets[1] = new PacketWriter(2963);
		RequestPacket requestPacket = new RequestPacket(packets, pageId);
		sendRequestWithDialog(requestPacket, progressBar);
	}

	/**
	 * Same layout as requestPageWithoutTurn, but it first pushes the current direction to the
	 * table so its header shows it; used for the top list with list id 105.
	 */
	private void requestPage(int recordCount, boolean progressBar) {
		queueRequest(pendingRequest);
		tableLayout.setTurn(turn);

		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);

		packets[0].writeShort(recordCount);
		packets[0].writeShort(fieldMask);
		packets[0].writeByte(sortType);
		packets[0].writeByte(turn);
		packets[0].writeShort(requestId);
		packets[0].writeShort(pageSize);
		packets[1] = new PacketWriter(2963);
		RequestPacket requestPacket = new RequestPacket(packets, pageId);
		sendRequestWithDialog(requestPacket, progressBar);
	}

	/**
	 * 按表格当前的数据范围重新请求，并保存为待刷新的请求
	 */
	private void requestPageAndSave(int recordCount) {
		// Asks again for the whole range the table now holds (getBeginId and getDataLen) rather
		// than one page, sends it without a dialog and keeps it as pendingRequest, which each
		// request method and the out-of-hours check pass to queueRequest.
		queueRequest(pendingRequest);
		tableLayout.setTurn(turn);

		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);

		packets[0].writeShort(recordCount);
		packets[0].writeShort(fieldMask);
		packets[0].writeByte(sortType);
		packets[0].writeByte(turn);
		packets[0].writeShort(tableLayout.getBeginId());
		packets[0].writeShort(tableLayout.getDataLen());
		packets[1] = new PacketWriter(2963);
		RequestPacket requestPacket = new RequestPacket(packets, pageId);
		sendRequest(requestPacket);
		pendingRequest = requestPacket;
	}

	/**
	 * 同上，但不设置表格的排序方向
	 */
	private void requestStockPageAndSave(int recordCount) {
		// Used for member lists, so the list id passed in is pageId - 4200 instead of 105.
		queueRequest(pendingRequest);

		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);

		packets[0].writeShort(recordCount);
		packets[0].writeShort(fieldMask);
		packets[0].writeByte(sortType);
		packets[0].writeByte(turn);
		packets[0].writeShort(tableLayout.getBeginId());
		packets[0].writeShort(tableLayout.getDataLen());
		packets[1] = new PacketWriter(2963);
		RequestPacket requestPacket = new RequestPacket(packets, pageId);
		sendRequest(requestPacket);
		pendingRequest = requestPacket;
	}
	@Override
	public void initData() {

	}

	@Override
	public void onResponse(Response response) {
		PacketReader packetReader;
		// 解析数据
		try {
			// The response may carry the 2955 block, the 2963 block or both; each is read only
			// when present.
			byte[] data = response.getBytes(2955);
			if (data != null) {
				packetReader = new PacketReader(data);
				// Header order is fixed: id, feature mask, total count, then the number of rows
				// that follow.
				int localid = packetReader.readUnsignedShort();
				int featureMask = packetReader.readUnsignedShort();
				recordCount = packetReader.readUnsignedShort();
				int count = packetReader.readUnsignedShort();

				int[] trained = null;
				String[][][] sArray = null;
				int[][][] colorArray = null;
				// 第一维依次为最近1天、1周、1月
				if (pageId == 4200) {
					sArray = new String[3][count][headers.length];
					colorArray = new int[3][count][headers.length];
					trained = new int[count]; // 各项的id
				} else { // 其他窗口
					sArray = new String[3][count][headers.length];
					colorArray = new int[3][count][headers.length];
				}

				if (recordCount > pageSize) {
					recordCount = pageSize;
				}

				tableLayout.setAllLength(recordCount);
				// The index |j - (count - 1)| equals count - 1 - j, so rows fill slots 0 up to
				// count - 1 in the order they arrive; with count 3, j = 2, 1, 0 gives slots 0, 1,
				// 2.
				for (int j = count - 1; j >= 0; j--) {
					String code = packetReader.readString();
					
					sArray[0][0 + Math.abs(j - (count - 1))][0] = packetReader.readString();
					colorArray[0][0 + Math.abs(j - (count - 1))][0] = 0xffff9c00;
					
					// The name does not vary by period, so the day value is copied into the week
					// and month matrices.
					sArray[1][0 + Math.abs(j - (count - 1))][0] = sArray[0][0 + Math.abs(j - (count - 1))][0];
					colorArray[1][0 + Math.abs(j - (count - 1))][0] = colorArray[0][0 + Math.abs(j - (count - 1))][0];
					
					sArray[2][0 + Math.abs(j - (count - 1))][0] = sArray[0][0 + Math.abs(j - (count - 1))][0];
					colorArray[2][0 + Math.abs(j - (count - 1))][0] = colorArray[0][0 + Math.abs(j - (count - 1))][0];

					// Every read here advances the reader, so the skipped bytes and ints must stay
					// to keep later fields aligned; only the first and third ints are used, as
					// previous and current price.
					packetReader.readByte();
					packetReader.readByte();
					int preValue = packetReader.readInt();
					packetReader.readInt();
					int priceValue = packetReader.readInt();
					packetReader.readInt();
					packetReader.readInt();

					long allValue = PriceFormat.unpackAmount(packetReader.readInt()); // 成交额
					
					if (pageId == 4200) {
						// The row id follows the amount on the top list only; reading it elsewhere
						// would shift every later field.
						trained[0 + Math.abs(j - (count - 1))] = packetReader.readUnsignedShort();
					}

					long inflow = 0, outflow = 0, inflow_week = 0, outflow_week = 0, amount_week = 0,
							inflow_month = 0, outflow_month = 0, amount_month = 0;
					int turnover = 0, chg_week = 0, turnover_week = 0, chg_month = 0, turnover_month = 0;
					// The optional blocks are read in bit order 4, 10, 12; fields whose bit is off
					// stay 0, so their columns show zero values.
					if (((featureMask >>> 4) & 1 ) != 0) {
						turnover = packetReader.readUnsignedShort();
					}
					if (((featureMask >>> 10) & 1) != 0) {
						chg_week = packetReader.readInt();
						turnover_week = packetReader.readInt();
						chg_month = packetReader.readInt();
						turnover_month = packetReader.readInt();
					}
					if (((featureMask >>> 12) & 1 ) != 0) {
						inflow = PriceFormat.unpackFlow(packetReader.readInt());
						outflow = PriceFormat.unpackFlow(packetReader.readInt());
						inflow_week = PriceFormat.unpackFlow(packetReader.readInt());
						outflow_week = PriceFormat.unpackFlow(packetReader.readInt());
						amount_week = PriceFormat.unpackFlow(packetReader.readInt());
						inflow_month = PriceFormat.unpackFlow(packetReader.readInt());
						outflow_month = PriceFormat.unpackFlow(packetReader.readInt());
						amount_month = PriceFormat.unpackFlow(packetReader.readInt());
					}

					//净流入
					long netflow = inflow - outflow;
					long netflow_week = inflow_week - outflow_week;
					long netflow_month = inflow_month - outflow_month;
					
					String str_zhanbi = PriceFormat.formatRatio(Math.abs(netflow), allValue);
					String str_zhanbi_week = PriceFormat.formatRatio(Math.abs(netflow_week), amount_week);				
					String str_zhanbi_month = PriceFormat.formatRatio(Math.abs(netflow_month), amount_month);
					
					sArray[0][0 + Math.abs(j - (count - 1))][1] = Functions.formatAmount(netflow);  //净额
					colorArray[0][0 + Math.abs(j - (count - 1))][1] = PriceFormat.getFlowColor(netflow);
					sArray[1][0 + Math.abs(j - (count - 1))][1] = Functions.formatAmount(netflow_week);
					colorArray[1][0 + Math.abs(j - (count - 1))][1] = PriceFormat.getFlowColor(netflow_week);
					sArray[2][0 + Math.abs(j - (count - 1))][1] = Functions.formatAmount(netflow_month);
					colorArray[2][0 + Math.abs(j - (count - 1))][1] = PriceFormat.getFlowColor(netflow_month);

					sArray[0][0 + Math.abs(j - (count - 1))][3] = Functions.formatAmount(inflow);  //流入
					colorArray[0][0 + Math.abs(j - (count - 1))][3] = 0xffff0000;
					sArray[1][0 + Math.abs(j - (count - 1))][3] = Functions.formatAmount(inflow_week);
					colorArray[1][0 + Math.abs(j - (count - 1))][3] = 0xffff0000;
					sArray[2][0 + Math.abs(j - (count - 1))][3] = Functions.formatAmount(inflow_month);
					colorArray[2][0 + Math.abs(j - (count - 1))][3] = 0xffff0000;

					sArray[0][0 + Math.abs(j - (count - 1))][4] = Functions.formatAmount(outflow);  //流出
					colorArray[0][0 + Math.abs(j - (count - 1))][4] = 0xff00ff00;
					sArray[1][0 + Math.abs(j - (count - 1))][4] = Functions.formatAmount(outflow_week);
					colorArray[1][0 + Math.abs(j - (count - 1))][4] = 0xff00ff00;
					sArray[2][0 + Math.abs(j - (count - 1))][4] = Functions.formatAmount(outflow_month);
					colorArray[2][0 + Math.abs(j - (count - 1))][4] = 0xff00ff00;

					sArray[0][0 + Math.abs(j - (count - 1))][2] = str_zhanbi;  //占成交额
					// The share column reuses the net column's color, so both show the direction
					// of the net flow.
					colorArray[0][0 + Math.abs(j - (count - 1))][2] = colorArray[0][0 + Math.abs(j - (count - 1))][1];
					sArray[1][0 + Math.abs(j - (count - 1))][2] = str_zhanbi_week;
					colorArray[1][0 + Math.abs(j - (count - 1))][2] = colorArray[1][0 + Math.abs(j - (count - 1))][1];
					sArray[2][0 + Math.abs(j - (count - 1))][2] = str_zhanbi_month;
					colorArray[2][0 + Math.abs(j - (count - 1))][2] = colorArray[2][0 + Math.abs(j - (count - 1))][1];

					// Amounts are scaled by 10000 before formatting, so the turnover column
					// receives an amount 10000 times the decoded value.
					sArray[0][0 + Math.abs(j - (count - 1))][5] = Functions.formatTurnover(allValue*10000);  //成交额
					colorArray[0][0 + Math.abs(j - (count - 1))][5] = 0xff00ffff;
					sArray[1][0 + Math.abs(j - (count - 1))][5] = Functions.formatTurnover(amount_week*10000);
					colorArray[1][0 + Math.abs(j - (count - 1))][5] = 0xff00ffff;
					sArray[2][0 + Math.abs(j - (count - 1))][5] = Functions.formatTurnover(amount_month*10000);
					colorArray[2][0 + Math.abs(j - (count - 1))][5] = 0xff00ffff;

					// Turnover rate and the week and month changes come as offsets, so they are
					// passed as value + 10000 against a base of 10000 to reuse the price-change
					// formatter; a turnover of 250 becomes formatChange(10250, 10000).
					sArray[0][0 + Math.abs(j - (count - 1))][7] = PriceFormat.formatChange(turnover + 10000,
							10000);  //换手率
					colorArray[0][0 + Math.abs(j - (count - 1))][7] = 0xff00ffff;
					sArray[1][0 + Math.abs(j - (count - 1))][7] = PriceFormat.formatChange(turnover_week + 10000,
							10000);
					colorArray[1][0 + Math.abs(j - (count - 1))][7] = 0xff00ffff;
					sArray[2][0 + Math.abs(j - (count - 1))][7] = PriceFormat.formatChange(turnover_month + 10000,
							10000);
					colorArray[2][0 + Math.abs(j - (count - 1))][7] = 0xff00ffff;

					// The day change is worked out from the current and previous prices read
					// above, while the week and month changes use the offsets from the bit-10
					// block.
					sArray[0][0 + Math.abs(j - (count - 1))][6] = PriceFormat.formatChange(priceValue, preValue);  //涨幅
					colorArray[0][0 + Math.abs(j - (count - 1))][6] = PriceFormat.getChangeColor(priceValue, preValue);
					sArray[1][0 + Math.abs(j - (count - 1))][6] = PriceFormat.formatChange(chg_week + 10000, 10000);
					colorArray[1][0 + Math.abs(j - (count - 1))][6] = PriceFormat.getChangeColor(chg_week + 10000, 10000);
					sArray[2][0 + Math.abs(j - (count - 1))][6] = PriceFormat.formatChange(chg_month + 10000, 10000);
					colorArray[2][0 + Math.abs(j - (count - 1))][6] = PriceFormat.getChangeColor(chg_month + 10000, 10000);

					sArray[0][0 + Math.abs(j - (count - 1))][8] = code;
					colorArray[0][0 + Math.abs(j - (count - 1))][8] = 0xffffff00;
					sArray[1][0 + Math.abs(j - (count - 1))][8] = code;
					colorArray[1][0 + Math.abs(j - (count - 1))][8] = 0xffffff00;
					sArray[2][0 + Math.abs(j - (count - 1))][8] = code;
					colorArray[2][0 + Math.abs(j - (count - 1))][8] = 0xffffff00;

				}

				if (pageId == 4200) {
					tableLayout.setSendId(requestId);
					// Rows replace the table (1) when this is a new start position, or when the
					// position is unchanged but the table is empty; a repeat of the same range
					// into a filled table appends nothing new to the paging state.
					boolean isCanCover = requestId == lastRequestId ? (tableLayout.getDataLen() > 0 ? false : true) : true;
					// All three period matrices are stored with the ids so onRefresh can hand them
					// to the member screen through GlobalState.
					tableLayout.setD3Values(sArray, colorArray, trained);
					tableLayout.addRowsWithIds(isCanCover ? 1 : 0, sArray[type], colorArray[type], trained);
					tableLayout.setPageable(false);

					// A larger start than before means the user paged down, which loads further
					// below only once 50 or more rows are held; a smaller start means paging up.
					if (requestId != lastRequestId && requestId > lastRequestId) {
						if (tableLayout.getDataLen() >= 50) {
							tableLayout.loadMoreDown();
						}
					} else if (requestId != lastRequestId) {
						tableLayout.loadMoreUp();
					}
					// lastRequestId must be updated before the save request below; its response
					// then has equal ids and a filled table, so isCanCover is false and it does
					// not send yet another request.
					lastRequestId = requestId;
					if(isCanCover) {
						requestPageAndSave(105); //请求参数发生变化后，缓存请求数据
					}
				} else {
					tableLayout.setSendId(requestId);
					boolean isCanCover = requestId == lastRequestId ? (tableLayout.getDataLen() > 0 ? false : true) : true;
					tableLayout.addRows(isCanCover ? 1 : 0, sArray[type], colorArray[type]);
					// The pinned region row shows the parent's row for the current period, taken
					// from the matrices the top list saved and the row index passed as region.
					tableLayout.setRegionData(GlobalState.d3Data[type][region], GlobalState.d3Colors[type][region]);
					tableLayout.setPageable(false);

					if (requestId != lastRequestId && requestId > lastRequestId) {
						if (tableLayout.getDataLen() >= 50) {
							tableLayout.loadMoreDown();
						}
					} else if (requestId != lastRequestId) {
						tableLayout.loadMoreUp();
					}

					lastRequestId = requestId;
					if(isCanCover) {
						requestStockPageAndSave(pageId - 4200); //请求参数发生变化后，缓存请求数据
					}
				}

			}

			data = response.getBytes(2963);
			if (data != null) {
				packetReader = new PacketReader(data);
				// Only the hour, minute and second after the id and two skipped bytes are kept, in
				// GlobalState.
				packetReader.readUnsignedShort(); // ID
				packetReader.readByte();
				packetReader.readByte();
				GlobalState.hour = packetReader.readByte(); // 时
				GlobalState.minute = packetReader.readByte(); // 分
				GlobalState.second = packetReader.readByte(); // 秒
				// 9:00 至 15:30 之外不再刷新
				if ((GlobalState.hour < 9 || GlobalState.hour > 15)
						|| (GlobalState.hour == 15 && GlobalState.minute >= 30)) {
					// Before 9:00, from 15:30 on, or after 15:59, the saved refresh request is
					// passed to queueRequest again; e.g. 15:29 does not match, 15:30 does.
					queueRequest(pendingRequest);
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onError(Exception ex) {

	}

	@Override
	public void releaseResources() {

		// 重置选中的SV项
		switch (pageId) {
			// Only the top list clears the selected id, since it is the screen that sets it in
			// onRefresh.
			case 4200:
				GlobalState.selectedItemId = 0;
				break;
		}
	}

	@Override
	public void onPageChanged(int currentPage) {
		Bundle bundle;
		// Bottom-frame indexes 0 to 6 each close all other screens except the one with id 1000
		// before opening their target; index 4 does nothing unless openNewsIfAllowed returns true.
		switch (currentPage) {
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
				if (!Functions.openNewsIfAllowed(1, this)) {
					break;
				}
				finishAllExcept(1000);
				bundle = new Bundle();
				bundle.putInt("screenId", 5002);
				launchScreenWithBundle(WorldMarketScreen.class, bundle);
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
		}
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleMenuItem(int menuCmd) {

	}

	@Override
	public void showPopupWindow() {
		// The menu popup spans the full screen width and is 158 high.
		setPopupAdapter(GlobalState.screenWidth, 158, dataModule);
		super.showPopupWindow();
	}

	@Override
	public void onPreCreate() {
		// The task bar height is computed once from the font height and scale plus 4, and kept
		// while nonzero.
		if (GlobalState.taskBarHeight == 0) {
			GlobalState.taskBarHeight = (int) (PriceFormat.fontHeight * GlobalState.scale)
					+ 4;
		}

		// 竖屏时表格高度还要扣除底部栏和任务栏
		if (orientation == 0) {
			// In portrait the table leaves room for the tab bar (30% of unitHeight), bottom frame,
			// task bar and top margin; with height 800, unitHeight 100, margin 50, frame 60 and
			// bar 40 it is 800 - 30 - 60 - 40 - 50 = 620.
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.unitHeight * 30
							/ 100 - GlobalState.bottomFrameHeight
							- GlobalState.taskBarHeight - GlobalState.topMargin);
		} else {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.topMargin - GlobalState.unitHeight
							* 30 / 100);
		}
		// The tab bar sits right under the table, so it moves whenever tableRect is recomputed.
		GlobalState.tabBarRect = new ScreenRect(0, GlobalState.topMargin + GlobalState.tableRect.getHeight(),
				GlobalState.screenWidth, GlobalState.unitHeight * 30 / 100);
	}

	@Override
	public void onPreLoad() {
		
	}

	@Override
	public void onFlashChanged(int flashId) {
		int newSortType = 0;

		Functions.printDebug("seqtable id = " + flashId);
		// Only flashId 1 maps to a sort key, chosen by the current period; any other id gives 0.
		switch (flashId) {
		case 1: 
			if (type == 0) { // 最近1天
				newSortType = 17; 
			} else if(type == 1) {// 最近1周
				newSortType = 18; 
			} else {
				newSortType = 19; 
			}
			break;
		default:
			break;
		}

		// Choosing the same key again flips direction, e.g. sortType 17 with turn 0 becomes turn
		// 1; a different key starts at 0.
		if (newSortType != sortType) {
			turn = 0;
		} else {
			turn = turn == 0 ? (byte) 1 : 0;
		}
		sortType = newSortType;
		requestId = 0; // 初始请求位置为0，全部刷新
		lastRequestId = 0; // 缓存刷新
		// Scroll and data are cleared before the request so the response, with both positions at
		// 0, replaces the table from the top.
		tableLayout.resetScrollY();
		tableLayout.clearData();
		tableLayout.setTurn(turn);

		if (pageId == 4200) {
			requestPage(105, true);
		} else {
			requestPageWithoutTurn(pageId - 4200, true);
		}
		
	}

	@Override
	public void onScrollChanged(int type) {
		// A tab change starts a fresh list: position, direction and page size are reset and the
		// sort key follows the new period.
		this.type = type;
		requestId = 0; // 清空请求位置
		lastRequestId = 0; // 缓存刷新
		tableLayout.resetScrollY();
		tableLayout.clearData();
		turn = 0;
		pageSize = 10;
		tableLayout.setTurn(turn);

		if (this.type == 0) {
			sortType = 17;
		} else if(this.type == 1){
			sortType = 18; 
		} else {
			sortType = 19; 
		}
		if (pageId == 4200) {
			requestPage(105, true);
		} else {
			requestPageWithoutTurn(pageId - 4200, true);
		}
	}

	@Override
	public void onCommand(int cmd) {
		// 上下翻页
		if (cmd == 2) { // 上一页
			if (requestId != 0) { // 请求位置为0时不允许向上翻
				queueRequest(pendingRequest);
				pageSize = 10; // 上翻单次最大请求量为10
				// The new start is one page before the first shown row, floored at 0; beginId 25
				// gives 15, beginId 6 gives 0.
				requestId = tableLayout.getBeginId() - pageSize > 0 ? tableLayout.getBeginId() - pageSize : 0;
				if (pageId == 4200) {
					requestPage(105, false);
				} else {
					requestPageWithoutTurn(pageId - 4200, false);
				}
			}
		} else if (cmd == 3) { // 下一页
			// Paging down only happens when the table has data and reports more; the start is the
			// row after the last one shown.
			if (tableLayout.getData() != null && tableLayout.hasMoreData()) {
				queueRequest(pendingRequest);
				requestId = (tableLayout.getEndId() + 1);
				pageSize = 10;
				if (pageId == 4200) {
					requestPage(105, false);
				} else {
					requestPageWithoutTurn(pageId - 4200, false);
				}
			}
		}
	}

	@Override
	public void onRefresh() { // 点击列表
		Vector<String> code = tableLayout.getCode();
		if (code == null) {
			return;
		}
		int selected = tableLayout.getSelection();
		int size = code.size();
		// Taps outside the current code list are ignored, which also covers an empty list.
		if (selected < 0 || selected >= size) {
			return;
		}
		switch (pageId) {
		case 4200:
			// The parent saves name, code, row id and all period matrices to GlobalState before
			// launching, because the member screen reads pendingStockName, d3Data and d3Colors in
			// setupViews and onResponse.
			GlobalState.pendingStockCode = code.elementAt(selected);
			GlobalState.pendingStockName = ((String[]) tableLayout.getData().elementAt(selected))[0];
			GlobalState.selectedItemId = ((Integer) tableLayout.getIds().elementAt(
					selected)).intValue();
			GlobalState.d3Data = tableLayout.getD3Data();
			GlobalState.d3Colors = tableLayout.getD3Color();

			Bundle bundle = new Bundle();
			// The row id becomes the child's screen id, e.g. id 3 opens screen 4203; its period
			// and row index travel as type and region.
			bundle.putInt("screenId", GlobalState.selectedItemId
					+ 4200);
			bundle.putInt("type", type);
			bundle.putInt("region", selected);
			launchScreenWithBundle(SVListScreen.class, bundle);
			// An id of 0 gives screen 4200, a new top list, so this screen finishes and only one
			// copy stays open.
			if (GlobalState.selectedItemId == 0) {
				this.finish();
			}
			break;
		default:
			// stockIndex is set to the tapped row, and stockCodes gets every listed code in table
			// order so the minute screen can step through them.
			GlobalState.stockIndex = 0;  // 显示分时走势图
			GlobalState.pendingStockCode = code.elementAt(selected);
			GlobalState.pendingStockName = ((String[]) tableLayout.getData().elementAt(selected))[0];
			GlobalState.selectedItemId = 0;
			GlobalState.stockIndex = selected;
			GlobalState.stockCodes = new String[size];
			for (int i = 0; i < code.size(); i++) {
				GlobalState.stockCodes[i] = code.elementAt(i);
			}
			launchScreen(MinuteScreen.class);
			MinuteScreen.setParentScreen(this);
			break;
		}
	}

	@Override
	public void onSettingsChanged() {  // 点击区间行
		Vector<String> code = tableLayout.getCode();
		if (code == null) {
			return;
		}

		String[] region = tableLayout.getRegionData();
		if (region == null) { // 未设置
			return;
		}

		// One slot more than the list so the region code can go first; three listed codes give an
		// array of four.
		int size = code.size();
		size += 1;

		// 区间行排在列表的第一位
		GlobalState.pendingStockCode = tableLayout.getRegionCode();
		GlobalState.pendingStockName = region[0];
		GlobalState.selectedItemId = 0;
		GlobalState.stockIndex = 0;
		GlobalState.stockCodes = new String[size];
		GlobalState.stockCodes[0] = GlobalState.pendingStockCode;
		for (int i = 1; i < code.size() + 1; ++i) {
			GlobalState.stockCodes[i] = code.elementAt(i - 1);
		}
		launchScreen(MinuteScreen.class);
		MinuteScreen.setParentScreen(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The platform gives 1 for portrait and 2 for landscape, so orientation becomes 0 or 1,
		// the values onPreCreate and setupViews test.
		orientation = newConfig.orientation - 1;
		Functions.printDebug("orientation = " + orientation);
		updateScreenMetrics();
		onPreLoad();
		// onPreCreate recomputes tableRect and tabBarRect for the new size; the tab bar and table
		// are then laid out again from them.
		onPreCreate();
		dismissPopup();
		if(newConfig.orientation == 1) {
			bottomFrame.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		tabBar.applyLayout(GlobalState.tabBarRect);		
		RelativeLayout.LayoutParams tableLayoutPar = new RelativeLayout.LayoutParams(
				GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		tableLayoutPar.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
		tableLayout.setRect(GlobalState.tableRect);
		// Member lists turn the region row on again after the table rect is reset.
		if(pageId != 4200) {
			tableLayout.enableRegion();
		}
		tableLayout.setLayoutParams(tableLayoutPar);
		tableLayout.resetScrollY();
		tableLayout.updateDataBounds();
		tableLayout.updateScrollLimits();		
	}

	// 按键消息处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		// Search opens the stock search and Menu shows the popup; both still pass the key on to
		// the base class.
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			launchScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 按键消息处理
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.printDebug("release=" + keyCode);
		// 松开按键后回复初值
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The screen id is saved under the same key that setupViews reads from the intent extras.
		outState.putInt("screenId", pageId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks every touch event that reaches the activity as handled.
		return true;
	}

}
