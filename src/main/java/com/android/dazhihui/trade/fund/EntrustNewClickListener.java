/*
 * View click listener that fills priceEdit from preCloseView, but only while priceEdit is enabled,
 * so a locked price field is never overwritten.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustNewClickListener implements View.OnClickListener {
    final EntrustNew entrustNew;

    EntrustNewClickListener(EntrustNew entrustNew) {
        this.entrustNew = entrustNew;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.entrustNew.priceEdit.isEnabled()) {
            // The placeholder "--" is not copied; the price is set to an empty string instead.
            if (!"--".equals(this.entrustNew.preCloseView.getText().toString())) {
                this.entrustNew.priceEdit.setText(this.entrustNew.preCloseView.getText().toString());
            } else {
                this.entrustNew.priceEdit.setText("");
            }
        }
    }
}
