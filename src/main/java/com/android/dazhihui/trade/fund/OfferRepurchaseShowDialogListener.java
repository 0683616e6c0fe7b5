package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Click handler that asks its OfferRepurchaseQuirys owner to show dialog id 0, with no checks.
 */
class OfferRepurchaseShowDialogListener implements View.OnClickListener {
    final OfferRepurchaseQuirys owner;
    OfferRepurchaseShowDialogListener(OfferRepurchaseQuirys quirys) { this.owner = quirys; }
    @Override
    public void onClick(View view) {
        owner.showDialog(0);
    }
}
