/*
 * Cancels an order. It reuses the AbstractQuirys list flow with paging added to the non-history
 * request. A picked row's field table becomes a tag-1 cancel request, and the success text is
 * shown in a result dialog. A refused cancel is intercepted in onResponse to offer a reload, and
 * initData reloads the list when needRefresh is set.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

/**
 * Cancel an order: lists the orders that can still be cancelled (11134, columns of 11135) and
 * cancels the picked one (11114) after a confirmation; the list is read again when the result
 * dialog is closed.
 */
public class CancelTable extends AbstractQuirys {
	/** Set when the list is to be read again from its first row. */
	boolean needRefresh = false;

	{
		// Set in the initializer, so they exist before setupViews; extras, when present, override
		// them.
		functionId = 11134;
		actionId = 11114;
		queryMode = true;
		markName = "委托撤单";
	}

	@Override
	protected TradeResponse prepareRequest(TradeResponse request) {
		// The list is not a history list, so the paging fields are added here.
		return request.put("1206", startPosition).put("1277", rowCount);
	}

	@Override
	protected String getProductTitle() {
		return "撤单确认";
	}

	@Override
	protected String getConfirmText() {
		return "撤单";
	}

	/** Sends the cancel of the picked order with its contract number and account. */
	@Override
	protected void onItemAction(Object data) {
		// data is the row's field table; a null or empty table sends nothing.
		Hashtable row = (Hashtable) data;
		if (row == null || row.isEmpty()) {
			return;
		}
		String[] keys = { "1036", "1037", "1026", "1042", "1019", "1021", "1003" };
		TradeResponse request = TradeHelper.createParams(String.valueOf(actionId));
		for (int i = 0; i < keys.length; i++) {
			// Each of the seven keys is always sent, with its value passed through
			// Functions.nullToEmpty.
			request.put(keys[i], Functions.nullToEmpty((String) row.get(keys[i])));
		}
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Tag 1 routes the reply to the row-action path of onResponse.
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 1);
	}

	@Override
	protected void onActionResponse(String functionId, TradeResponse response) {
		// The server's 1208 text is preferred; if it is null or empty, a default success text is
		// shown.
		String message = response.getString(0, "1208");
		if (message == null || message.length() == 0) {
			message = "　　撤单请求提交成功。";
		}
		new AlertDialog.Builder(this).setTitle(markName).setMessage(message)
				.setPositiveButton(ResourceIds.ViewIds.confirm, new CancelTableDialogListener2(this))
				.setOnCancelListener(new CancelTableCancelListener(this)).show();
	}

	/** The list is read again once the result dialog is closed. */
	@Override
	protected void refreshData() {
	}

	/** Reads the list again from startPosition. */
	final void refresh() {
		// The flag is cleared before the request, so the next initData does not send it again.
		needRefresh = false;
		sendListRequest();
	}

	@Override
	public void initData() {
		super.initData();
		// initData runs super first, so any pending timeout toast shows before the reload.
		if (needRefresh) {
			refresh();
		}
	}

	/** A refused cancel offers to read the list again, as the order may have changed. */
	@Override
	public void onResponse(Response response) {
		TradePacket[] packets = response.getItems();
		// Only a failed tag-1 reply with packets is handled here; every other reply goes to the
		// base class.
		if (response.getAckCode() == 1 && packets != null) {
			TradeResponse reply = TradeResponse.parse(packets[0].getData());
			if (!reply.isSuccess()) {
				// Unlike the base class, the failure dialog offers a button that reloads the list.
				new AlertDialog.Builder(this).setTitle(markName).setMessage(reply.getMessage())
						.setPositiveButton("刷新", new CancelTableDialogListener(this))
						.setNegativeButton(ResourceIds.ViewIds.cancel, null).show();
				return;
			}
		}
		super.onResponse(response);
	}

	@Override
	public String[] getFieldNames(int functionId) {
		// Column titles and keys come from the TradeLogin 11135 tables, whatever the functionId.
		return TradeLogin.values11135;
	}

	@Override
	public String[] getFieldCodes(int functionId) {
		return TradeLogin.keys11135;
	}
}
