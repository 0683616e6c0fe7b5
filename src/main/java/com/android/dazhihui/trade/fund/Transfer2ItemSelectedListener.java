package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener that, on each selection, clears the inputs and then refreshes account info and
 * balance; clearing the selection does nothing.
 */
class Transfer2ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final Transfer2 owner;
    Transfer2ItemSelectedListener(Transfer2 transfer) { this.owner = transfer; }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.clearInputs();
        owner.refreshAccountInfo();
        owner.refreshBalance();
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
