/*
 * Runs the fund redemption form. Typing a full code triggers a name lookup, and a successful
 * lookup chains a usable-shares query; a confirmed submit sends the redemption and empties both
 * fields. Replies arrive in onResponse and are told apart by the tag passed with each request (2
 * name, 3 shares, 4 redemption). pendingRequestId records which request is in flight, so onError
 * can pick a message that fits a redemption whose outcome is unknown; onResponse resets it.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * 基金赎回 (also 理财赎回 with "mark_name", and from a FundHoldingTable row with the code in
 * "codes"). A 6-digit code is looked up with 11916 (1091 name) and the holdings 11906 {1090}
 * (1098 usable shares); the order is 11900 {1026 = 11, 1090 code, 1092 shares, 1128 handling of
 * a large redemption: 0 顺延, 1 放弃超额部分}.
 */
public class FundAtone extends WindowsManager {
	/**
	 * The entry order must match the 1128 values sent from selectedPosition: index 0 first, then
	 * 1.
	 */
	private static final String[] LARGE_REDEMPTION = { "顺延赎回", "放弃超额部分" };
	private CustomTitle titleBar;
	EditText codeEdit, amountEdit;
	TextView fundNameView, availableView;
	private Spinner largeSpinner;
	private Button submitButton;
	int selectedPosition = 0;
	private String markName;
	/**
	 * -1 means nothing is in flight; only 11916 and 11900 set it, and any reply or error clears
	 * it.
	 */
	private int pendingRequestId = -1;

	@Override
	public void setupViews() {
		String code = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markName = extras.getString("mark_name");
			code = extras.getString("codes");
		}
		// Opened with a mark_name, the screen uses page 6078, otherwise 3078; the id goes into
		// every request packet.
		pageId = markName == null ? 3078 : 6078;
		setContentView(R.layout.fund_atone);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName != null ? markName : "基金赎回");
		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		fundNameView = (TextView) findViewById(R.id.fund_name_text);
		availableView = (TextView) findViewById(R.id.available_text);
		amountEdit = (EditText) findViewById(R.id.amount_edit);
		largeSpinner = (Spinner) findViewById(R.id.large_redemption_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LARGE_REDEMPTION);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		largeSpinner.setAdapter(adapter);
		largeSpinner.setOnItemSelectedListener(new FundAtoneItemSelectListener(this));
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new FundAtoneSubmitListener(this));
		codeEdit.addTextChangedListener(new FundAtoneCodeWatcher(this));
		// Because the code is filled after the watcher is attached, a passed 6-digit code triggers
		// the lookup at once.
		if (code != null) {
			codeEdit.setText(code);
		}
	}

	/** Name of the code typed (11916, tag 2); its reply asks for the usable shares (11906, tag 3). */
	final void queryFund(String code) {
		pendingRequestId = 11916;
		TradeResponse info = TradeHelper.createParams("11916").put("1090", code).put("1321", "0").put("1206", 0)
				.put("1277", 1);
		// Tag 2 routes the reply to the name branch of onResponse.
		sendRequestWithProgress(new RequestPacket(new TradePacket[] { new TradePacket(info.toBytes()) }, 21000, pageId), 2);
	}

	private void queryShares(String code) {
		TradeResponse holding = TradeHelper.createParams("11906").put("1090", code).put("1206", 0).put("1277", 1);
		// Sent without progress while the name reply is being handled; no pendingRequestId is set,
		// so a failure here gets the network message.
		sendRequestConditional(false, new RequestPacket(new TradePacket[] { new TradePacket(holding.toBytes()) }, 21000,
				pageId), 3);
	}

	final void clearFund() {
		fundNameView.setText("");
		availableView.setText("");
	}

	/** The TipDialog was confirmed: the redemption goes out (tag 4). */
	@Override
	public void onEmptyRefresh() {
		// Marks the redemption as in flight so a timeout reports that the order may have gone
		// through.
		pendingRequestId = 11900;
		TradeResponse request = TradeHelper.createParams("11900").put("1026", "11")
				.put("1090", codeEdit.getText().toString()).put("1092", amountEdit.getText().toString())
				.put("1128", selectedPosition);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
		// Clearing the code fires the code watcher, which blanks the name and usable shares; the
		// values are already in the packet.
		codeEdit.setText("");
		amountEdit.setText("");
	}

	public void showTip(int type) {
		// Type 0 means a field is empty; any other value means the code is not 6 digits.
		if (type == 0) {
			showInfoDialog("　　基金代码和赎回份额都必须填写。");
		} else {
			showInfoDialog("　　基金代码必须为6位数。");
		}
	}

	public void showAlert(String message) {
		showInfoDialog(message);
	}

	@Override
	public void onResponse(Response response) {
		// Cleared before any branch so a later error is not taken for this request.
		pendingRequestId = -1;
		// This ack code is dropped without any message.
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// Only a redemption without reply data warns the user to check today's orders; a
			// lookup without data is dropped silently.
			if (response.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		// The ack code is the tag passed when sending.
		switch (response.getAckCode()) {
		case 2:
			if (!reply.isSuccess()) {
				showInfoDialog(reply.getMessage());
			} else if (reply.getRowCount() == 0) {
				fundNameView.setText("无此基金");
			} else {
				fundNameView.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1091")));
				// The shares query uses the code still in the field, chaining tag 3 after tag 2.
				queryShares(codeEdit.getText().toString());
			}
			break;
		case 3:
			if (reply.isSuccess()) {
				// No holding row means zero usable shares; a failed reply leaves the field as it
				// was.
				availableView.setText(reply.getRowCount() == 0 ? "0" : TradeHelper.dashIfEmpty(reply.getString(0, "1098")));
			}
			break;
		case 4:
			if (reply.isSuccess()) {
				showInfoDialog("　　委托请求提交成功。合同号为：" + reply.getString(0, "1042"));
			} else {
				showInfoDialog(reply.getMessage());
			}
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		// Only a lost redemption asks the user to check the order list; every other failure gets
		// the network message.
		if (pendingRequestId == 11900) {
			runOnUiThread(new FundAtoneRunnable(this, "请求超时，请查看委托查询，确认是否成功提交"));
		} else {
			runOnUiThread(new FundAtoneRunnable(this, "网络中断，请设置网络连接"));
		}
		pendingRequestId = -1;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int itemId) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}
}
