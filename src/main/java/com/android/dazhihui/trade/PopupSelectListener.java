/*
 * Forwards an adapter item action to the popup's itemListener, passing the view, index and value
 * on unchanged.
 */
package com.android.dazhihui.trade;

import android.view.View;

class PopupSelectListener
        implements DropdownPopup.DropdownAdapter.OnAdapterItemListener {
    final DropdownPopup popup;

    PopupSelectListener(DropdownPopup dropdownPopup) {
        this.popup = dropdownPopup;
    }

    @Override
    public void onItemAction(View view, int index, String value) {
        this.popup.itemListener.onItemClick(view, index, value);
    }
}
