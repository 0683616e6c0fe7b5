/*
 * Sets the function id and title that the AbstractQuirys base works with, and gives it the paging
 * parameters plus the 11133 column names and codes for every function id.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeResponse;

/**
 * Today's orders (11132, columns of 11133); a tapped row shows its detail.
 */
public class EntrustTable extends AbstractQuirys {
	{
		functionId = 11132;
		markName = "当日委托";
	}

	@Override
	protected TradeResponse prepareRequest(TradeResponse request) {
		// 1206 carries the first row and 1277 the number of rows, both taken from the base's
		// paging state.
		return request.put("1206", startPosition).put("1277", rowCount);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void onItemAction(Object data) {
	}

	@Override
	protected void onActionResponse(String functionId, TradeResponse response) {
	}

	@Override
	public String[] getFieldNames(int functionId) {
		return TradeLogin.values11133;
	}

	@Override
	public String[] getFieldCodes(int functionId) {
		return TradeLogin.keys11133;
	}
}
