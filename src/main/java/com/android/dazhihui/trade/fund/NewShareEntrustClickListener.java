/*
 * View click listener that calls NewShareEntrust.clearOrderFields on each click, leaving what is
 * cleared to the screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustClickListener implements View.OnClickListener {
    final NewShareEntrust newShareEntrust;

    NewShareEntrustClickListener(NewShareEntrust newShareEntrust) {
        this.newShareEntrust = newShareEntrust;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.newShareEntrust.clearOrderFields();
    }
}
