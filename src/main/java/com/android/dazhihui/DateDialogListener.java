/*
 * View click handler that asks the date activity to show its managed dialog with id 1.
 */
package com.android.dazhihui;

import android.view.View;

class DateDialogListener implements View.OnClickListener {

    final DateActivity activity;

    DateDialogListener(DateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(1);
    }
}
