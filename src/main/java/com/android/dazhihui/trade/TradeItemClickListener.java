/*
 * Per-row click handler made by the dropdown adapter. It captures the row's position and value
 * when constructed and forwards them to the adapter's listener on click.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeItemClickListener implements View.OnClickListener {
    final DropdownPopup.DropdownAdapter popup;
    final int position;
    final String value;

    TradeItemClickListener(DropdownPopup.DropdownAdapter dropdownAdapter, int i, String str) {
        this.popup = dropdownAdapter;
        this.position = i;
        this.value = str;
    }

    @Override
    public void onClick(View view) {
        this.popup.listener.onItemAction(view, this.position, this.value);
    }
}
