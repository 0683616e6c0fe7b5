/*
 * Spinner listener that records the picked position on MarEntrust3, recomputes selectedSpinnerRow
 * and rebuilds the entrust type spinner.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarEntrust3ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MarEntrust3 entrust;

    MarEntrust3ItemSelectedListener(MarEntrust3 marEntrust3) {
        this.entrust = marEntrust3;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.entrust.selectedPosition = position;
        // getSelectedSpinnerRow is called only after selectedPosition holds the new value, and the
        // type spinner is refilled last.
        this.entrust.selectedSpinnerRow = this.entrust.getSelectedSpinnerRow();
        this.entrust.populateEntrustTypeSpinner();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
