/*
 * Date-set listener that writes the picked date into OfferRepurchaseQuirys' year, month and day
 * fields, then calls refreshDate; month stays zero-based as DatePicker reports it, so December
 * arrives as 11.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class OfferRepurchaseDateListener2 implements DatePickerDialog.OnDateSetListener {
    final OfferRepurchaseQuirys offerRepurchaseQuirys;

    OfferRepurchaseDateListener2(OfferRepurchaseQuirys offerRepurchaseQuirys) {
        this.offerRepurchaseQuirys = offerRepurchaseQuirys;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.offerRepurchaseQuirys.year = year;
        this.offerRepurchaseQuirys.month = month;
        this.offerRepurchaseQuirys.day = dayOfMonth;
        this.offerRepurchaseQuirys.refreshDate();
    }
}
