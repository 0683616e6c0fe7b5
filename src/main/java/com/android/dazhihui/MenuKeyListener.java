/*
 * Lets the menu key dismiss the WindowsManager popup window while it is showing.
 */
package com.android.dazhihui;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    final WindowsManager manager;

    MenuKeyListener(WindowsManager windowsManager) {
        this.manager = windowsManager;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only KEYCODE_MENU on key-down does anything, and only when the popup exists and is
            // showing.
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (this.manager.popupWindow != null && this.manager.popupWindow.isShowing()) {
                        this.manager.popupWindow.dismiss();
                        break;
                    }
            }
        }
        // Returns true for every event, including key-up and other keys, so the view treats each
        // key as consumed and default key handling does not run.
        return true;
    }
}
