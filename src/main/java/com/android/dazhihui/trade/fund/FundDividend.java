/*
 * Screen that changes how a fund pays dividends. setupViews reads the extras, picks the page id
 * (6084 for products, 3084 otherwise) and wires the spinner, the submit button and the code
 * watcher. A 6-character code leads to queryFund, the button leads through showConfirmDialog to
 * sendDividendRequest, and onResponse tells the replies apart by the tag given when sending.
 * selectedIndex indexes METHODS for the dialog text and is sent as 1097.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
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
 * 分红方式 of a fund (the 理财 分红方式设置 when "lc" is given). A 6-digit code is looked up with
 * 11916 (1091 name); the change is 11900 {1026 = 16, 1090 code, 1097 method: 0 红利再投资,
 * 1 现金分红}.
 */
public class FundDividend extends WindowsManager {
	/**
	 * Position matters: index 0 and 1 are the values sent as 1097, so the order must not change.
	 */
	private static final String[] METHODS = { "红利再投资", "现金分红" };
	private CustomTitle titleBar;
	EditText codeEdit;
	TextView fundNameView;
	private Spinner methodSpinner;
	private Button submitButton;
	/**
	 * Starts at 0, matching the spinner's first item, 红利再投资.
	 */
	int selectedIndex = 0;
	private String markName;
	private boolean product;

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markName = extras.getString("mark_name");
			// Only the presence of "lc" counts, not its value.
			product = extras.getString("lc") != null;
		}
		pageId = product ? 6084 : 3084;
		setContentView(R.layout.fund_dividend);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName != null ? markName : "分红方式");
		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		fundNameView = (TextView) findViewById(R.id.fund_name_text);
		methodSpinner = (Spinner) findViewById(R.id.dividend_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, METHODS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		methodSpinner.setAdapter(adapter);
		methodSpinner.setOnItemSelectedListener(new DividendSpinnerListener(this));
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new FundDividendClickListener(this));
		codeEdit.addTextChangedListener(new FundDividendCodeWatcher(this));
	}

	/** Name of the code typed (11916, tag 2). */
	final void queryFund(String code) {
		// Asks for one row from position 0, with 1321 sent as "0".
		TradeResponse request = TradeHelper.createParams("11916").put("1090", code).put("1321", "0").put("1206", 0)
				.put("1277", 1);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
	}

	final void showConfirmDialog() {
		// Labels and tip string switch between fund and product wording by the same product flag
		// that chose the page id.
		String message = (product ? "产品代码：" : "基金代码：") + codeEdit.getText().toString() + "\n"
				+ (product ? "产品名称：" : "基金名称：") + fundNameView.getText().toString() + "\n分红方式："
				+ METHODS[selectedIndex] + "\n\n" + getString(product ? R.string.productDividendTip : R.string.fundDividendTip);
		new AlertDialog.Builder(this).setTitle("分红方式提示").setMessage(message)
				.setPositiveButton("确认", new FundDividendConfirmListener(this))
				.setNegativeButton("取消", new FundDividendDialogListener(this)).show();
	}

	/** Sends the change (tag 4). */
	final void sendDividendRequest() {
		// 1097 carries the spinner index directly, so it is 0 or 1.
		TradeResponse request = TradeHelper.createParams("11900").put("1026", "16")
				.put("1090", codeEdit.getText().toString()).put("1097", selectedIndex);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
	}

	final void clearInputs() {
		codeEdit.setText("");
		fundNameView.setText("");
	}

	@Override
	public void onResponse(Response response) {
		// Replies with ack code -1369 are dropped before any other handling.
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		// No packets means the reply did not arrive, which is reported as a network error for
		// either tag.
		if (packets == null) {
			showInfoDialog("　　网络连接异常。");
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		// A failed reply shows the server message whatever its tag.
		if (!reply.isSuccess()) {
			showInfoDialog(reply.getMessage());
		} else if (response.getAckCode() == 2) {
			// No rows gives "无此基金"; an empty name is shown as a dash by dashIfEmpty.
			fundNameView.setText(reply.getRowCount() == 0 ? "无此基金" : TradeHelper.dashIfEmpty(reply.getString(0, "1091")));
		} else if (response.getAckCode() == 4) {
			// 1042 of the first row is shown as the contract number.
			showInfoDialog("　　分红方式修改请求提交成功。合同号为：" + reply.getString(0, "1042"));
		}
	}

	@Override
	public void onError(Exception e) {
		showToast("网络中断，请设置网络连接");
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
