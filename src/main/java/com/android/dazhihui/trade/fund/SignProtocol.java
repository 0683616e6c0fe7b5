/*
 * Runs the screen for signing one of two trading protocols, chosen by the "Protocol" intent extra,
 * against the user's shareholder accounts. queryProtocol sends request 12332 (ack code 1), and
 * onResponse hands the returned message, sign flag and account list to checkAccounts. When the
 * flag is "0", a sign dialog opens directly. Otherwise the returned accounts are matched against
 * TradeHelper.nameCodeTable into accountToMarket and offered in a multi-choice dialog. submitSign
 * then sends request 12334 (ack code 2), built from selectedAccounts and accountToMarket, and its
 * reply text is shown.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.resources.ResourceIds.TextIds;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SignProtocol extends WindowsManager {
	// 市场代码对应市场名称
	private HashMap marketNames = new HashMap();
	/**
	 * Keyed by column 1 of a matched nameCodeTable row, with that row's column 0 as the value;
	 * showAccountChoice and submitSign both read it.
	 */
	private HashMap accountToMarket;
	/**
	 * Holds accountToMarket keys; submitSign sends exactly these, so it must stay in step with
	 * accountToMarket.
	 */
	HashSet selectedAccounts;
	private String protocolTitle;
	/**
	 * Either "0" or "1"; sent under field 1820 in both the query and the sign request.
	 */
	private String protocolType;
	private CustomTitle titleBar;

	private String[] exchangeNames = new String[] { "\u4e0a\u6d77\u8bc1\u5238\u4ea4\u6613\u6240", "\u6df1\u5733\u8bc1\u5238\u4ea4\u6613\u6240" };

	private void initProtocol() {
		marketNames.put(String.valueOf(3), "\u6caaA");
		marketNames.put(String.valueOf(2), "\u6df1A");
		marketNames.put(String.valueOf(5), "\u6caaB");
		marketNames.put(String.valueOf(4), "\u6df1B");

		selectedAccounts = new HashSet();
		accountToMarket = new HashMap();
		Bundle bundle = getIntent().getExtras();
		// Without extras, protocolTitle and protocolType stay null.
		if (bundle != null) {
			// A missing extra (-1) or any unknown value falls back to the same title and type as
			// case 0.
			int type = bundle.getInt("Protocol", -1);
			switch (type) {
			case 0:
				protocolTitle = "\u9000\u5e02\u6574\u7406\u677f\u5f00\u901a";
				protocolType = String.valueOf(0);
				break;
			case 1:
				protocolTitle = "\u98ce\u9669\u8b66\u793a\u677f\u5f00\u901a";
				protocolType = String.valueOf(1);
				break;
			default:
				protocolTitle = "\u9000\u5e02\u6574\u7406\u677f\u5f00\u901a";
				protocolType = String.valueOf(0);
				break;
			}
		}
	}

	void showSignDialog(String message, String signFlag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(SignProtocol.this);
		dialog.setMessage(message);
		dialog.setTitle(protocolTitle);
		dialog.setPositiveButton("\u7b7e\u7f72", new SignProtocolDialogListener3(this, signFlag));
		dialog.setNegativeButton(TextIds.cancel, new SignProtocolDialogListener(this));
		dialog.show();
	}

	private void checkAccounts(String message, String signFlag, String[] accountStr) {
		// signFlag = 0 表示需要下发协议内容 进行签署
		if (signFlag.equals("0")) {
			showSignDialog(message, signFlag);
		} else {
			if (TradeHelper.nameCodeTable == null) {
				showInfoDialog("\u65e0\u80a1\u4e1c\u8d26\u53f7");
				return;
			}

			if (accountStr == null) {
				showInfoDialog("\u4e0b\u53d1\u5e10\u53f7\u7c7b\u578b\u51fa\u9519");
			}

			int nameLen = accountStr.length;
			int shareHolderNums = TradeHelper.nameCodeTable.length;
			for (int i = 0; i < nameLen; i++) {
				for (int j = 0; j < shareHolderNums; j++) {
					// For example, accountStr {"2"} and a table row {"2", "A1"} put "A1" -> "2",
					// so the choice label becomes marketNames.get("2") + ": A1".
					if (accountStr[i].equals(TradeHelper.nameCodeTable[j][0])) {
						accountToMarket.put(TradeHelper.nameCodeTable[j][1], TradeHelper.nameCodeTable[j][0]);
					}
				}
			}

			if (accountToMarket.isEmpty()) {
				showInfoDialog("\u6ca1\u6709\u5339\u914d\u7684\u80a1\u4e1c\u8d26\u53f7");
				return;
			}
			Set set = accountToMarket.keySet();
			// Account order follows the HashMap key set, not the response order; names and checks
			// in showAccountChoice are built by the same index.
			String[] accounts = (String[]) set.toArray(new String[0]);
			selectedAccounts.addAll(set);
			// Every box starts checked and every key is already in selectedAccounts, so confirming
			// without toggling signs for all matched accounts.
			boolean[] checks = new boolean[accounts.length];
			for (int i = 0; i < checks.length; i++) {
				checks[i] = true;
			}
			showAccountChoice(message, signFlag, accounts, checks);
		}

	}

	private void showAccountChoice(String message, String signFlag, String[] accounts, boolean[] checkes) {
		// 显示格式: 市场名称: 股东号
		int len = accounts.length;
		String[] names = new String[len];
		for (int i = 0; i < len; i++) {
			String marketCode = (String) accountToMarket.get(accounts[i]);
			names[i] = (String) marketNames.get(marketCode) + ": " + accounts[i];
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("\u8bf7\u9009\u62e9\u80a1\u4e1c\u5e10\u53f7");
		dialog.setMultiChoiceItems(names, checkes, new SignProtocolMultiChoiceListener(this, accounts));
		dialog.setPositiveButton("\u786e\u5b9a", new SignProtocolDialogListener2(this, message, signFlag));
		dialog.setNegativeButton("\u53d6\u6d88", null);
		dialog.show();
	}

	void queryProtocol(final String accounts) {
		// Clears the previous round so accounts matched by an earlier query are not carried into
		// this one.
		selectedAccounts.removeAll(selectedAccounts);
		accountToMarket.clear();

		TradeResponse request = null;
		TradePacket[] packets = null;
		// 查询协议
		if (accounts != null) {
			request = TradeHelper.createParams("12332").put("1820", protocolType).put("1021", accounts);
			packets = new TradePacket[] { new TradePacket(request.toBytes()) };
			// Ack code 1 routes the reply to the query branch of onResponse.
			sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 1);
		}
	}

	void submitSign(String type) {
		StringBuilder marketCodes = new StringBuilder("");
		StringBuilder accountsList = new StringBuilder("");

		// Only type "1" fills the lists; any other type sends both fields empty.
		if (type.equals("1")) {
			Iterator i = selectedAccounts.iterator();
			while (i.hasNext()) {
				String account = (String) i.next();
				// Each entry ends with a comma, so two accounts give "x,y," with a trailing comma.
				marketCodes.append((String) accountToMarket.get(account)).append(",");
				accountsList.append(account).append(",");
			}
		}

		TradeResponse response2 = TradeHelper.createParams("12334").put("1026", "0").put("1021", marketCodes.toString()).put("1019", accountsList.toString()).put("1820", protocolType);
		TradePacket[] packets2 = new TradePacket[] { new TradePacket(response2.toBytes()) };
		// Ack code 2 routes the reply to the sign-result branch of onResponse.
		sendRequestWithProgress(new RequestPacket(packets2, 21000, pageId), 2);
	}

	@Override
	public void setupViews() {
		initProtocol();
		setContentView(LayoutIds.BOND_ONLINE_BUY);
		titleBar = (CustomTitle) findViewById(StringIds.sign_protocol_ll_layout);
		// protocolTitle must already be set, which is why initProtocol runs first.
		titleBar.setTitle(protocolTitle);

		ListView nameLV = (ListView) findViewById(StringIds.list_layout_listview);
		nameLV.setAdapter(new StringListAdapter(this, exchangeNames));
		nameLV.setOnItemClickListener(new SignExchangeItemClickListener(this));
	}

	@Override
	public void handleMenuItem(int newItemId) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onResponse(Response resp) {
		TradePacket[] packets = resp.getItems();
		if (packets != null) {
			// Only the first packet of a response is read.
			TradePacket pack = packets[0];
			if (resp.getAckCode() == 1) {
				TradeResponse ts = TradeResponse.parse(pack.getData());
				PacketBuffer.decodeString(pack.getData());
				if (!ts.isSuccess()) {
					showInfoDialog(ts.getMessage());
				} else {
					String strError = ts.getString(0, "1208");
					String signFlag = ts.getString(0, "1819");
					String accounts = ts.getString(0, "1021");
					// Defaults to an empty array when field 1021 is absent, so checkAccounts gets
					// no accounts to match.
					String[] accountStr = new String[] {};
					if (accounts != null) {
						accountStr = accounts.split(",");
					}
					// A missing sign flag is treated as "0" and leads to the sign dialog.
					signFlag = (signFlag == null) ? "0" : signFlag;
					checkAccounts(strError, signFlag, accountStr);
				}
			} else if (resp.getAckCode() == 2) {
				TradeResponse ts = TradeResponse.parse(pack.getData());
				if (!ts.isSuccess()) {
					showInfoDialog(ts.getMessage());
				} else {
					// On success, field 1208 of the reply is shown as the result text.
					showInfoDialog(ts.getString(0, "1208"));
				}
			}
		}
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}
}
