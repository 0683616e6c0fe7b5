/*
 * Shows a paged table of fund holdings from the trade server and lets the user inspect or act on a
 * chosen row. setupViews titles the screen from the optional "mark_name" extra, sets up the table
 * and sends the first request. requestHoldings sends beginId and pageSize. onResponse parses the
 * reply into rows and colors, hands them to the table and scrolls to keep the place. onCommand
 * pages by moving beginId and asking again. The requesting and retryPending flags are shared
 * between the request, error and initData paths, and the menu either shows the selected row as
 * text or opens FundAtone with its fund code.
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
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;
import java.util.List;

public class FundHoldingTable extends WindowsManager
{
	private CustomTitle title;
	private TableLayoutTrade table;
	private int pageSize = GlobalState.tradePageSize;
	private int beginId = 0;
	private int lastSendId = 0;
	private byte mode = 1;
	private String markName;
	/**
	 * headers and fields are index-aligned: column k shows the value the server returns under
	 * fields[k]. When the TradeLogin arrays exist they replace both defaults, and fields must be
	 * at least as long as headers because rows are filled by header count.
	 */
	String[] headers = TradeLogin.values11907 == null ? new String[] { "基金名称", "实际份额", "可用份额", "基金市值", "基金状态", "基金代码" } : TradeLogin.values11907;
	String[] fields = TradeLogin.keys11907 == null ? new String[] { "1091", "1092", "1098", "1065", "1123", "1090" } : TradeLogin.keys11907;
	protected boolean initialLoad = true;
	/**
	 * recordCount is the row count of the latest parsed page; openSelectedFund and onRefresh
	 * return at once while it is zero.
	 */
	protected int recordCount = 0;
	protected int rowOffset = 0;
	protected int totalCount = 0;
	public String[][] rows = (String[][]) null;
	public int[][] colors = (int[][]) null;
	protected TradeResponse response;
	/**
	 * requesting is set when a request goes out, onError turns it into retryPending, and initData
	 * reports that retry once and clears it.
	 */
	private boolean retryPending = false;
	private boolean requesting = false;

	// Opens the fund screen for the fund code ("1090") of the selected row.
	private void openSelectedFund() {
		if (this.recordCount == 0)
		{
			return;
		}
		int row = this.table.getSelection();
		int dataLen = this.table.getDataLen();
		if ((row < 0) || (row >= dataLen))
		{
			return;
		}
		List data = this.table.getData();
		String[] rowValues = (String[]) data.get(row);

		int count = this.fields.length;
		int codeIndex = -1;
		// The loop has no break, so if "1090" occurs more than once the last matching column wins;
		// codeIndex stays -1 when the key is absent, and nothing is launched.
		for (int i = 0; i < count; i++)
		{
			if (this.fields[i].equals("1090"))
			{
				codeIndex = i;
			}
		}

		if ((codeIndex != -1) && (codeIndex < rowValues.length))
		{
			String str = rowValues[codeIndex];
			Bundle bundle = new Bundle();
			bundle.putString("codes", str);
			launchScreenWithBundle(FundAtone.class, bundle);
		}
	}

	@Override
	public void setupViews()
	{
		this.pageId = 3056;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			this.markName = bundle.getString("mark_name");
		}
		setContentView(ResourceIds.LayoutIds.tradeTableScreen);
		this.title = ((CustomTitle) findViewById(ResourceIds.StringIds.customTitle));
		if (TextUtils.isEmpty(this.markName))
		{
			this.title.setTitle("份额明细");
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
		// Only this first request passes isFirst=true; paging requests from onCommand pass false.
		requestHoldings(true);
	}

	@Override
	public void handleMenuItem(int menuItem)
	{
		if (menuItem == ResourceIds.StringIds.menuDetail)
		{
			onRefresh();
		}
		else if (menuItem == ResourceIds.StringIds.menuAtone)
		{
			openSelectedFund();
		}
	}

	@Override
	public void buildMenu(Menu menu)
	{
		super.inflateMenu(ResourceIds.MenuIds.fundHoldingMenu, menu);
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
		// Replies with ack code -1369 are dropped before parsing. Like the other early returns,
		// this leaves requesting unchanged, since only the method's last line clears it.
		if (response.getAckCode() == -1369)
		{
			return;
		}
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

			// Only the first packet is parsed, and its row count decides between the "-无记录-"
			// placeholder and filling the table.
			TradeResponse result3 = TradeResponse.parse(traderResponses[0].getData());

			if (!result3.isSuccess())
			{
				showInfoDialog(result3.getMessage());

				return;
			}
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
				// The value under "1289" becomes the overall total given to setAllLength, while
				// recordCount counts only the rows in this page.
				this.totalCount = result3.getInt("1289");

				this.rows = ((String[][]) Array.newInstance(String.class, new int[] { this.recordCount, this.headers.length }));

				for (int j = 0; j < this.recordCount; j++)
				{
					for (int k = 0; k < this.headers.length; k++)
					{
						// Any exception while reading or trimming a cell stores "-" instead, so
						// one bad cell does not abort the whole page.
						try
						{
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
					// Example: paging from beginId 0 to 10 gives 10 > 0, so the table scrolls down
					// a page, but only once it holds at least 50 rows; going back from 10 to 0
					// always scrolls up.
					if (this.beginId > this.lastSendId)
					{
						if (this.table.getDataLen() >= 50)
						{
							this.table.scrollDownPage();
						}
					}
					else
					{
						this.table.scrollUpPage();
					}

				}

				// Recording the start id here lets the next response compare against the page just
				// shown.
				this.lastSendId = this.beginId;
			}
		}
		this.requesting = false;
	}

	protected void fillColors(TradeResponse tradeResponse)
	{
		for (int i = 0; i < this.recordCount; i++)
		{
			// Each cell color comes from TradeHelper.selectFlag(row, column); column 0 is set by
			// the same call before the loop over the other columns.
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
		// Only an error during an in-flight request schedules the timeout toast; errors while idle
		// are ignored.
		if (this.requesting)
		{
			this.retryPending = true;
			this.requesting = false;
		}
	}

	public void requestHoldings(boolean isFirst)
	{
		// beginId and pageSize go out under "1206" and "1277", so paging only has to change those
		// fields before calling this again.
		TradeResponse params = TradeHelper.createParams("11906").put("1206", this.beginId).put("1277", this.pageSize);
		TradePacket[] traderPackets = { new TradePacket(params.toBytes()) };
		sendRequestConditional(isFirst, new RequestPacket(traderPackets, 21000, this.pageId), 2);

		this.requesting = true;
	}

	@Override
	public void initData()
	{
		if (this.retryPending)
		{
			showStatusToast(1);
			this.retryPending = false;
		}

		if (this.table != null)
		{
			this.table.postInvalidate();
		}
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
			// The search key opens the stock search screen and still falls through to the default
			// key handling.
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
			// Backward paging is skipped when the current page already starts at 0.
			if (this.beginId != 0)
			{
				queueRequest(this.pendingRequest);
				this.pageSize = 10;

				// pageSize is set to 10 before the step. A table beginning at 25 therefore
				// requests from 15, and one beginning at 5 is clamped to 0.
				this.beginId = ((this.table.getBeginId() - this.pageSize > 0) ? this.table.getBeginId() - this.pageSize : 0);
				requestHoldings(false);
			}
		}
		else if ((commandId == 3) && (this.table.getData() != null) && this.table.hasMoreData())
		{
			queueRequest(this.pendingRequest);
			// Forward paging starts one past the last shown row, so end id 19 gives beginId 20. It
			// runs only while the table holds data and reports more.
			this.beginId = (this.table.getEndId() + 1);
			this.pageSize = 10;
			requestHoldings(false);
		}

		this.requesting = true;
	}

	public void showStatusToast(int type)
	{
		// Types 0, 1 and 2 select the wait, timeout and no-data messages; any other value shows
		// nothing.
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
		if (this.recordCount == 0)
		{
			return;
		}
		int row = this.table.getSelection();
		int dataLen = this.table.getDataLen();
		if ((row < 0) || (row >= dataLen))
		{
			return;
		}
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

			// Each column becomes a "\nheader: value" line, with null cells shown as "-". The
			// joined text goes to TradeText under "str".
			buffer.append("\n").append(this.headers[i]).append(": ").append(str);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", buffer.toString());
		launchScreenWithBundle(TradeText.class, bundle);
	}
}
