/*
 * Row-click handler for DropdownPopup's list. It passes the clicked row's string from items to the
 * popup's selectListener, then dismisses the popup window.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final DropdownPopup popup;

    PopupItemClickListener(DropdownPopup dropdownPopup) {
        this.popup = dropdownPopup;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // items must hold a String at every list position, or this cast throws.
        String selected = (String) this.popup.items.get(position);
        this.popup.selectListener.onItemChosen(view, position, selected);
        this.popup.popupWindow.dismiss();
    }
}
