/*
 * Calls submitModify on the CustomerInformation for whichever dialog button it is attached to;
 * which is not checked.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * The confirming button of the customer data dialog sends the changes (12366).
 */
class CustomerInfoCancelListener implements DialogInterface.OnClickListener {
    final CustomerInformation information;

    CustomerInfoCancelListener(CustomerInformation customerInformation) {
        this.information = customerInformation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.information.submitModify();
    }
}
