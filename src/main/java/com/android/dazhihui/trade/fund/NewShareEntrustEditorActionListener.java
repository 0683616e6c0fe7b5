/*
 * Editor action handler attached to the NewShareEntrust price box.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's Done action in the price box asks the subscribable quantity again for the typed
 * price, once a stock is shown.
 */
class NewShareEntrustEditorActionListener implements TextView.OnEditorActionListener {
    final NewShareEntrust entrust;

    NewShareEntrustEditorActionListener(NewShareEntrust entrust) {
        this.entrust = entrust;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Action 6 is EditorInfo.IME_ACTION_DONE.
        if (actionId == 6 && !entrust.nameText.getText().toString().equals("")) {
            entrust.queryStockQuote();
        }
        // Returning false leaves the action unconsumed, so the keyboard's default Done handling
        // still runs.
        return false;
    }
}
