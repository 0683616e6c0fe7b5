package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener that reads the selected holder back into the owner's holderInfo on each
 * selection. When the selection is cleared, holderInfo keeps its last value.
 */
class MarEntrust2ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MarEntrust2 owner;
    MarEntrust2ItemSelectedListener(MarEntrust2 entrust) { this.owner = entrust; }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.holderInfo = owner.getSelectedHolder();
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
