/*
 * Routes margin menu taps to the matching screen.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

class MarColMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MarColMenu menu;

	MarColMenuItemClickListener(MarColMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
		Bundle bundle;
		switch(position) {
		case 0: {
			// Position 0 goes straight to the transfer screen only when the static verified flag
			// is set; otherwise the verify screen opens first.
			if(MarColVerify.verified) {
				this.menu.launchScreen(MarColTransfer.class);
			}
			else {
				this.menu.launchScreen(MarColVerify.class);
			}

			break;
		}
		case 1: {
			bundle = new Bundle();
			// Position 1 opens MarginQuirys with mark 511; other positions are ignored.
			bundle.putInt("margin_trading_mark", 511);
			this.menu.launchScreenWithBundle(MarginQuirys.class, bundle);
			break;
		}
		default: {
			break;
		}
		}
	}
}
