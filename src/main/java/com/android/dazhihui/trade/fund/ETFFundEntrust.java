/*
 * Runs the ETF purchase or redemption form through a fixed chain of requests. A six-character code
 * makes the watcher call queryCode; that reply selects the matching account and calls
 * requestShares, whose reply fills the available shares. The submit listener calls confirmEntrust,
 * whose dialog leads to sendEntrust, and onResponse dispatches on the tags 2, 3 and 4 that these
 * senders use. pendingRequestId records whether a lookup or an order is in flight so onError can
 * word its toast. seatCode carries the seat from the lookup into the later requests.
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
 * ETF申购 (mode 0) / ETF赎回 (mode 1): shareholder account, code (11102: 1037 name, 1021 account
 * type, 1003 seat), the most shares (11110 {1026 = 10 / 11}: 1061) and shares; the order is 11116
 * {1026 = 10 申购 / 11 赎回, 1021, 1019, 1003, 1036, 1041 = "", 1029 = 1, 1040}, sent after a
 * confirmation.
 */
public class ETFFundEntrust extends WindowsManager {
	private CustomTitle titleBar;
	private Spinner accountSpinner;
	EditText codeEdit, shareEdit;
	TextView nameView, availableView;
	private Button submitButton;
	/**
	 * 0 for purchase, 1 for redemption. It picks the labels and sends 1026 as 10 or 11.
	 */
	private int mode;
	private String titleText;
	private AlertDialog confirmDialog;
	/**
	 * Seat from the last successful lookup, sent as 1003. When it is null, "0" is sent.
	 */
	private String seatCode;
	/**
	 * Holds 11102 or 11116 while that request is pending, and -1 otherwise. requestShares leaves
	 * it unchanged.
	 */
	private int pendingRequestId = -1;

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getInt("mark_id");
			titleText = extras.getString("mark_name");
		}
		setContentView(R.layout.ifund_entrust);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(titleText);
		accountSpinner = (Spinner) findViewById(R.id.account_spinner);
		// Each entry is the market prefix of the row's type followed by its account, in table
		// order, so spinner positions index the table directly.
		String[] accounts = new String[TradeHelper.nameCodeTable == null ? 0 : TradeHelper.nameCodeTable.length];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = TradeHelper.getStockPrefix(TradeHelper.nameCodeTable[i][0]) + " " + TradeHelper.nameCodeTable[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		nameView = (TextView) findViewById(R.id.fund_name_text);
		availableView = (TextView) findViewById(R.id.available_text);
		((TextView) findViewById(R.id.available_label)).setText(mode == 0 ? "可申购份额：" : "可赎回份额：");
		shareEdit = (EditText) findViewById(R.id.amount_edit);
		((TextView) findViewById(R.id.amount_label)).setText(mode == 0 ? "申购份额：" : "赎回份额：");
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setText(mode == 0 ? "申购" : "赎回");
		codeEdit.addTextChangedListener(new ETFFundEntrustCodeWatcher(this));
		submitButton.setOnClickListener(new ETFFundEntrustSubmitListener(this));
	}

	/** Looks the code up (11102, tag 2). */
	final void queryCode(String code) {
		pendingRequestId = 11102;
		TradeResponse request = TradeHelper.createParams("11102").put("1003", "0").put("1036", code);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
	}

	/** Most shares for the code in the picked account (11110, tag 3). */
	private void requestShares() {
		// An empty account table sends a blank type and account instead of indexing the table.
		String[] account = TradeHelper.nameCodeTable.length == 0 ? new String[] { "", "" }
				: TradeHelper.nameCodeTable[accountSpinner.getSelectedItemPosition()];
		TradeResponse request = TradeHelper.createParams("11110").put("1021", account[0]).put("1019", account[1])
				.put("1003", seatCode == null ? "0" : seatCode).put("1036", codeEdit.getText().toString())
				.put("1041", "0").put("1026", mode == 0 ? "10" : "11");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Sent without a progress dialog, so the share count arrives quietly behind the lookup.
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 3);
	}

	final void clearCode() {
		nameView.setText("");
		availableView.setText("");
		// Dropping the seat makes later requests send "0" until a new lookup succeeds.
		seatCode = null;
	}

	final void showTip(String message) {
		showInfoDialog(message);
	}

	/**
	 * Asks to confirm the order; pressed again from the open confirmation, the order goes out.
	 */
	final void confirmEntrust() {
		// A second press while the dialog is still open sends the order at once instead of
		// building another dialog.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			sendEntrust();
			return;
		}
		String account = TradeHelper.nameCodeTable.length == 0 ? "" : TradeHelper.nameCodeTable[accountSpinner.getSelectedItemPosition()][1];
		String message = "股东帐号：" + account + "\n基金代码：" + codeEdit.getText().toString() + "\n基金名称："
				+ nameView.getText().toString() + "\n" + (mode == 0 ? "申购份额：" : "赎回份额：")
				+ shareEdit.getText().toString() + "\n\n是否确认？";
		confirmDialog = new AlertDialog.Builder(this).setTitle(titleText).setMessage(message)
				.setPositiveButton("确认", new EntrustConfirmClickListener(this))
				.setNegativeButton("取消", new ETFFundEntrustDialogListener(this)).show();
	}

	/**
	 * Opens the ETF form, or the warning screen when the login brought no shareholder account.
	 */
	public static void launch(WindowsManager root, int mode, String name) {
		// Without a shareholder query result the form is not opened at all.
		if (!TradeHelper.hasQueryResult()) {
			TradeHelper.openWarnActivity(root);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", mode);
			bundle.putString("mark_name", name);
			root.launchScreenWithBundle(ETFFundEntrust.class, bundle);
		}
	}

	/** Sends the order (tag 4). */
	final void sendEntrust() {
		pendingRequestId = 11116;
		String[] account = TradeHelper.nameCodeTable.length == 0 ? new String[] { "", "" }
				: TradeHelper.nameCodeTable[accountSpinner.getSelectedItemPosition()];
		TradeResponse request = TradeHelper.createParams("11116").put("1026", mode == 0 ? "10" : "11")
				.put("1021", account[0]).put("1019", account[1]).put("1003", seatCode == null ? "0" : seatCode)
				.put("1036", codeEdit.getText().toString()).put("1041", "").put("1029", "1")
				.put("1040", shareEdit.getText().toString());
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
		// Clearing the code fires ETFFundEntrustCodeWatcher, which empties the name, the share
		// count and the seat before the next order.
		codeEdit.setText("");
		shareEdit.setText("");
	}

	@Override
	public void onResponse(Response response) {
		pendingRequestId = -1;
		// Replies with ack code -1369 are ignored outright.
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// Only a lost order reply warns, because the order may still have reached the server.
			// Lost lookups stay silent.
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
			} else if (reply.getRowCount() > 0) {
				nameView.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1037")));
				seatCode = reply.getString(0, "1003");
				String type = reply.getString(0, "1021");
				// The first account whose type equals the code's 1021 is selected, so the share
				// request goes to that market's account.
				for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
					if (TradeHelper.nameCodeTable[i][0].equals(type)) {
						accountSpinner.setSelection(i);
						break;
					}
				}
				requestShares();
			}
			break;
		case 3:
			if (reply.isSuccess()) {
				// No rows means no shares, shown as 0. A failed reply leaves the old value in
				// place.
				availableView.setText(reply.getRowCount() == 0 ? "0" : reply.getString(0, "1061"));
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
		// A lost order gets a hint to check today's orders. Any other failure, including the share
		// request that sets no id, gets the network hint.
		if (pendingRequestId == 11116) {
			runOnUiThread(new ETFFundEntrustRunnable(this, "请求超时，请查看委托查询，确认是否成功提交"));
		} else {
			runOnUiThread(new ETFFundEntrustRunnable(this, "网络中断，请设置网络连接"));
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
