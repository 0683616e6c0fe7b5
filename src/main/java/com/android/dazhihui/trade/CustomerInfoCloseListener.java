/*
 * Closes the customer information screen when the attached view is clicked, by calling finish on
 * that activity.
 */
package com.android.dazhihui.trade;

import android.view.View;

class CustomerInfoCloseListener implements View.OnClickListener {
    final CustomerInformation information;

    CustomerInfoCloseListener(CustomerInformation customerInformation) {
        this.information = customerInformation;
    }

    @Override
    public void onClick(View view) {
        this.information.finish();
    }
}
