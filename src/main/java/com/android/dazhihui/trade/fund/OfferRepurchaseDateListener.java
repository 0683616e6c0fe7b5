/*
 * Date picker callback that stores the picked date as the repurchase date and refreshes it through
 * updateRepurchaseDate.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class OfferRepurchaseDateListener implements DatePickerDialog.OnDateSetListener {
    final OfferRepurchaseEntrust entrust;

    OfferRepurchaseDateListener(OfferRepurchaseEntrust offerRepurchaseEntrust) {
        this.entrust = offerRepurchaseEntrust;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.entrust.repurchaseYear = year;
        // The picker month is zero-based, so one is added here: picking January stores 1.
        this.entrust.repurchaseMonth = month + 1;
        this.entrust.repurchaseDay = dayOfMonth;
        this.entrust.updateRepurchaseDate();
    }
}
