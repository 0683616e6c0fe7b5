/*
 * Checks a Warrant form in order. A missing code or quantity gives error 0, a code not six
 * characters long gives error 1, and a missing price gives error 2. Otherwise the confirm dialog
 * opens.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class WarrantClickListener implements View.OnClickListener {
    final Warrant warrant;

    WarrantClickListener(Warrant warrant) {
        this.warrant = warrant;
    }

    @Override
    public void onClick(View v) {
        if (this.warrant.codeEdit.getText().length() == 0 || this.warrant.quantityEdit.getText().length() == 0) {
            this.warrant.showInputError(0);
        } else if (this.warrant.codeEdit.getText().length() != 6) {
            this.warrant.showInputError(1);
        } else if (this.warrant.priceEdit.getText().length() == 0) {
            this.warrant.showInputError(2);
        } else {
            this.warrant.showConfirmDialog();
        }
    }
}
