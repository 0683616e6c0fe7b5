/*
 * Converts a holding of one fund into another in two phases. First each code field is looked up as
 * soon as it holds six characters: FundTransferCodeWatcher calls queryFund, and replies tagged 2
 * or 3 fill the out or in name, with the in-fund's risk level kept in inRiskLevel. Then the submit
 * listener leads, through a TipDialog, to onEmptyRefresh. That method either sends the order or
 * first asks for a risk confirmation, and sendTransferRequest sends tag 4. pendingRequestId
 * records what was last sent, so that onError can tell a lost order from a lost lookup.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * 基金转换 (理财 产品转换 with "mark_name"): shares of one fund into another of the same company.
 * Each 6-digit code is looked up with 11916 (1091 name, 1323 risk level; tag 2 out, tag 3 in);
 * the order is 11900 {1026 = 17, 1090 out code, 1099 in code, 1092 shares, 1515 confirmFlag}. An
 * in-fund riskier than the customer (FundMenu.riskLevel) is converted only after a confirmation.
 */
public class FundTransfer extends WindowsManager {
	private CustomTitle titleBar;
	EditText outCodeEdit, outNameEdit, inCodeEdit, inNameEdit, countEdit;
	private Button submitButton;
	/** Sent as 1515: "1" once a risk warning was confirmed. */
	String confirmFlag = "0";
	private String inRiskLevel = "";
	private String markName;
	/**
	 * Id of the request in flight: 11916 for a lookup, 11900 for an order, -1 when none. Every
	 * response and every error resets it.
	 */
	private int pendingRequestId = -1;

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markName = extras.getString("mark_name");
		}
		// A present "mark_name" switches both the page id and the title.
		pageId = markName == null ? 3085 : 6085;
		setContentView(R.layout.fund_transfer);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName != null ? markName : "基金转换");
		outCodeEdit = (EditText) findViewById(R.id.out_code_edit);
		outNameEdit = (EditText) findViewById(R.id.out_name_edit);
		inCodeEdit = (EditText) findViewById(R.id.in_code_edit);
		inNameEdit = (EditText) findViewById(R.id.in_name_edit);
		countEdit = (EditText) findViewById(R.id.count_edit);
		// The name fields are written only from lookup replies.
		outNameEdit.setFocusable(false);
		inNameEdit.setFocusable(false);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new FundTransferClickListener(this));
		outCodeEdit.addTextChangedListener(new FundTransferCodeWatcher(this, true));
		inCodeEdit.addTextChangedListener(new FundTransferCodeWatcher(this, false));
	}

	/** Looks a code up (11916): tag 2 for the out-fund, tag 3 for the in-fund. */
	final void queryFund(String code, boolean out) {
		pendingRequestId = 11916;
		TradeResponse request = TradeHelper.createParams("11916").put("1090", code).put("1321", "0").put("1206", 0)
				.put("1277", 1);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Both lookups use one method; the tag alone tells onResponse which name field the reply
		// fills.
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), out ? 2 : 3);
	}

	final void clearName(boolean out) {
		if (out) {
			outNameEdit.setText("");
		} else {
			inNameEdit.setText("");
			// The risk level is dropped together with the in-name. Otherwise a code that changed
			// since the last lookup would be judged by the old fund's level.
			inRiskLevel = "";
		}
	}

	/** Sends the conversion (tag 4) and empties the form; the flag goes back to "0". */
	final void sendTransferRequest() {
		pendingRequestId = 11900;
		TradeResponse request = TradeHelper.createParams("11900").put("1026", "17")
				.put("1090", outCodeEdit.getText().toString()).put("1099", inCodeEdit.getText().toString())
				.put("1092", countEdit.getText().toString()).put("1515", confirmFlag);
		// The flag is read into the request before it is reset, so only this order carries a
		// confirmation and the next one starts unconfirmed.
		confirmFlag = "0";
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
		// Clearing the code fields triggers the watchers with length 0, which clears both names
		// and inRiskLevel as well.
		outCodeEdit.setText("");
		inCodeEdit.setText("");
		countEdit.setText("");
	}

	/** The TipDialog was confirmed: a risk warning first when needed, else the order goes out. */
	@Override
	public void onEmptyRefresh() {
		int fundLevel = DrawUtil.parseIntSafe(inRiskLevel);
		int customerLevel = DrawUtil.parseIntSafe(FundMenu.riskLevel);
		// The warning shows only when both levels are positive and the fund's is higher. For
		// example, fund 4 against customer 3 warns; fund 3 against customer 3, or any level that
		// parses to 0, sends at once.
		if (fundLevel > 0 && customerLevel > 0 && fundLevel > customerLevel) {
			new AlertDialog.Builder(this).setTitle("风险提示")
					.setMessage("　　转入基金的风险等级高于您的风险承受能力，是否仍要继续？")
					.setPositiveButton("继续", new FundTransferConfirmListener(this))
					.setNegativeButton("取消", new FundTransferDialogListener(this)).show();
		} else {
			sendTransferRequest();
		}
	}

	public void showInputError(int type) {
		String[] messages = { "　　请输入转出基金代码。", "　　转出基金代码必须为6位数。", "　　请输入转入基金代码。",
				"　　转入基金代码必须为6位数。", "　　请输入转换份额。" };
		// type indexes the five messages, 0 to 4; any other value throws
		// ArrayIndexOutOfBoundsException.
		showInfoDialog(messages[type]);
	}

	@Override
	public void onResponse(Response response) {
		pendingRequestId = -1;
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// Only a lost order is reported, because it may have gone through; lost lookups are
			// dropped silently.
			if (response.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		if (!reply.isSuccess()) {
			showInfoDialog(reply.getMessage());
			return;
		}
		switch (response.getAckCode()) {
		case 2:
			// A successful reply with no rows means the code matched no fund.
			outNameEdit.setText(reply.getRowCount() == 0 ? "无此基金" : TradeHelper.dashIfEmpty(reply.getString(0, "1091")));
			break;
		case 3:
			inNameEdit.setText(reply.getRowCount() == 0 ? "无此基金" : TradeHelper.dashIfEmpty(reply.getString(0, "1091")));
			// Kept for the check in onEmptyRefresh; it is taken from row 0 even when no row came
			// back.
			inRiskLevel = reply.getString(0, "1323");
			break;
		case 4:
			showInfoDialog("　　转换请求提交成功。合同号为：" + reply.getString(0, "1042"));
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		// The id recorded at send time picks the message: after an order, the customer is told to
		// check the order query, not the network.
		if (pendingRequestId == 11900) {
			runOnUiThread(new FundTransferRunnable(this, "请求超时，请查看委托查询，确认是否成功提交"));
		} else {
			runOnUiThread(new FundTransferRunnable(this, "网络中断，请设置网络连接"));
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
