package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust2Listener implements View.OnClickListener {

	final MarEntrust2 entrust;

	MarEntrust2Listener(MarEntrust2 entrust) {
		this.entrust = entrust;
	}

	public void onClick(View view) {
		// All checking and submitting is done in the screen's own method.
		entrust.checkInputs();// 判断输入合理化
	}
}
