/*
 * Recomputes the buyable quantity when an editor's done action fires.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.dazhihui.util.DrawUtil;

/**
 * 输入法完成动作的监听事件
 */
class MarEntrustEditorActionListener implements
		TextView.OnEditorActionListener {
	final MarEntrust entrust;

	MarEntrustEditorActionListener(MarEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_DONE){
			// Requires a shown stock name, positive frozenFunds and a positive price; for example,
			// 5000 at 12.5 gives 400, divided by 100 gives 4, and 400 is shown.
			if (entrust.stockNameView.getText().toString() != null
				&& !entrust.stockNameView.getText().toString().equals("")
				&& entrust.frozenFunds > 0
				&& DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString())>0){
				//更新可买数
				entrust.availableQtyView.setText((long) (entrust.frozenFunds / DrawUtil.parseDoubleSafe(
						entrust.priceEdit.getText().toString()) / 100) * 100 + "");
			}
		}
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
	}
}
