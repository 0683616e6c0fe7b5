/*
 * Maps each credit-trade menu row to a margin_trading_mark and a target screen.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

class MarCreTradeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MarCreTrade trade;

	MarCreTradeItemClickListener(MarCreTrade trade) {
		super();
		this.trade = trade;
	}

	@Override
	public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
		Bundle bundle;
		// Rows 0, 1, 3 and 4 open MarEntrust with 301, 302, 304 and 305.
		switch(position) {
		case 0: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 301);
			this.trade.launchScreenWithBundle(MarEntrust.class, bundle);
			break;
		}
		case 1: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 302);
			this.trade.launchScreenWithBundle(MarEntrust.class, bundle);
			break;
		}
		case 2: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 303);
			// Rows 2 and 5 open MarginTransaction instead, with 303 and 306.
			this.trade.launchScreenWithBundle(MarginTransaction.class, bundle);
			break;
		}
		case 3: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 304);
			this.trade.launchScreenWithBundle(MarEntrust.class, bundle);
			break;
		}
		case 4: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 305);
			this.trade.launchScreenWithBundle(MarEntrust.class, bundle);
			break;
		}
		case 5: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 306);
			this.trade.launchScreenWithBundle(MarginTransaction.class, bundle);
			break;
		}
		// Rows past 5 do nothing.
		default: {
			break;
		}
		}
	}
}
