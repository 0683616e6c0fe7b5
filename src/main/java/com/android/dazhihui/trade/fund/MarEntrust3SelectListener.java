/*
 * Spinner listener that switches MarEntrust3 between two input states on every selection. When
 * isEntrustTypeSelected() holds, the quantity arrows and price field are disabled, the price shows
 * the fixed label 市价委托 and availableView shows "--". Otherwise those controls are re-enabled and
 * the price is either reloaded or cleared.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarEntrust3SelectListener implements AdapterView.OnItemSelectedListener {
    final MarEntrust3 marEntrust3;

    MarEntrust3SelectListener(MarEntrust3 marEntrust3) {
        this.marEntrust3 = marEntrust3;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Returns early so the re-enable steps below never run in this state.
        if (this.marEntrust3.isEntrustTypeSelected()) {
            this.marEntrust3.quantityDownIcon.setEnabled(false);
            this.marEntrust3.quantityUpIcon.setEnabled(false);
            this.marEntrust3.priceInput.setEnabled(false);
            this.marEntrust3.priceInput.setText("市价委托");
            this.marEntrust3.availableView.setText("--");
            return;
        }
        this.marEntrust3.quantityDownIcon.setEnabled(true);
        this.marEntrust3.quantityUpIcon.setEnabled(true);
        this.marEntrust3.priceInput.setEnabled(true);
        // Exactly six characters reloads: priceFilledCount goes back to 0 before initPopup runs; a
        // code of any other length only clears the price text.
        if (this.marEntrust3.codeInput.getText().length() == 6) {
            this.marEntrust3.priceFilledCount = 0;
            this.marEntrust3.initPopup();
            return;
        }
        this.marEntrust3.priceInput.setText("");
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
