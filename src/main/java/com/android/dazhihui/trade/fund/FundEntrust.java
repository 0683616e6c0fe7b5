/*
 * Order screen for subscribing to or purchasing a fund. setupViews builds the form, attaches the
 * code watcher and the submit listener, and asks at once for the usable funds; the watcher and the
 * listener then lead to queryFundInfo and to the TipDialog, whose confirmation arrives in
 * onEmptyRefresh. There the risk level saved from the lookup reply is compared with the
 * customer's, and either a risk dialog or submitEntrust followed by resetForm comes next.
 * pendingRequestId records the lookup or order in flight, so that onError can tell an order
 * timeout from other failures.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * 基金认购 (screenId 0) and 基金申购 (screenId 1); with "mark_name" the same screen serves the
 * 理财 认购/申购 entries. A 6-digit code is looked up with 11916 {1090, 1321 = queryType}
 * (reply: 1091 name, 1094 net value, 1123 status, 1323 risk level, 1096 lowest amount); the usable
 * funds come from 11104 (1078). The order is 11900 {1026 = 5 认购 / 10 申购, 1090 code, 1093
 * amount, 1515 confirmFlag}. A fund whose risk level is above the customer's (FundMenu.riskLevel)
 * is sent only after the customer confirms, with confirmFlag "1".
 */
public class FundEntrust extends WindowsManager {
	private CustomTitle titleBar;
	EditText codeEdit, amountEdit;
	TextView fundNameText, netValueText, availableText, limitText, statusText;
	private Button submitButton;
	private int screenId;
	private String markName;
	/**
	 * Code that queryFundInfo sends; resetForm empties it.
	 */
	String fundCode = "";
	/** Sent as 1321 with the fund lookup. */
	String queryType = "0";
	/** Sent as 1515: "1" once a risk warning was confirmed. */
	String confirmFlag = "0";
	/**
	 * 1323 of the last successful lookup; while empty, the risk check cannot warn.
	 */
	private String fundRiskLevel = "";
	/**
	 * 11916 or 11900 while that request waits, -1 otherwise; requestFunds does not set it.
	 */
	private int pendingRequestId = -1;

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			screenId = extras.getInt("screenId");
			markName = extras.getString("mark_name");
		}
		// TipDialog picks its texts by these ids: 3076/3077 for funds, 6076/6077 for products.
		pageId = (markName == null ? 3076 : 6076) + screenId;
		setContentView(R.layout.fund_entrust_form);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName != null ? markName : (screenId == 0 ? "基金认购" : "基金申购"));
		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		fundNameText = (TextView) findViewById(R.id.fund_name_text);
		netValueText = (TextView) findViewById(R.id.net_value_text);
		statusText = (TextView) findViewById(R.id.fund_status_text);
		limitText = (TextView) findViewById(R.id.fund_limit_text);
		availableText = (TextView) findViewById(R.id.available_text);
		amountEdit = (EditText) findViewById(R.id.amount_edit);
		((TextView) findViewById(R.id.amount_label)).setText(screenId == 0 ? "认购金额：" : "申购金额：");
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setText(screenId == 0 ? "认购" : "申购");
		codeEdit.addTextChangedListener(new FundEntrustTextWatcher(this));
		submitButton.setOnClickListener(new FundEntrustSubmitListener(this));
		// Usable funds are asked for once at start and again after each order reply.
		requestFunds();
	}

	/** Looks up fundCode (11916), reply under tag 2. */
	final void queryFundInfo() {
		// Set before sending so onError knows a lookup was out.
		pendingRequestId = 11916;
		TradeResponse request = TradeHelper.createParams("11916").put("1090", fundCode).put("1321", queryType)
				.put("1206", 0).put("1277", 1);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
	}

	/** Usable funds (11104), reply under tag 3. */
	private void requestFunds() {
		TradeResponse request = TradeHelper.createParams("11104").put("1028", "0");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Sent with the flag false, unlike lookups and orders, which use sendRequestWithProgress.
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 3);
	}

	/** Sends the order (11900), reply under tag 4; the flag goes back to "0" once sent. */
	final void submitEntrust() {
		// Set before sending so that an error is reported with the check-your-orders text.
		pendingRequestId = 11900;
		TradeResponse request = TradeHelper.createParams("11900").put("1026", screenId == 0 ? "5" : "10")
				.put("1090", codeEdit.getText().toString()).put("1093", amountEdit.getText().toString())
				.put("1515", confirmFlag);
		// Reset right after the request is built, so the next order needs a fresh confirmation.
		confirmFlag = "0";
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
	}

	final void resetForm() {
		codeEdit.setText("");
		amountEdit.setText("");
		fundCode = "";
		fundRiskLevel = "";
	}

	final void showText(String text) {
		showToast(text);
	}

	/** True when both levels are known and the fund's is the higher one. */
	private boolean isRiskAboveCustomer() {
		// A level of 0 or less on either side counts as unknown; e.g. fund 4 against customer 3
		// gives true, 3 against 3 false, and 0 on either side false.
		int fundLevel = DrawUtil.parseIntSafe(fundRiskLevel);
		int customerLevel = DrawUtil.parseIntSafe(FundMenu.riskLevel);
		return fundLevel > 0 && customerLevel > 0 && fundLevel > customerLevel;
	}

	/** The TipDialog was confirmed: a risk warning first when needed, else the order goes out. */
	@Override
	public void onEmptyRefresh() {
		if (isRiskAboveCustomer()) {
			new AlertDialog.Builder(this).setTitle("风险提示")
					.setMessage("　　该基金的风险等级高于您的风险承受能力，是否仍要继续？")
					.setPositiveButton("继续", new FundConfirmListener(this))
					.setNegativeButton("取消", new FundEntrustDialogListener(this)).show();
		} else {
			// The order is built from the text fields before resetForm empties them; swapping the
			// two calls would send an empty code and amount.
			submitEntrust();
			resetForm();
		}
	}

	@Override
	public void onResponse(Response response) {
		// Cleared on every reply, so a later onError shows the plain network message.
		pendingRequestId = -1;
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// Only a lost order reply is reported, since the order may still have gone through;
			// lookups with no reply fail silently.
			if (response.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		switch (response.getAckCode()) {
		case 2:
			if (!reply.isSuccess()) {
				showInfoDialog(reply.getMessage());
			} else if (reply.getRowCount() == 0) {
				fundNameText.setText("无此基金");
			} else {
				fundNameText.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1091")));
				netValueText.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1094")));
				statusText.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1123")));
				limitText.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1096")));
				// Kept for isRiskAboveCustomer; a later failed or empty lookup leaves the previous
				// value in place.
				fundRiskLevel = reply.getString(0, "1323");
			}
			break;
		case 3:
			if (reply.isSuccess() && reply.getRowCount() > 0) {
				// A failed or empty reply leaves the old text.
				availableText.setText(reply.getString(0, "1078"));
			}
			break;
		case 4:
			if (reply.isSuccess()) {
				showInfoDialog("　　委托请求提交成功。合同号为：" + reply.getString(0, "1042"));
			} else {
				showInfoDialog(reply.getMessage());
			}
			// Runs after any order reply, whether or not it succeeded.
			requestFunds();
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		// A failed order may still have reached the server, so the message asks the user to check
		// the order list.
		if (pendingRequestId == 11900) {
			// The message is shown through FundEntrustTask on the UI thread.
			runOnUiThread(new FundEntrustTask(this, "请求超时，请查看委托查询，确认是否成功提交"));
		} else {
			runOnUiThread(new FundEntrustTask(this, "网络中断，请设置网络连接"));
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
