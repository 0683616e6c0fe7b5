/*
 * Spinner listener that records the chosen index, loads the shareholder row into shareholderInfo,
 * then rebuilds the type spinner, in that order.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarEntrustItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MarEntrust owner;
    MarEntrustItemSelectedListener(MarEntrust entrust) { this.owner = entrust; }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.spinnerIndex = position;
        owner.shareholderInfo = owner.getShareholderRow();
        owner.setupTypeSpinner();
    }
    /**
     * Clearing the selection keeps the previous index and shareholder.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
