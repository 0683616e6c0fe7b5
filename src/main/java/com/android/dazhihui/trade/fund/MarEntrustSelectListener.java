/*
 * Spinner listener that switches MarEntrust between two input states on every selection. When
 * isTypeSelected() holds, the price arrows and price field are disabled, the price shows the fixed
 * label 市价委托 and availableQtyView shows "--". Otherwise those controls are re-enabled and the
 * price is either reloaded or cleared.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarEntrustSelectListener implements AdapterView.OnItemSelectedListener {
    final MarEntrust marEntrust;

    MarEntrustSelectListener(MarEntrust marEntrust) {
        this.marEntrust = marEntrust;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Returns early so the re-enable steps below never run in this state.
        if (this.marEntrust.isTypeSelected()) {
            this.marEntrust.priceUpIcon.setEnabled(false);
            this.marEntrust.priceDownIcon.setEnabled(false);
            this.marEntrust.priceEdit.setEnabled(false);
            this.marEntrust.priceEdit.setText("市价委托");
            this.marEntrust.availableQtyView.setText("--");
            return;
        }
        this.marEntrust.priceUpIcon.setEnabled(true);
        this.marEntrust.priceDownIcon.setEnabled(true);
        this.marEntrust.priceEdit.setEnabled(true);
        // Exactly six characters in stockCodeEdit resets autoFillCount to 0 and calls initPopup;
        // any other length only clears the price text.
        if (this.marEntrust.stockCodeEdit.getText().length() == 6) {
            this.marEntrust.autoFillCount = 0;
            this.marEntrust.initPopup();
            return;
        }
        this.marEntrust.priceEdit.setText("");
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
