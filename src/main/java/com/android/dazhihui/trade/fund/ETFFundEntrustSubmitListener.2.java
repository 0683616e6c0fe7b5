package com.android.dazhihui.trade.fund;

import android.view.View;

class ETFFundEntrustSubmitListener implements View.OnClickListener {
    final ETFFundEntrust entrust;
    ETFFundEntrustSubmitListener(ETFFundEntrust entrust){
        this.entrust = entrust;
    }
    @Override
    public void onClick(View v) {
        // Sends directly, with no checks or confirmation step.
        entrust.sendEntrust();
    }
}
