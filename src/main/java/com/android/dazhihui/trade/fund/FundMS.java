/*
 * Submits a fund split (mode 70) or merge (mode 71) order from a screen whose mode comes from the
 * launching intent's "mark" extra. A code lookup (reply routed by ack code 2) fills the available
 * amount, branch code and fund code, then flags a share query that initData sends (ack 3) to fill
 * the result field. initPopup sends the order itself (ack 4) and clears the inputs.
 * pendingRequestId holds the request type awaiting a reply, so onError and the back key can choose
 * their message.
 */
package com.android.dazhihui.trade.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;

public class FundMS extends WindowsManager {

	String initialCode;
	String branchCode;
	private String fundName = "";
	private String fundCode;
	private CustomTitle titleBar;

	EditText codeInput;
	EditText availableInput, resultInput, amountInput;

	private int mode;

	/**
	 * Set by a code lookup that returned rows; initData consumes it to send one share query.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Request type awaiting a reply, or -1 when none; read by onError and onKeyDown.
	 */
	private int pendingRequestId = -1;

	// ==================== 业务方法 ====================

	private void applyModeTitle() {
		// Any other mode leaves the layout's default title and label untouched.
		switch (mode) {
		case 70:
			((TextView) findViewById(StringIds.share_label)).setText("拆分份额");
			titleBar.setTitle("基金拆分");
			break;
		case 71:
			((TextView) findViewById(StringIds.share_label)).setText("合并份额");
			titleBar.setTitle("基金合并");
			break;
		}
	}

	/**
	 * Scans nameCodeTable for a row whose first column equals fundCode, copies its second column
	 * into fundName and returns it; on no match returns null and leaves fundName as it was.
	 * fundCode must be non-null here.
	 */
	private String[] findMatchingRow() {
		String[][] rows = TradeHelper.nameCodeTable;
		for (String[] row : rows) {
			if (fundCode.equals(row[0])) {
				fundName = row[1];
				return row;
			}
		}
		return null;
	}

	private void clearInputs() {
		// Without a branch code, the next request sends "0" in field 1003.
		this.branchCode = null;
		this.codeInput.setText("");
		this.resultInput.setText("");
		this.amountInput.setText("");
		this.availableInput.setText("");
	}

	private void showToast2(String text) {
		runOnUiThread(new FundMSTask(this, text));
	}

	/**
	 * Builds order request 11116 from the code, amount and mode; its reply is routed by ack code
	 * 4.
	 */
	public void initPopup() {
		pendingRequestId = 11116;
		String text = codeInput.getText().toString();
		String amount = amountInput.getText().toString();
		// Null fields become empty strings so the packet carries empty values instead of nulls.
		fundCode = fundCode == null ? "" : fundCode;
		fundName = fundName == null ? "" : fundName;
		TradeResponse params = null;
		switch (mode) {
		case 70:
			params = TradeHelper.createParams("11116")
					.put("1026", mode)
					.put("1021", fundCode)
					.put("1019", fundName)
					.put("1003", (branchCode == null ? "0" : branchCode))
					.put("1036", text).put("1041", "").put("1029", "1")
					.put("1040", amount);
			break;
		case 71:
			params = TradeHelper.createParams("11116")
					.put("1026", mode)
					.put("1021", fundCode)
					.put("1019", fundName)
					.put("1003", (branchCode == null ? "0" : branchCode))
					.put("1036", text).put("1041", "").put("1029", "1")
					.put("1040", amount);
			break;
		}
		TradePacket[] arrayOfTP = { new TradePacket(params.toBytes()) };
		sendRequestWithProgress(new RequestPacket(arrayOfTP, 21000,
				this.pageId), 4);
		// Inputs are cleared as soon as the order is sent, before any reply arrives.
		clearInputs();
	}

	public void queryCode() {
		pendingRequestId = 11102;
		String code = codeInput.getText().toString();
		// The lookup always sends branch "0"; its reply is handled under ack code 2.
		TradeResponse params = TradeHelper.createParams("11102")
				.put("1003", "0").put("1036", code);
		TradePacket[] arrayOfTP = { new TradePacket(params.toBytes()) };
		sendRequestWithProgress(new RequestPacket(arrayOfTP, 21000,
				this.pageId), 2);
	}

