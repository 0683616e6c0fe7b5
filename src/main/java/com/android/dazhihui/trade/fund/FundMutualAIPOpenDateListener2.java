/*
 * Date-picker callback that stores the chosen date on the fixed-investment page and then refreshes
 * its date display.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FundMutualAIPOpenDateListener2 implements DatePickerDialog.OnDateSetListener {
	final FundMutualAIPOpen aipOpen;
	FundMutualAIPOpenDateListener2(FundMutualAIPOpen aipOpen){
		this.aipOpen = aipOpen;
	}
			public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
				aipOpen.year = year;
				// monthOfYear is zero-based and is stored unchanged.
				aipOpen.month = monthOfYear;
				aipOpen.day = dayOfMonth;
			    // Runs only after year, month and day are all set.
			    aipOpen.updateDate();
			}
		}
