/*
 * Shows a paged table of fund details, optionally narrowed to the fund code passed in the
 * "flag_1090" extra, and can open the selected row as text. setupViews reads the title and code
 * from the intent, configures the table and sends the first request. requestInfo sends the code
 * together with beginId and pageSize. onResponse turns the first reply packet into string rows and
 * colors and gives them to the table. onCommand moves beginId for paging, and the requesting and
 * retryPending flags carry a failed request over to initData, which shows a timeout toast.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;
import java.util.List;

public class FundInfo extends WindowsManager
{

	private CustomTitle title;
	private TableLayoutTrade table;
	private int pageSize = GlobalState.tradePageSize;
	private int beginId = 0;
	private int lastSendId = 0;
	private byte mode = 1;
	private String markName;
	/**
	 * Holds the "flag_1090" extra. It is sent under key "1090" to select which fund the server
	 * describes.
	 */
	private String flag1090;

	/**
	 * Column k displays the server value named by fields[k]. The TradeLogin arrays override both
	 * defaults together, and fields must cover every header index.
	 */
	private String[] headers = (TradeLogin.values11917 == null ? new String[] { "基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值", "基金公司", "基金认购方式", "基金总份额" } : TradeLogin.values11917);

	private String[] fields = (TradeLogin.keys11917 == null ? new String[] { "1090", "1091", "1123", "1323", "1094", "1089", "1286", "1259" } : TradeLogin.keys11917);

	protected boolean initialLoad = true;
	protected int recordCount = 0;
	protected int rowOffset = 0;
	protected int totalCount = 0;
	public String[][] rows = (String[][]) null;
	public int[][] colors = (int[][]) null;
	protected TradeResponse response;
	private boolean retryPending = false;
	/**
	 * requesting marks a request in flight; onError converts it into retryPending, which initData
	 * consumes.
	 */
	private boolean requesting = false;

	@Override
	public void setupViews()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			this.markName = extras.getString("mark_name");
			this.flag1090 = extras.getString("flag_1090");
		}
		this.pageId =  3056;
		setContentView(ResourceIds.LayoutIds.tradeTableScreen);
		this.title = ((CustomTitle) findViewById(ResourceIds.StringIds.customTitle));
		if (TextUtils.isEmpty(this.markName))
		{
			this.title.setTitle("基金信息");
		}
		else
		{
			this.title.setTitle(this.markName);
		}
		this.table = ((TableLayoutTrade) findViewById(ResourceIds.StringIds.tradeTable));
		this.table.setHeaders(this.headers);
		this.table.setCanClick(null);
		this.table.setStockName(this.headers[0]);
		this.table.setHasTwoRow(false);
		// isFirst=true only for this opening request; later pages pass false.
		requestInfo(true);
	}

	@Override
	public void handleMenuItem(int menuItem)
	{
		if (menuItem == ResourceIds.StringIds.menuInfoDetail)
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
	public void onResponse(Response response)
	{
		this.table.setMoreInfo(false);
		TradePacket[] traderResponses = response.getItems();
		// Ack code -1369 replies are ignored before parsing, and requesting keeps its value
		// because only the final statement resets it.
		if (response.getAckCode() == -1369)
			return;

		if (traderResponses == null)
		{
			Toast result1 = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			result1.setGravity(Gravity.CENTER, 0, 0);
			result1.show();

			return;
		}

		if (response.getAckCode() == 2)
		{
			if (traderResponses == null)
			{
				Toast result5 = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				result5.setGravity(Gravity.CENTER, 0, 0);
				result5.show();
				return;
			}

			TradeResponse result3 = TradeResponse.parse(traderResponses[0].getData());
			if (!result3.isSuccess())
			{
				showInfoDialog(result3.getMessage());

				return;
			}
			// A zero row count shows the "-无记录-" placeholder and leaves the previous rows and
			// colors as they were.
			this.recordCount = result3.getRowCount();

			if (this.recordCount == 0)
			{
				this.table.setNoDataText("-无记录-");
				this.table.postInvalidate();

				return;
			}

			this.rows = ((String[][]) Array.newInstance(String.class, new int[] { this.recordCount, this.headers.length }));

			this.colors = new int[this.recordCount][this.headers.length];
			if (this.recordCount > 0)
			{
				// The "1289" value is the full total for setAllLength, not the size of this page.
				this.totalCount = result3.getInt("1289");

				this.rows = ((String[][]) Array.newInstance(String.class, new int[] { this.recordCount, this.headers.length }));
				for (int j = 0; j < this.recordCount; j++)
				{
					for (int k = 0; k < this.headers.length; k++)
					{
						try
						{
							// A failed read or trim of any cell yields "-", so the rest of the
							// page still loads.
							this.rows[j][k] = result3.getString(j, this.fields[k]).trim();
						}
						catch (Exception ex)
						{
							this.rows[j][k] = "-";
						}
					}
				}
				this.response = result3;
				fillColors(result3);

				this.table.setAllLength(this.totalCount);
				this.table.setSendId(this.beginId);
				this.table.setFields(this.fields);
				this.table.setRows(1, this.rows, this.colors);
				this.table.setLoadMoreEnabled(false);
				// Keep the view in place after paging forward or backward.
				if (this.beginId != this.lastSendId)
				{
					// Example: a move from beginId 20 back to 10 scrolls up a page. A move forward
					// scrolls down only when the table already holds 50 or more rows.
					if (this.beginId > this.lastSendId)
					{
						if (this.table.getDataLen() >= 50)
							this.table.scrollDownPage();
					}
					else
					{
						this.table.scrollUpPage();
					}
				}

				// Saving beginId here gives the next response the start of the page just
				// displayed.
				this.lastSendId = this.beginId;
			}
		}
		this.requesting = false;
	}

	protected void fillColors(TradeResponse tradeResponse)
	{
		for (int i = 0; i < this.recordCount; i++)
		{
			// Colors depend only on row and column position through TradeHelper.selectFlag, not on
			// the response contents.
			this.colors[i][0] = TradeHelper.selectFlag(i, 0);
			for (int j = 1; j < this.headers.length; j++)
			{
				this.colors[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
	}

	@Override
	public void onError(Exception e)
	{
		// The timeout is remembered only if a request was outstanding when the error arrived.
		if (this.requesting)
		{
			this.retryPending = true;
			this.requesting = false;
		}
	}

	public void requestInfo(boolean isFirst)
	{
		// A missing code is passed through Functions.nullToEmpty before being sent. "1321" is
		// always sent as "0", next to the paging fields "1206" and "1277".
		String flag = Functions.nullToEmpty(this.flag1090);
		TradeResponse params = TradeHelper.createParams("11916").put("1090", flag).put("1206", this.beginId)
				.put("1277", this.pageSize).put("1321", "0");

		TradePacket[] traderPackets = { new TradePacket(params.toBytes()) };
		sendRequestConditional(isFirst, new RequestPacket(traderPackets, 21000, this.pageId), 2);

		this.requesting = true;
	}

	@Override
	public void initData()
	{
		// The retry notice appears once per failed request and is then cleared.
		if (this.retryPending)
		{
			showStatusToast(1);
			this.retryPending = false;
		}
		if (this.table != null)
			this.table.postInvalidate();
	}

	@Override
	public void releaseResources()
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			launchScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	// 2 pages backward, 3 pages forward.
	@Override
	public void onCommand(int commandId)
	{
		if (commandId == 2)
		{
			// No backward page is requested from the first page.
			if (this.beginId != 0)
			{
				queueRequest(this.pendingRequest);
				this.pageSize = 10;
				// With pageSize forced to 10, a table beginning at 30 asks for 20, and one
				// beginning at 8 clamps to 0.
				this.beginId = ((this.table.getBeginId() - this.pageSize > 0) ? this.table.getBeginId() - this.pageSize : 0);
				requestInfo( false);
			}
		}
		else if ((commandId == 3) && (this.table.getData() != null) && this.table.hasMoreData())
		{
			queueRequest(this.pendingRequest);
			// The next page starts right after the table's last row, so end id 9 gives beginId 10.
			this.beginId = (this.table.getEndId() + 1);
			this.pageSize = 10;
			requestInfo(false);
		}

		this.requesting = true;
	}

	public void showStatusToast(int type)
	{
		// Only types 0, 1 and 2 show a message; this class itself calls type 1.
		if (type == 0)
		{
			Toast Result = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			Result.setGravity(Gravity.CENTER, 0, 0);
			Result.show();
		}

		if (type == 1)
		{
			Toast Result = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			Result.setGravity(Gravity.CENTER, 0, 0);
			Result.show();
		}
		if (type == 2)
		{
			Toast Result = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			Result.setGravity(Gravity.CENTER, 0, 0);
			Result.show();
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
		// Nothing is shown until a page with rows has been loaded and a row inside the table's
		// data is selected.
		if (this.recordCount == 0)
			return;

		int row = this.table.getSelection();
		int dataLen = this.table.getDataLen();
		if ((row < 0) || (row >= dataLen))
			return;
		List data = this.table.getData();
		String[] rowValues = (String[]) data.get(row);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < rowValues.length; i++)
		{
			String str = rowValues[i];
			if (str == null)
			{
				str = "-";
			}

			// Builds one "\nheader: value" line per column and substitutes "-" for null cells
			// before handing the text to TradeText under "str".
			buffer.append("\n").append(this.headers[i]).append(": ").append(str);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", buffer.toString());
		launchScreenWithBundle(TradeText.class, bundle);
	}
}
