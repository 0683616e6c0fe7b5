package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies highPriceView's text into the price box when margin is disabled, or when it is enabled
 * and the type spinner is at position 0.
 */
class MarEntrustFillSecondListener implements View.OnClickListener {
    final MarEntrust owner;
    MarEntrustFillSecondListener(MarEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (!owner.marginEnabled || (owner.marginEnabled && owner.typeSpinner.getSelectedItemPosition() == 0)) {
            owner.priceEdit.setText(owner.highPriceView.getText().toString());
        }
    }
}
