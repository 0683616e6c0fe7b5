/*
 * Submit handler for the customer information form. An empty mobile field shows hint 2; otherwise
 * dialog 1 is shown.
 */
package com.android.dazhihui.trade;

import android.view.View;

class CustomerInfoClickListener implements View.OnClickListener {
    final CustomerInformation information;

    CustomerInfoClickListener(CustomerInformation customerInformation) {
        this.information = customerInformation;
    }

    @Override
    public void onClick(View view) {
        String mobile = this.information.mobileEdit.getText()
                .toString();
        // Only a zero-length string is rejected; text made of spaces passes this check.
        if (mobile.length() == 0) {
            this.information.showHint(2);
        } else {
            this.information.showDialog(1);
        }
    }
}
