package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust2Listener implements View.OnClickListener {

	final MarEntrust2 entrust;

	MarEntrust2Listener(MarEntrust2 entrust) {
		this.entrust = entrust;
	}

	public void onClick(View view) {
		// The reset button of the repayment view empties the amount box.
		entrust.clearRepayInput();
	}
}
