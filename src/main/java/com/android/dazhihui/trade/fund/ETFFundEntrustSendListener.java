/*
 * Click listener whose only work is to call the ETF entrust page's sendEntrust.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class ETFFundEntrustSendListener implements View.OnClickListener {
    final ETFFundEntrust entrust;
    ETFFundEntrustSendListener(ETFFundEntrust entrust){
        this.entrust = entrust;
    }
    @Override
    public void onClick(View v) {
        entrust.sendEntrust();
    }
}
