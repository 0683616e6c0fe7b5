/*
 * Lists cancellable fund orders through the AbstractQuirys base and turns a tap into a two-step
 * cancel. onRefresh keeps the tapped row's data in pickedRow and shows a confirmation dialog, the
 * confirm path calls sendCancelRequest, and the reply goes to onActionResponse. refreshData
 * rereads the list in query mode.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;
import java.util.List;

/**
 * 基金撤单: today's fund orders that can still be cancelled (11908 with 1214 = 1, columns of
 * 11909); a picked order is cancelled with 11902 {1090, 1092, 1042, 1038, 1800} after a
 * confirmation, and the list is read again.
 */
public class FundCancelTable extends AbstractQuirys {
	/**
	 * Holds the row chosen by the last tap until the cancel is confirmed; a newer tap replaces it.
	 */
	private Hashtable pickedRow;

	{
		// Instance initializer: sets the ids, mode and title before any method of this class or
		// its base runs.
		pageId = 3065;
		functionId = 11908;
		actionId = 11902;
		queryMode = true;
		markName = "基金撤单";
	}

	@Override
	protected TradeResponse prepareRequest(TradeResponse request) {
		// Besides the paging fields, 1214 = 1 is sent on every list query.
		return request.put("1206", startPosition).put("1277", rowCount).put("1214", "1");
	}

	/** A tapped order is shown and confirmed before it is cancelled. */
	@Override
	public void onRefresh() {
		if (recordCount == 0) {
			return;
		}
		int position = tableView.getSelection();
		if (position < 0 || position >= tableView.getDataLen()) {
			return;
		}
		String[] row = (String[]) ((List) tableView.getData()).get(position);
		// The cancel sends the full trade data of the selected row, not just the displayed cells.
		pickedRow = tableView.getRowTradeData();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.length && i < headers.length; i++) {
			sb.append(headers[i]).append(":\t").append(row[i] == null ? "-" : row[i]).append("\n");
		}
		// The dialog text lists each column with its value, followed by the cancel tip string.
		sb.append(getString(com.talvirex.lx.mobile.page.R.string.fundCancelTip));
		new AlertDialog.Builder(this).setTitle("基金撤单提示").setMessage(sb.toString())
				.setPositiveButton("撤单", new FundCancelTableDialogListener(this))
				.setNegativeButton("取消", new FundCancelTableDialogListener2(this)).show();
	}

	/** Sends the cancel of the order picked last (tag 1). */
	final void sendCancelRequest() {
		onItemAction(pickedRow);
	}

	@Override
	protected void onItemAction(Object data) {
		Hashtable row = (Hashtable) data;
		// With no picked row, nothing is sent.
		if (row == null || row.isEmpty()) {
			return;
		}
		String[] keys = { "1090", "1092", "1042", "1038", "1800" };
		TradeResponse request = TradeHelper.createParams(String.valueOf(actionId));
		for (int i = 0; i < keys.length; i++) {
			// Each of the five keys is copied from the row; a missing value goes out as an empty
			// string.
			request.put(keys[i], Functions.nullToEmpty((String) row.get(keys[i])));
		}
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 1 marks the cancel request for the base's reply handling.
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 1);
	}

	@Override
	protected void onActionResponse(String functionId, TradeResponse response) {
		// A missing or empty 1208 message falls back to a fixed success text.
		String message = response.getString(0, "1208");
		showInfoDialog(message == null || message.length() == 0 ? "　　撤单请求提交成功。" : message);
	}

	@Override
	protected void refreshData() {
		sendQueryModeRequest();
	}

	@Override
	public String[] getFieldNames(int functionId) {
		return TradeLogin.values11909 == null ? new String[] { "基金代码", "基金名称", "委托类别", "委托金额", "委托份额", "委托日期", "合同号" }
				: TradeLogin.values11909;
	}

	@Override
	public String[] getFieldCodes(int functionId) {
		return TradeLogin.keys11909 == null ? new String[] { "1090", "1091", "1026", "1093", "1092", "1038", "1042" }
				: TradeLogin.keys11909;
	}
}
