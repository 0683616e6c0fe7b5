/*
 * Spinner listener that records the selected position in ThreeMarketLook.selectedIndex.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class ThreeMarketLookSelectListener implements AdapterView.OnItemSelectedListener {
    final ThreeMarketLook threeMarketLook;

    ThreeMarketLookSelectListener(ThreeMarketLook threeMarketLook) {
        this.threeMarketLook = threeMarketLook;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.threeMarketLook.selectedIndex = position;
    }

    /**
     * When nothing is selected, the previous selectedIndex is kept as it was.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
