/*
 * Checks the redemption form and, when it passes, builds a TipDialog from the page, its pageId,
 * the code, the fund name and the amount.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TipDialog;

class FundAtoneSubmitListener  implements View.OnClickListener {

	final FundAtone atone;
	FundAtoneSubmitListener(FundAtone atone){
		this.atone = atone;
	}

	public void onClick(View v) {
		String code = atone.codeEdit.getText().toString();
		String amount = atone.amountEdit.getText().toString();
		// An empty code or amount gives tip 0, and a code that is not 6 characters gives tip 1.
		if(code.length() == 0 || amount.length() == 0 ){
			atone.showTip(0);
		} else if(code.length() != 6){
			atone.showTip(1);
		} else{
			new TipDialog(atone, atone.pageId, atone.codeEdit.getText().toString(),atone.fundNameView.getText().toString(),atone.amountEdit.getText().toString());
		}
	}
}
