/*
 * View click listener that asks its TransferQuiry screen to show dialog id 1; the screen maps the
 * id to a dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class TransferQuiryClickListener implements View.OnClickListener {
    final TransferQuiry transferQuiry;

    TransferQuiryClickListener(TransferQuiry transferQuiry) {
        this.transferQuiry = transferQuiry;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.transferQuiry.showDialog(1);
    }
}
