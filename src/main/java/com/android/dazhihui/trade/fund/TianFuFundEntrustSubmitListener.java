/*
 * Checks the fund code and the share amount before opening the confirm dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class TianFuFundEntrustSubmitListener implements View.OnClickListener {
	final TianFuFundEntrust entrust;
	TianFuFundEntrustSubmitListener(TianFuFundEntrust entrust){
		this.entrust = entrust;
	}
		public void onClick(View v) {
			// Only codes shorter than 6 characters are rejected here; each failed check shows a
			// message and returns.
			if(entrust.fundCodeEdit.getText().toString().length()<6){
				entrust.showMessage("请输入完整代码");
				return;
			}
			if(entrust.amountEdit.getText().toString().equals("")){
				entrust.showMessage("请输入份额");
				return;
			}
			entrust.showConfirmDialog();
        }
    }
