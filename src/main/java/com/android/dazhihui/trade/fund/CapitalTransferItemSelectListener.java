/*
 * Reacts to a currency choice by switching the transfer screen's outgoing account list, balance
 * and inputs.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.checksum.TradeHelper;

class CapitalTransferItemSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
	final CapitalTransfer transfer;

	CapitalTransferItemSelectListener(CapitalTransfer transfer) {
		super();
		this.transfer = transfer;
	}

	@Override
	public void onItemSelected(android.widget.AdapterView parent, android.view.View view, int position, long id) {
		// The guard keeps a position beyond the label list from indexing either list;
		// currencyCodes is read at the same index, so both lists must stay aligned.
		if(position < this.transfer.currencyLabels.size()) {
			this.transfer.currencyCode = (String) this.transfer.currencyCodes.get(position);
			String label = (String) this.transfer.currencyLabels.get(position);
			// The label is matched against the names for codes "0", "1" and "2"; if none matches,
			// the account list is left as it was.
			if(label.equals(TradeHelper.getCurrencyName("0"))) {
				this.transfer.showMainOutAccounts();
				this.transfer.refreshAdapters();
			}
			else if(label.equals(TradeHelper.getCurrencyName("1"))) {
				this.transfer.showSubOutAccounts();
				this.transfer.refreshAdapters();
			}
			else if(label.equals(TradeHelper.getCurrencyName("2"))) {
				this.transfer.showOtherOutAccounts();
				this.transfer.refreshAdapters();
			}

			// These run for every in-range selection, even when no label matched.
			this.transfer.updateBalance();
			this.transfer.clearInputs();
		}
	}

	@Override
	public void onNothingSelected(android.widget.AdapterView parent) {
	}
}
