/*
 * Validates the start and end date fields and, when they pass, sends the repurchase query and
 * counts it in requestCount. Errors 0, 1 and 2 mean empty, wrong length and start after end.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class OfferRepurchaseQueryListener implements View.OnClickListener {
    final OfferRepurchaseQuirys owner;
    OfferRepurchaseQueryListener(OfferRepurchaseQuirys quirys) { this.owner = quirys; }
    @Override
    public void onClick(View v) {
        if (owner.startDateEdit.getText().toString().length() == 0 || owner.endDateEdit.getText().toString().length() == 0) {
            owner.showInputError(0);
        } else if (owner.startDateEdit.getText().toString().length() != 8 || owner.endDateEdit.getText().toString().length() != 8) {
            owner.showInputError(1);
        } else if (owner.startDateEdit.getText().toString().compareTo(owner.endDateEdit.getText().toString()) > 0) {
            owner.showInputError(2);
        } else {
            owner.sendQuery();
            // requestCount goes up only after a query is actually sent.
            owner.requestCount++;
        }
    }
}
