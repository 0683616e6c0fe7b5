/*
 * Maps the tapped query row to a margin_trading_mark and opens MarginQuirys with it.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

class MarContrQueItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MarContrQue que;

	MarContrQueItemClickListener(MarContrQue que) {
		super();
		this.que = que;
	}

	@Override
	public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
		Bundle bundle;
		// Rows 0 to 3 pass marks 506, 507, 512 and 513 in that order; any other row does nothing.
		switch(position) {
		case 0: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 506);
			this.que.launchScreenWithBundle(MarginQuirys.class, bundle);
			break;
		}
		case 1: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 507);
			this.que.launchScreenWithBundle(MarginQuirys.class, bundle);
			break;
		}
		case 2: {
			bundle = new Bundle();
			// Rows 2 and 3 skip from 507 to 512, so the marks do not follow the row index.
			bundle.putInt("margin_trading_mark", 512);
			this.que.launchScreenWithBundle(MarginQuirys.class, bundle);
			break;
		}
		case 3: {
			bundle = new Bundle();
			bundle.putInt("margin_trading_mark", 513);
			this.que.launchScreenWithBundle(MarginQuirys.class, bundle);
			break;
		}
		default: {
			break;
		}
		}
	}
}
