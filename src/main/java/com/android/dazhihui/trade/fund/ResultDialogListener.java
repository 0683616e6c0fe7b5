package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class ResultDialogListener implements DialogInterface.OnClickListener {
	final RemoveAccountItemClickListener listener;
	ResultDialogListener(RemoveAccountItemClickListener listener){
		this.listener = listener;
	}
		public void onClick(DialogInterface di, int which) {
			// Once confirmed, hands on the index the item click stored on the account screen.
			this.listener.account.showTip(this.listener.account.selectedIndex);
	    }
	}
