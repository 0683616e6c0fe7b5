/*
 * Declares a quote repurchase. setupViews fills the account spinner from
 * TradeHelper.nameCodeTable, sets the end date to seven days after today, and asks for funds at
 * once. submitEntrust runs twice: once to show the confirmation and once to send. onCreateDialog
 * builds the date picker for id 1. All replies arrive in onResponse, keyed by tag: 2 for the code
 * lookup, 3 for funds and 4 for the declaration.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
 * 回购申报 of the quote repurchase (元添利): shareholder account, product code (11102: 1037 name,
 * 1021 account type), usable funds (11104: 1078), quantity and the date the repurchase ends; sent
 * as 12190 {1021, 1019, 1036, 1040, 1023} after a confirmation.
 */
public class OfferRepurchaseEntrust extends WindowsManager {
	private CustomTitle titleBar;
	private Spinner accountSpinner;
	EditText codeEdit, quantityEdit, dateEdit;
	/**
	 * Package-visible so the code watcher can empty nameView.
	 */
	TextView nameView, availableView;
	private Button submitButton;
	/** Picked end date; the month is 1-based. */
	int repurchaseYear, repurchaseMonth, repurchaseDay;
	/**
	 * Taken from the mark_name extra. It stays null when the intent has none, and titles then get
	 * null.
	 */
	private String markName;
	/**
	 * The last confirmation shown. submitEntrust sends only while this dialog is showing.
	 */
	private AlertDialog confirmDialog;

	@Override
	public void setupViews() {
		pageId = 3191;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markName = extras.getString("mark_name");
		}
		setContentView(R.layout.offer_repurchase_entrust);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName);
		accountSpinner = (Spinner) findViewById(R.id.account_spinner);
		// A null table gives an empty spinner instead of failing.
		String[] accounts = new String[TradeHelper.nameCodeTable == null ? 0 : TradeHelper.nameCodeTable.length];
		for (int i = 0; i < accounts.length; i++) {
			// Column 1 of each row is displayed. Column 0 is matched against the lookup's 1021 in
			// onResponse and is also sent as 1021.
			accounts[i] = TradeHelper.nameCodeTable[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		nameView = (TextView) findViewById(R.id.fund_name_text);
		availableView = (TextView) findViewById(R.id.available_text);
		quantityEdit = (EditText) findViewById(R.id.amount_edit);
		dateEdit = (EditText) findViewById(R.id.end_date_edit);
		// The result is read as fixed-width text: four digits of year, then two of month, then two
		// of day.
		String end = TradeUtils.addDays(TradeHelper.getToday(), 7);
		repurchaseYear = Integer.parseInt(end.substring(0, 4));
		// The month stays 1-based here. onCreateDialog subtracts one because DatePickerDialog
		// counts months from 0.
		repurchaseMonth = Integer.parseInt(end.substring(4, 6));
		repurchaseDay = Integer.parseInt(end.substring(6, 8));
		dateEdit.setText(end);
		dateEdit.setOnClickListener(new OfferRepurchaseEntrustDialogListener2(this));
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new OfferRepurchaseEntrustClickListener(this));
		codeEdit.addTextChangedListener(new OfferRepurchaseCodeWatcher(this));
		// Funds are asked for once on open, and again after every declaration reply.
		requestFunds();
	}

	/** Looks the product code up (11102, tag 2). */
	final void queryCode(String code) {
		TradeResponse request = TradeHelper.createParams("11102").put("1003", "0").put("1036", code);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
	}

	private void requestFunds() {
		TradeResponse request = TradeHelper.createParams("11104").put("1028", "0");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 3);
	}

	final void updateRepurchaseDate() {
		// Pads month and day to two digits, so month 3 and day 7 become "0307" after the year.
		dateEdit.setText(String.valueOf(repurchaseYear) + (repurchaseMonth < 10 ? "0" : "") + repurchaseMonth
				+ (repurchaseDay < 10 ? "0" : "") + repurchaseDay);
	}

	/**
	 * Asks to confirm the declaration; pressed again from the open confirmation, it is sent
	 * (tag 4).
	 */
	final void submitEntrust() {
		String account = TradeHelper.nameCodeTable.length == 0 ? "" : TradeHelper.nameCodeTable[accountSpinner.getSelectedItemPosition()][1];
		// A dialog that exists but was dismissed counts as closed, so every fresh press asks
		// again. Only a call made while the dialog is showing goes on to send.
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			String message = "股东帐号：" + account + "\n产品代码：" + codeEdit.getText().toString() + "\n产品名称："
					+ nameView.getText().toString() + "\n委托数量：" + quantityEdit.getText().toString() + "\n到期日期："
					+ dateEdit.getText().toString() + "\n\n是否确认申报？";
			confirmDialog = new AlertDialog.Builder(this).setTitle(markName).setMessage(message)
					.setPositiveButton("确认", new OfferConfirmListener(this))
					.setNegativeButton("取消", new OfferRepurchaseEntrustDialogListener(this)).show();
			return;
		}
		// Column 0 and column 1 of the selected row become 1021 and 1019; an empty table sends two
		// blanks.
		String[] row = TradeHelper.nameCodeTable.length == 0 ? new String[] { "", "" }
				: TradeHelper.nameCodeTable[accountSpinner.getSelectedItemPosition()];
		TradeResponse request = TradeHelper.createParams("12190").put("1021", row[0]).put("1019", row[1])
				.put("1036", codeEdit.getText().toString()).put("1040", quantityEdit.getText().toString())
				.put("1023", dateEdit.getText().toString());
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 4 makes onResponse show the contract number or the error, then refresh funds.
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
	}

	/**
	 * Leaves the account, date and funds as they are. Clearing codeEdit already makes the watcher
	 * empty nameView before the last line runs.
	 */
	final void resetForm() {
		codeEdit.setText("");
		quantityEdit.setText("");
		nameView.setText("");
	}

	@Override
	public void onResponse(Response response) {
		// Replies with ack code -1369 are ignored for every tag.
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// Only a lost declaration warns the user, because it may still have reached the
			// server; lost lookups stay silent.
			if (response.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询委托，检查本次申报是否提交成功。");
			}
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		switch (response.getAckCode()) {
		case 2:
			if (!reply.isSuccess()) {
				showInfoDialog(reply.getMessage());
			} else if (reply.getRowCount() > 0) {
				nameView.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1037")));
				// The account type from the lookup selects the first spinner row whose column 0
				// matches. With no match, the current selection stays.
				String type = reply.getString(0, "1021");
				for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
					if (TradeHelper.nameCodeTable[i][0].equals(type)) {
						accountSpinner.setSelection(i);
						break;
					}
				}
			}
			break;
		case 3:
			// Funds are shown only for a successful reply that has rows; otherwise the old value
			// stays.
			if (reply.isSuccess() && reply.getRowCount() > 0) {
				availableView.setText(reply.getString(0, "1078"));
			}
			break;
		case 4:
			if (reply.isSuccess()) {
				showInfoDialog("　　委托请求提交成功。合同号为：" + reply.getString(0, "1042"));
			} else {
				showInfoDialog(reply.getMessage());
			}
			// Funds refresh after every declaration reply, successful or not.
			requestFunds();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1 is the only one built here; any other id gets null.
		if (id != 1) {
			return null;
		}
		// The picker opens on the last chosen date, and OfferRepurchaseDateListener receives the
		// new choice.
		DatePickerDialog dialog = new DatePickerDialog(this, new OfferRepurchaseDateListener(this), repurchaseYear,
				repurchaseMonth - 1, repurchaseDay);
		dialog.setTitle("请选择到期日期");
		return dialog;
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
