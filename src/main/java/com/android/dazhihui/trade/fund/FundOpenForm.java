/*
 * Collects an account-opening request for one fund company and sends it as a single trade packet.
 * The company code and name come from the launching intent and are fixed for the screen's life.
 * The spinner listener keeps selectedType in step with the picked entry of OPEN_TYPES. The submit
 * listener calls openFund, which sends under tag 2. onResponse shows the result of that one
 * request, and onError reports a lost connection with the same text as a missing reply.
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
 * 基金开户 with the company picked in FundCompanyTable ("company_code", "company_name"): type 0
 * opens a new fund account, type 1 registers one the customer already has (its number typed in).
 * Sent as 11922 {1115 company, 1026 type, 1101 existing fund account}.
 */
public class FundOpenForm extends WindowsManager {
	private static final String[] OPEN_TYPES = { "新开基金账户", "登记已有基金账户" };
	private CustomTitle titleBar;
	private Spinner typeSpinner;
	EditText optionalEdit;
	/** The field whose editor action hides the keyboard. */
	EditText inputView;
	private Button openButton;
	/**
	 * Index into OPEN_TYPES and also the value sent as 1026: 0 for a new account, 1 for an
	 * existing one. It changes only through the spinner listener.
	 */
	int selectedType = 0;
	private String companyCode = "";
	private String companyName = "";

	@Override
	public void setupViews() {
		pageId = 3089;
		Bundle extras = getIntent().getExtras();
		// Without extras both fields keep their empty defaults, so the label reads "()".
		if (extras != null) {
			companyCode = extras.getString("company_code");
			companyName = extras.getString("company_name");
		}
		setContentView(R.layout.fund_open_form);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle("基金开户");
		((TextView) findViewById(R.id.company_text)).setText(companyName + "(" + companyCode + ")");
		typeSpinner = (Spinner) findViewById(R.id.open_type_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, OPEN_TYPES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		optionalEdit = (EditText) findViewById(R.id.fund_account_edit);
		// Both names refer to one EditText: the existing-account field is also the field whose
		// editor action is handled.
		inputView = optionalEdit;
		inputView.setOnEditorActionListener(new FundOpenFormEditorListener(this));
		typeSpinner.setOnItemSelectedListener(new FundOpenSelectListener(this));
		openButton = (Button) findViewById(R.id.submit_button);
		openButton.setOnClickListener(new FundOpenClickListener(this));
	}

	/** Sends the opening (tag 2); type 1 needs the existing account number. */
	final void openFund() {
		// For type 0 any text left in the field is ignored and an empty 1101 goes out.
		String account = selectedType == 0 ? "" : optionalEdit.getText().toString();
		// Only type 1 is checked, so an empty account stops it before anything is sent.
		if (selectedType != 0 && account.length() == 0) {
			showInfoDialog("　　请输入已有的基金账号。");
			return;
		}
		TradeResponse request = TradeHelper.createParams("11922").put("1115", companyCode).put("1026", selectedType)
				.put("1101", account);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 2 comes back as the ack code, and onResponse handles nothing else.
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
	}

	@Override
	public void onResponse(Response response) {
		if (response.getAckCode() != 2) {
			return;
		}
		TradePacket[] packets = response.getItems();
		// A missing reply may still mean the account was opened, so the customer is told to check
		// rather than to retry.
		if (packets == null) {
			showInfoDialog("　　网络连接异常，请查询基金账户，检查开户是否成功。");
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		if (!reply.isSuccess()) {
			showInfoDialog(reply.getMessage());
			return;
		}
		// The server's 1208 text is shown when present; a null or empty value falls back to the
		// default success text.
		String message = reply.getString(0, "1208");
		showRetryDialog(message == null || message.length() == 0 ? "　　基金开户请求提交成功。" : message, true);
	}

	@Override
	public void onError(Exception e) {
		showInfoDialog("　　网络连接异常，请查询基金账户，检查开户是否成功。");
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
