/*
 * Click handler that calls initPopup on its InitVerifedBySmsPwd page on every click, with no
 * checks.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class InitVerifedBySmsPwdClickListener implements View.OnClickListener {
    final InitVerifedBySmsPwd page;

    InitVerifedBySmsPwdClickListener(InitVerifedBySmsPwd initVerifedBySmsPwd) {
        this.page = initVerifedBySmsPwd;
    }

    @Override
    public void onClick(View view) {
        this.page.initPopup();
    }
}
