/*
 * Fetches pages of transfer records over the trade channel and shows them in a TableLayoutTrade
 * under the title set in setupViews. setupViews builds the table and calls loadData, which sends
 * one packet holding the current sendId and pageSize. onResponse parses the reply into rows and
 * colors, hands them to the table, and scrolls it by comparing sendId with lastSendId. onCommand
 * pages backward (2) or forward (3) by recomputing sendId from the table's begin or end id before
 * loading again. onError and initData share timeoutFlag, so a failure during loading shows a
 * timeout toast on the next initData; onRefresh opens the selected row as text in TradeText.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;

public class CapitalTransferTable extends WindowsManager
{
	private TableLayoutTrade table;
	private CustomTitle titleBar;
	/**
	 * Rows asked for per request; starts from GlobalState.transferPageSize and becomes 10 once
	 * onCommand pages.
	 */
	private int pageSize;
	/**
	 * Row offset sent with each request; lastSendId keeps the offset of the page last shown so
	 * onResponse can tell which way paging moved.
	 */
	private int sendId;
	private int lastSendId;
	private byte flag;
	String[] headers;
	String[] fields;
	protected boolean ready = true;

	protected int rowCount = 0;
	protected int scrollIndex = 0;
	protected int allLength = 0;
	protected TradeResponse lastResponse;

	public String[][] rows = (String[][]) null;
	public int[][] colors = (int[][]) null;

	/**
	 * Set by onError when a request fails while loading; initData consumes it to show the timeout
	 * toast once.
	 */
	private boolean timeoutFlag = false;
	private boolean loading = false;
	
	public CapitalTransferTable()
	{
		pageSize = GlobalState.transferPageSize;
		sendId = 0;
		lastSendId = 0;
		flag = 1;
		headers = TradeLogin.values12099;
		fields = TradeLogin.keys12099;
	}
	
	@Override
	public void setupViews()
	{
		pageId = 3056;
		setContentView(ResourceIds.LayoutIds.capital_transfer_table);
		
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		titleBar.setTitle("当日内转流水");
		table = (TableLayoutTrade) findViewById(ResourceIds.StringIds.transfer_table);
		table.setHeaders(headers);
		table.setCanClick(null);
		table.setStockName(headers[0]);
		table.setHasTwoRow(false);
		
		loadData(true);
	}
	
	@Override
	public void handleMenuItem(int paramInt)
	{
		if( paramInt == ResourceIds.StringIds.menu_refresh )
		{
			onRefresh();
		}
	}

	@Override
	public void buildMenu(Menu menu)
	{

	}
	
	@Override
	public void onGestureEvent(MotionEvent event)
	{

	}

	@Override
	public void onResponse(Response info)
	{
		table.setMoreInfo(false);
		TradePacket[] items = info.getItems();
		if( info.getAckCode() == -1369 )
		{
			return;
		}
		if( items == null )
		{
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else
		{
			// Only replies tagged 2, the tag loadData passes to sendRequestConditional, are
			// parsed; other codes just clear loading.
			if( info.getAckCode() == 2 )
			{
				if( items == null )
				{
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				TradeResponse result = TradeResponse.parse(items[0].getData());
				if( !result.isSuccess() )
				{
					showInfoDialog(result.getMessage());
					return;
				}
				rowCount = result.getRowCount();
				if( rowCount == 0 )
				{
					table.setNoDataText("-无记录-");
					table.postInvalidate();
					return;
				} else
				{
					this.rows = (String[][]) Array.newInstance(String.class, new int[] { rowCount, headers.length });
					this.colors = (int[][]) Array.newInstance(int.class, new int[] { rowCount, headers.length });
					if( rowCount > 0 )
					{
						// Total length reported by the server, passed on to the table through
						// setAllLength.
						allLength = result.getInt("1289");
						rows = (String[][]) Array.newInstance(String.class, new int[] { rowCount, headers.length });
						for( int i = 0; i < rowCount; i++ )
						{
							for( int j = 0; j < headers.length; j++ )
							{
								try
								{
									// A failing lookup, such as a missing field or a null value
									// whose trim throws, stores "-", so every cell holds text.
									rows[i][j] = result.getString(i, fields[j]).trim();
								} catch( Exception ee )
								{
									rows[i][j] = "-";
								}

							}
						}
						this.lastResponse = result;
						this.fillCellValues(result);
						table.setAllLength(allLength);
						table.setSendId(sendId);
						table.setFields(fields);
						table.setRows(1, rows, colors);
						table.setLoadMoreEnabled(false);
						// Scrolling follows the paging direction: with lastSendId 0 and sendId 50
						// the table scrolls down a page only if it holds at least 50 rows; a
						// smaller sendId scrolls up.
						if( sendId != lastSendId )
						{
							if( sendId > lastSendId )
							{
								if( table.getDataLen() >= 50 )
									table.scrollDownPage();
							} else
							{
								table.scrollUpPage();
							}
						}
						// Recorded after scrolling so the next reply compares against this page.
						lastSendId = sendId;
					}
				}
			}
			loading = false;
		}
	}
	
	protected void fillCellValues(TradeResponse info)
	{
		for (int i = 0; i < rowCount; i++)
		{
			// Each cell's color comes from TradeHelper.selectFlag by row and column, filling
			// arrays that onResponse sized to rowCount by headers.length.
			colors[i][0] = TradeHelper.selectFlag(i, 0);
			for (int j = 1; j < headers.length; j++)
			{
				colors[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
	}
	

	@Override
	public void onError(Exception e)
	{
		if (loading)
		{
			this.timeoutFlag = true;
			loading = false;
		}
	}

	/**
	 * paramBoolean goes straight to sendRequestConditional; the keys "1206" and "1277" carry
	 * sendId and pageSize, so callers set those first.
	 */
	public void loadData(boolean paramBoolean)
	{
		TradeResponse request = TradeHelper.createParams("12098").put("1028", "").put("1206", sendId).put("1277",
				pageSize);
		TradePacket[] pakets = new TradePacket[] { new TradePacket(request.toBytes()) };
		sendRequestConditional(paramBoolean, new RequestPacket(pakets, 21000, pageId), 2);
		loading = true;
	}

	@Override
	public void initData()
	{
		if( this.timeoutFlag )
		{
			// Status 1 is the network timeout message.
			showStatusToast(1);
			this.timeoutFlag = false;
		}
		if( table != null )
		{
			table.postInvalidate();
		}
	}
	
	@Override
	public void releaseResources()
	{
		
	}

	@Override
	public void onCommand(int paramInt)
	{
		if ((paramInt == 2))
		{
			if (sendId != 0)
			{
				queueRequest(pendingRequest);
				pageSize = 10;
				// Steps back one page of 10 from the table's first id, clamped at 0: begin id 25
				// gives 15, begin id 5 gives 0. Nothing is sent when sendId is already 0.
				sendId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
				loadData(false);
			}
		} else if (paramInt == 3)
		{
			if ((this.table.getData() != null) && (this.table.hasMoreData()))
			{
				queueRequest(pendingRequest);
				// The next page starts right after the last shown id: end id 49 gives sendId 50.
				sendId = table.getEndId() + 1;
				pageSize = 10;
				loadData(false);
			}
		}
		loading = true;
	}

	public void showStatusToast(int paramInt)
	{
		if (paramInt == 0)
		{
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (paramInt == 1)
		{
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (paramInt == 2)
		{
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean canRefresh()
	{
		return false;
	}

	@Override
	public void onRefresh()
	{
		// The refresh menu item opens the selected row instead of reloading; with no rows or a
		// selection outside 0..getDataLen()-1 nothing happens.
		if (this.rowCount == 0)
		{
			return;
		}
		int i = this.table.getSelection();
		int j = this.table.getDataLen();
		if ((i < 0) || (i >= j))
		{
			return;
		}
		String[] strings = (String[]) this.table.getData().get(i);
		StringBuffer stringBuffer = new StringBuffer();
		for (int k = 0; k < strings.length; k++)
		{
			String str1 = strings[k];
			if (str1 == null)
				str1 = "-";
			// Each column becomes a line "header: value" after a newline, with null cells shown as
			// "-"; the text reaches TradeText under key "str".
			stringBuffer.append("\n").append(this.headers[k]).append(": ").append(str1);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", stringBuffer.toString());
		launchScreenWithBundle(TradeText.class, bundle);
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if( keyCode == KeyEvent.KEYCODE_SEARCH )
		{
			// The search key opens SearchStockScreen and still passes the event on to the
			// superclass.
			this.launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0)
	{
		return false;
	}

}
