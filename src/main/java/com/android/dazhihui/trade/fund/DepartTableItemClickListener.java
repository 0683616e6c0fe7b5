/*
 * Handles a tap on a department row and restarts the trade login with that department.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.trade.TradeLogin;

class DepartTableItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DepartTable table;

	DepartTableItemClickListener(DepartTable table) {
		super();
		this.table = table;
	}

	@Override
	public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
		// A row whose text is empty shows error toast 0 and does nothing else.
		if("".equals(((TextView)view).getText().toString())) {
			this.table.showErrorToast(0);
		}
		else {
			Bundle bundle = new Bundle();
			String depart = "";
			String departName = "";
			// When cells is null, both values stay empty strings; otherwise column 0 is the
			// department and column 1 its name.
			if(this.table.cells != null) {
				depart = this.table.cells[position][0];
				departName = this.table.cells[position][1];
			}

			bundle.putString("depart", depart);
			bundle.putString("depart_hz", departName);
			bundle.putBoolean("register", true);
			// login_state is added only when loginType is 1.
			if(1 == TradeLogin.loginType) {
				bundle.putInt("login_state", 1);
			}

			// The two pages with these ids are finished before TradeLogin is launched, and this
			// table finishes last.
			this.table.finishPageById(0xBBA);
			this.table.finishPageById(0xBBB);
			this.table.launchScreenWithBundle(TradeLogin.class, bundle);
			this.table.finish();
		}
	}
}
