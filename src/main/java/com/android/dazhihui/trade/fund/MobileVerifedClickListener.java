/*
 * View click listener that calls MobileVerifed.sendSmsRequest on each click, with no guard against
 * repeated taps.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MobileVerifedClickListener implements View.OnClickListener {
    final MobileVerifed mobileVerifed;

    MobileVerifedClickListener(MobileVerifed mobileVerifed) {
        this.mobileVerifed = mobileVerifed;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.mobileVerifed.sendSmsRequest();
    }
}
