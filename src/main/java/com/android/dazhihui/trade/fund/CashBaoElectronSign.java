/*
 * Drives one signing screen. setupViews reads the agreement fields from the intent extras and
 * wires the sign and back buttons. submitSign leads the user from the optional prompt through the
 * optional account choice, and sendSignRequest builds the request that onResponse answers under
 * tag 2. The dialog listeners call back into submitSign, sendSignRequest and showTip, and share
 * selectedItems, signState and signCount with this class, which is why those fields are
 * package-visible. Every text field is sent as an empty string when its extra was missing.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Electronic signing of an agreement picked in the 快速签约 (12382) or 电子签名约定书 (12376) list:
 * shows the agreement ("id_protocol") and, once accepted, its prompt ("id_prompttext"); the
 * shareholder accounts to sign for are picked when the row names no account type. Signed with
 * id_Mark + 2 (12384 / 12378) {1090, 1115, 1867, 1800, 1819, 1021, 1019 the accounts joined by ","}.
 */
public class CashBaoElectronSign extends WindowsManager {
	private CustomTitle titleBar;
	private TextView protocolText;
	private CheckBox agreeBox;
	private Button signButton, backButton;
	/** 1 once the prompt was seen (or the signing finished). */
	int signState = 0;
	/** Sign attempts made from the prompt. */
	int signCount = 0;
	/** Accounts picked to sign for. */
	final List<String> selectedItems = new ArrayList<String>();
	/**
	 * Request code of the list the agreement came from. 12382 also gives the quick-signing title;
	 * any other value gives the plain one.
	 */
	private int markId;
	/**
	 * Copied once in setupViews. Any of them stays null when the bundle lacks the key or there is
	 * no bundle at all.
	 */
	private String fundCode, fundCompany, document, callArg, protocol, promptText, signType, accountType;

	@Override
	public void setupViews() {
		pageId = 3091;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markId = extras.getInt("id_Mark");
			fundCode = extras.getString("id_fundcode");
			fundCompany = extras.getString("id_fundcompany");
			document = extras.getString("id_document");
			callArg = extras.getString("id_callARG");
			protocol = extras.getString("id_protocol");
			promptText = extras.getString("id_prompttext");
			signType = extras.getString("id_signtype");
			accountType = extras.getString("id_accounttype");
		}
		setContentView(R.layout.cashbao_electron_sign);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markId == 12382 ? "快速签约" : "电子签约");
		protocolText = (TextView) findViewById(R.id.protocol_text);
		protocolText.setText(TradeHelper.dashIfEmpty(protocol));
		agreeBox = (CheckBox) findViewById(R.id.agree_check);
		signButton = (Button) findViewById(R.id.submit_button);
		signButton.setOnClickListener(new CashBaoElectronSignClickListener(this));
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new FinishClickListener(this));
	}

	final boolean isAgreementAccepted() {
		return agreeBox.isChecked();
	}

	/**
	 * First shows the prompt of the agreement; from there (or when there is none) the accounts are
	 * picked, or the agreement is signed at once when its account type is given.
	 */
	final void submitSign() {
		// The prompt appears only on a first submit that has a non-empty prompt text. Once
		// signState or signCount is non-zero, or when there is no prompt text, the flow goes
		// straight on to signing or to the account choice.
		if (signState == 0 && signCount == 0 && promptText != null && promptText.length() > 0) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(promptText)
					.setPositiveButton("继续签署", new CashBaoElectronSignDialogListener(this))
					.setOnCancelListener(new CashBaoElectronSignCancelListener(this)).show();
			return;
		}
		// A row that names its account type needs no choice, so the request goes out with that
		// type and an empty account list.
		if (accountType != null && accountType.length() > 0) {
			sendSignRequest();
			return;
		}
		// The choice lists column 1 of each shareholder account row. With no table, the dialog has
		// no items.
		String[][] table = TradeHelper.nameCodeTable == null ? new String[0][] : TradeHelper.nameCodeTable;
		String[] accounts = new String[table.length];
		for (int i = 0; i < table.length; i++) {
			accounts[i] = table[i][1];
		}
		// Ticks from an earlier dialog are dropped, so the request carries only what this dialog
		// collects.
		selectedItems.clear();
		new AlertDialog.Builder(this).setTitle("请选择帐号")
				.setMultiChoiceItems(accounts, null, new CashBaoSignChoiceListener(this, accounts))
				.setPositiveButton("签署", new CashBaoElectronSignConfirmListener(this))
				.setNegativeButton("取消", null).show();
	}

	final void showTip(String message) {
		showInfoDialog(message);
	}

	/** Sends the signature (tag 2). */
	final void sendSignRequest() {
		StringBuilder types = new StringBuilder();
		StringBuilder accounts = new StringBuilder();
		// With nothing picked, 1021 carries the row's own account type (empty when there is none)
		// and 1019 stays empty.
		if (selectedItems.isEmpty()) {
			types.append(accountType == null ? "" : accountType);
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			String account = selectedItems.get(i);
			// Separators go before every entry but the first, in both lists, so types and accounts
			// keep matching positions.
			if (i > 0) {
				types.append(",");
				accounts.append(",");
			}
			// The type comes from the first table row whose account matches. An unmatched account
			// adds no type but still adds its comma. Example: picks A1 (type 1) and B2 (type 2)
			// give 1021 = "1,2" and 1019 = "A1,B2".
			for (int row = 0; row < TradeHelper.nameCodeTable.length; row++) {
				if (account.equals(TradeHelper.nameCodeTable[row][1])) {
					types.append(TradeHelper.nameCodeTable[row][0]);
					break;
				}
			}
			accounts.append(account);
		}
		// The request code follows the list: 12382 signs with 12384, and 12376 with 12378.
		TradeResponse request = TradeHelper.createParams(String.valueOf(markId + 2)).put("1090", Functions.nullToEmpty(fundCode))
				.put("1115", Functions.nullToEmpty(fundCompany)).put("1867", Functions.nullToEmpty(document))
				.put("1800", Functions.nullToEmpty(callArg)).put("1819", Functions.nullToEmpty(signType)).put("1021", types.toString())
				.put("1019", accounts.toString());
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
	}

	@Override
	public void onResponse(Response response) {
		// Only the signing reply, tag 2, is handled here; any other reply is dropped.
		if (response.getAckCode() != 2) {
			return;
		}
		TradePacket[] packets = response.getItems();
		// No packets means the link failed, not the signing.
		if (packets == null) {
			showInfoDialog("　　网络连接异常。");
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		if (!reply.isSuccess()) {
			showInfoDialog(reply.getMessage());
			return;
		}
		// Field 1208 of the first row is the server's success text. When it is empty or missing,
		// the default line is shown instead.
		String message = reply.getString(0, "1208");
		new AlertDialog.Builder(this).setTitle("电子签约")
				.setMessage(message == null || message.length() == 0 ? "　　签署成功。" : message)
				.setPositiveButton("确定", new CashBaoSignConfirmListener(this)).show();
	}

	@Override
	public void onError(Exception e) {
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
