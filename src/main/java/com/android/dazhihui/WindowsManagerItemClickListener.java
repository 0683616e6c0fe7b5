/*
 * Popup menu item handler: the clicked row position goes to the manager's onPageChanged, and then
 * the manager's popupWindow is dismissed, so the page switch happens before the popup closes.
 */
package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

//Pop菜单按下监听器
class WindowsManagerItemClickListener implements AdapterView.OnItemClickListener {
    final WindowsManager manager;

    WindowsManagerItemClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
        manager.onPageChanged(position);
        (manager).popupWindow.dismiss();
    }

}
