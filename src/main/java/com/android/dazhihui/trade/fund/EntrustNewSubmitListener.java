/*
 * Click handler that passes every click straight to submitEntrust on its EntrustNew screen, with
 * no checks of its own.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustNewSubmitListener implements View.OnClickListener {
    final EntrustNew entrust;

    EntrustNewSubmitListener(EntrustNew entrustNew) {
        this.entrust = entrustNew;
    }

    @Override
    public void onClick(View view) {
        this.entrust.submitEntrust();
    }
}
