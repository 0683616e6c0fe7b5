/*
 * Text watcher that updates the owner's refresh-thread state and pendingQuery flag. It reads
 * priceEdit and stockCodeEdit, not the changed text passed in.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

class MarEntrustTextWatcher implements TextWatcher {
    final MarEntrust owner;
    MarEntrustTextWatcher(MarEntrust entrust) { this.owner = entrust; }
    @Override
    public void afterTextChanged(Editable s) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty price stops the refresh thread and resets its tick.
        if (owner.priceEdit.getText().toString().length() == 0) {
            owner.refreshThread.tick = 0;
            owner.refreshThread.started = false;
        }
        // Only a full six-character code acts. While autoFillCount is 0, a pending query is
        // flagged.
        if (owner.stockCodeEdit.getText().toString().length() == 6) {
            // For the sell action, a nonzero autoFillCount changes nothing. Other actions restart
            // the refresh thread from tick 0 instead.
            if ("卖出".equals(owner.actionName)) {
                if (owner.autoFillCount == 0) {
                    owner.pendingQuery = true;
                }
            } else if (owner.autoFillCount == 0) {
                owner.pendingQuery = true;
            } else {
                owner.refreshThread.tick = 0;
                owner.refreshThread.started = true;
            }
        }
    }
}
