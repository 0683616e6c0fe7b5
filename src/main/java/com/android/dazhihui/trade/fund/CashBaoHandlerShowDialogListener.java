package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Click handler that asks its CashBaoHandler owner to show dialog id 1, with no checks and no
 * state.
 */
class CashBaoHandlerShowDialogListener implements View.OnClickListener {
    final CashBaoHandler owner;
    CashBaoHandlerShowDialogListener(CashBaoHandler handler) { this.owner = handler; }
    @Override
    public void onClick(View v) {
        owner.showDialog(1);
    }
}
