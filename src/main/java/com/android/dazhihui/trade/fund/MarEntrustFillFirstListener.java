package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies buyPrice1View's text into the price box when margin is disabled, or when it is enabled
 * and the type spinner is at position 0.
 */
class MarEntrustFillFirstListener implements View.OnClickListener {
    final MarEntrust owner;
    MarEntrustFillFirstListener(MarEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (!owner.marginEnabled || owner.marginEnabled && owner.typeSpinner.getSelectedItemPosition() == 0) {
            owner.priceEdit.setText(owner.buyPrice1View.getText().toString());
        }
    }
}
