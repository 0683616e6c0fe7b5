/*
 * Dialog confirm handler that won't send the sign request while the owner's selectedItems is
 * empty; in that case it shows a tip asking for an account.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CashBaoElectronSignConfirmListener implements DialogInterface.OnClickListener {
    final CashBaoElectronSign owner;
    CashBaoElectronSignConfirmListener(CashBaoElectronSign sign) { this.owner = sign; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.selectedItems.isEmpty()) {
            owner.showTip("请选择帐号");
        } else {
            owner.sendSignRequest();
        }
    }
}
