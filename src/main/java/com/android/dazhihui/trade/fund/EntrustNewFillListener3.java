package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustNewFillListener3 implements View.OnClickListener {
    final EntrustNew entrustNew;

    EntrustNewFillListener3(EntrustNew entrustNew) {
        this.entrustNew = entrustNew;
    }

    /**
     * Copies the sell price only when the target field is enabled.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.entrustNew.targetEdit.isEnabled()) {
            this.entrustNew.targetEdit.setText(this.entrustNew.sellPriceView.getText().toString());
        }
    }
}
