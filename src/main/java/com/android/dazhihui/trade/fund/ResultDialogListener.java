package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog listener that reaches the account page through the remove-account listener and shows the
 * tip for its current selectedIndex.
 */
class ResultDialogListener implements DialogInterface.OnClickListener {
	final RemoveAccountItemClickListener listener;
	ResultDialogListener(RemoveAccountItemClickListener listener){
		this.listener = listener;
	}
		public void onClick(DialogInterface di, int which) {
			this.listener.account.showTip(this.listener.account.selectedIndex);
	    }
	}
