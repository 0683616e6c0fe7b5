package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustNewFillListener3 implements View.OnClickListener {
    final EntrustNew entrustNew;

    EntrustNewFillListener3(EntrustNew entrustNew) {
        this.entrustNew = entrustNew;
    }

    /**
     * Copies the sell-3 price only when the target field is enabled.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.entrustNew.priceEdit.isEnabled()) {
            this.entrustNew.priceEdit.setText(this.entrustNew.sell3View.getText().toString());
        }
    }
}
