/*
 * Redeems shares of an exchange-listed fund. Typing a six-character code makes
 * IFundAtoneCodeWatcher call queryCode (tag 2). A successful reply with a row sets the name and
 * seat, selects the matching shareholder account, and only then requests the redeemable shares
 * (tag 3). The submit listener leads, through a TipDialog, to onEmptyRefresh, which sends the
 * order (tag 4) from the current spinner index, seat and field texts. pendingRequestId is what
 * lets onError give a different message when the order itself was lost.
 */
package com.android.dazhihui.trade.fund;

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
 * 场内赎回 of an exchange-listed fund: shareholder account, code (11102: 1037 name, 1021 account
 * type, 1003 seat), redeemable shares (11110 {1026 = 11}: 1061) and shares; the order is 11116
 * {1026 = 11, 1021, 1019, 1003, 1036, 1041 = "", 1029 = 1, 1040}.
 */
public class IFundAtone extends WindowsManager {
	private CustomTitle titleBar;
	private Spinner accountSpinner;
	EditText codeEdit, countEdit, nameEdit;
	TextView availableView;
	private Button submitButton;
	/**
	 * Row index into TradeHelper.nameCodeTable for the account sent with the shares query and the
	 * order. It is set by the spinner listener and by a lookup reply.
	 */
	int selectedType = 0;
	/**
	 * Seat from the last lookup. null, before a lookup or after clearCode, is sent as "0".
	 */
	private String seatCode;
	private int pendingRequestId = -1;

	@Override
	public void setupViews() {
		pageId = 3080;
		setContentView(R.layout.ifund_atone);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle("场内赎回");
		accountSpinner = (Spinner) findViewById(R.id.account_spinner);
		// A null table gives an empty spinner. Each row's [0] is shown through getStockPrefix and
		// [1] as it stands; they go out as 1021 and 1019.
		String[] accounts = new String[TradeHelper.nameCodeTable == null ? 0 : TradeHelper.nameCodeTable.length];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = TradeHelper.getStockPrefix(TradeHelper.nameCodeTable[i][0]) + " " + TradeHelper.nameCodeTable[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setOnItemSelectedListener(new IFundAtoneSpinnerListener(this));
		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		nameEdit = (EditText) findViewById(R.id.fund_name_edit);
		nameEdit.setFocusable(false);
		availableView = (TextView) findViewById(R.id.available_text);
		((TextView) findViewById(R.id.available_label)).setText("可赎份额：");
		countEdit = (EditText) findViewById(R.id.amount_edit);
		((TextView) findViewById(R.id.amount_label)).setText("赎回份额：");
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setText("赎回");
		codeEdit.addTextChangedListener(new IFundAtoneCodeWatcher(this));
		submitButton.setOnClickListener(new IFundAtoneClickListener(this));
	}

	/** Looks the code up (11102, tag 2). */
	final void queryCode(String code) {
		pendingRequestId = 11102;
		TradeResponse request = TradeHelper.createParams("11102").put("1003", "0").put("1036", code);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
	}

	/** Redeemable shares of the code in the picked account (11110, tag 3). */
	private void requestShares() {
		// An empty table sends empty account fields instead of indexing row 0.
		String[] account = TradeHelper.nameCodeTable.length == 0 ? new String[] { "", "" }
				: TradeHelper.nameCodeTable[selectedType];
		TradeResponse request = TradeHelper.createParams("11110").put("1021", account[0]).put("1019", account[1])
				.put("1003", seatCode == null ? "0" : seatCode).put("1036", codeEdit.getText().toString())
				.put("1041", "0").put("1026", "11");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Unlike the lookup and the order, the shares query is sent without a progress indicator
		// and leaves pendingRequestId as it is.
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 3);
	}

	final void clearCode() {
		nameEdit.setText("");
		availableView.setText("");
		// Dropping the seat keeps the next order from sending a seat looked up for a different
		// code.
		seatCode = null;
	}

	public void showInputError(int type) {
		if (type == 0) {
			showInfoDialog("　　基金代码和赎回份额都必须填写。");
		} else {
			// Every type other than 0 shows the length message.
			showInfoDialog("　　基金代码必须为6位数。");
		}
	}

	/** The TipDialog was confirmed: the order goes out (tag 4). */
	@Override
	public void onEmptyRefresh() {
		pendingRequestId = 11116;
		String[] account = TradeHelper.nameCodeTable.length == 0 ? new String[] { "", "" }
				: TradeHelper.nameCodeTable[selectedType];
		TradeResponse request = TradeHelper.createParams("11116").put("1026", "11")
				.put("1021", account[0]).put("1019", account[1]).put("1003", seatCode == null ? "0" : seatCode)
				.put("1036", codeEdit.getText().toString()).put("1041", "").put("1029", "1")
				.put("1040", countEdit.getText().toString());
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
		// Clearing the code fires the watcher with length 0, which also clears the name, the
		// redeemable shares and the seat.
		codeEdit.setText("");
		countEdit.setText("");
	}

	@Override
	public void onResponse(Response response) {
		pendingRequestId = -1;
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// Only a lost order is reported; lost lookups and share queries stay silent.
			if (response.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		// Success is checked in each case rather than once, so a failed share query leaves the
		// field unchanged without a dialog.
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		switch (response.getAckCode()) {
		case 2:
			if (!reply.isSuccess()) {
				showInfoDialog(reply.getMessage());
			} else if (reply.getRowCount() > 0) {
				nameEdit.setText(TradeHelper.dashIfEmpty(reply.getString(0, "1037")));
				seatCode = reply.getString(0, "1003");
				String type = reply.getString(0, "1021");
				// The account whose type matches the reply's 1021 is selected. selectedType is set
				// here too, before requestShares reads it, so the shares are queried for that
				// account. If nothing matches, the previous account stays.
				for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
					if (TradeHelper.nameCodeTable[i][0].equals(type)) {
						accountSpinner.setSelection(i);
						selectedType = i;
						break;
					}
				}
				// Shares are asked for only after a successful lookup that returned a row, so they
				// always belong to the code just looked up.
				requestShares();
			}
			break;
		case 3:
			if (reply.isSuccess()) {
				// No rows means nothing can be redeemed, so "0" is shown.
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
		// An order lost in flight gets the check-your-orders message; any other lost request gets
		// the network message.
		if (pendingRequestId == 11116) {
			runOnUiThread(new FundAtoneRunnable2(this, "请求超时，请查看委托查询，确认是否成功提交"));
		} else {
			runOnUiThread(new FundAtoneRunnable2(this, "网络中断，请设置网络连接"));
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
