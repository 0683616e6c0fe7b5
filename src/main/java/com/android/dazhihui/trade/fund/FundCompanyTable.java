/*
 * Lists fund companies page by page through AbstractQuirys and, when a row is tapped, opens
 * FundOpenForm with that company's code and name. The instance initializer sets the page id,
 * function id and title that the base class works with. prepareRequest adds the paging fields to
 * each list request, and refreshData sends it.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

/**
 * 基金公司: the fund companies (11924 {1206, 1277}, rows 1115 code, 1089 name); a tapped company
 * opens FundOpenForm to open a fund account with it.
 */
public class FundCompanyTable extends AbstractQuirys {
	{
		pageId = 3088;
		functionId = 11924;
		markName = "基金公司";
	}

	@Override
	protected TradeResponse prepareRequest(TradeResponse request) {
		// 1206 is the first row wanted and 1277 the number of rows, both taken from the base class
		// paging state.
		return request.put("1206", startPosition).put("1277", rowCount);
	}

	@Override
	public void onRefresh() {
		// Nothing opens until a page has loaded, and the selection is then checked against the
		// loaded rows, so an out-of-range index does nothing.
		if (recordCount == 0) {
			return;
		}
		int position = tableView.getSelection();
		if (position < 0 || position >= tableView.getDataLen()) {
			return;
		}
		Hashtable row = tableView.getRowTradeData();
		if (row == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// nullToEmpty stores missing code or name fields as empty strings in the Bundle.
		bundle.putString("company_code", Functions.nullToEmpty((String) row.get("1115")));
		bundle.putString("company_name", Functions.nullToEmpty((String) row.get("1089")));
		launchScreenWithBundle(FundOpenForm.class, bundle);
	}

	@Override
	protected void refreshData() {
		sendListRequest();
	}

	@Override
	protected void onItemAction(Object data) {
	}

	@Override
	protected void onActionResponse(String functionId, TradeResponse response) {
	}

	@Override
	public String[] getFieldNames(int functionId) {
		return new String[] { "基金公司代码", "基金公司名称" };
	}

	@Override
	public String[] getFieldCodes(int functionId) {
		return new String[] { "1115", "1089" };
	}
}
