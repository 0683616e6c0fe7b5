/*
 * Date-picker callback that stores the chosen end date on the query page and then refreshes its
 * end-date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CashBaoQuirysDateListener2 implements DatePickerDialog.OnDateSetListener {
	final CashBaoQuirys quirys;
	CashBaoQuirysDateListener2(CashBaoQuirys quirys){
		this.quirys = quirys;
	}
			public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
				quirys.endYear = year;
				// DatePicker months are zero-based, so January is stored as 0.
				quirys.endMonth = monthOfYear;
				quirys.endDay = dayOfMonth;
				// Called only after all three fields are set, so the text shows the whole new
				// date.
				quirys.updateEndDateText();
			}
		}