	public void queryShares() {
		pendingRequestId = 11102;
		fundCode = fundCode == null ? "" : fundCode;
		fundName = fundName == null ? "" : fundName;
		// Share query 11110 using the fund and branch found by the lookup; its reply under ack
		// code 3 fills resultInput.
		TradeResponse params = TradeHelper.createParams("11110")
				.put("1021", fundCode)
				.put("1019", fundName)
				.put("1003", (branchCode == null ? "0" : branchCode))
				.put("1036", codeInput.getText().toString()).put("1041", "0")
				.put("1078", "0").put("1247", "0").put("1026", mode);
		TradePacket[] arrayOfTP = { new TradePacket(params.toBytes()) };
		sendRequestWithProgress(new RequestPacket(arrayOfTP, 21000,
				this.pageId), 3);
	}

	// ==================== 生命周期方法 ====================

	@Override
	public void setupViews() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// With no extras, mode stays 0, so applyModeTitle sets no title.
			mode = extras.getInt("mark");
		}

		setContentView(LayoutIds.fund_ms);

		titleBar = (CustomTitle) findViewById(StringIds.custom_title);
		applyModeTitle();
		codeInput = (EditText) findViewById(StringIds.fund_code_input);
		availableInput = (EditText) findViewById(StringIds.available_input);
		resultInput = (EditText) findViewById(StringIds.result_input);
		amountInput = (EditText) findViewById(StringIds.amount_input);
		// Read before the watcher is attached, so this capture fires no lookup.
		this.initialCode = this.codeInput.getText().toString();
		this.codeInput.addTextChangedListener(new CodeWatcher(this));
		Button queryBtn = (Button) findViewById(StringIds.query_button);
		queryBtn.setOnClickListener(new QueryClickListener(this));
	}

	@Override
	public void onResponse(Response response) {
		// Cleared first, so after any reply the back key no longer warns about a pending order.
		pendingRequestId = -1;
		TradePacket[] packets = response.getItems();
		// Replies with ack code -1369 are ignored entirely.
		if (response.getAckCode() != -1369) {
			TradeResponse resp = TradeResponse.parse(packets[0].getData());
			if (response.getAckCode() == 2) {
				// A failure message is shown, yet any returned rows are still applied below.
				if (!resp.isSuccess()) {
					showInfoDialog(resp.getMessage());
				}
				if (resp.getRowCount() != 0) {
					availableInput.setText(resp.getString(0, "1037"));
					branchCode = resp.getString(0, "1003");
					fundCode = resp.getString(0, "1021");
					findMatchingRow();
					// The share query is deferred to initData rather than sent from inside this
					// callback.
					pendingRefresh = true;
				}
			} else if (response.getAckCode() == 3) {
				// An empty reply shows "0" as the result.
				if (resp.getRowCount() == 0) {
					resultInput.setText("0");
				} else {
					resultInput.setText(resp.getString(0, "1061"));
				}
			} else if (response.getAckCode() == 4) {
				if (resp.isSuccess()) {
					String contractId = resp.getString(0, "1042");
					String msg = "委托请求提交成功。合同号为：" + contractId;
					showRetryDialog(msg, true);
				} else {
					showInfoDialog(resp.getMessage());
				}
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// Queries get a network message; an order gets a timeout message telling the user to check
		// the order query, since it may still have been accepted.
		switch (pendingRequestId) {
		case 11102:
		case 11110:
			showToast2("网络中断，请设置网络连接");
			break;
		case 11116:
			showToast2("请求超时，请查看委托查询，确认是否成功提交  ");
			break;
		}
		pendingRequestId = -1;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void initData() {
		// The flag is cleared after the call, so each lookup triggers one share query.
		if (pendingRefresh) {
			queryShares();
			pendingRefresh = false;
		}
	}

	@Override
	public void handleMenuItem(int itemId) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchScreen(SearchStockScreen.class);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && pendingRequestId == 11116) {
			showRetryDialog("委托请求已发送，请查看委托查询，确认是否成功提交 ", true);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
