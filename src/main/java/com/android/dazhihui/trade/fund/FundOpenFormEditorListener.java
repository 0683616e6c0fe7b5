/*
 * Editor-action listener that hides the soft keyboard for the window of FundOpenForm's inputView
 * whenever any editor action fires; returning false leaves the action unconsumed, so the default
 * handling still runs.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class FundOpenFormEditorListener implements TextView.OnEditorActionListener {
    final FundOpenForm fundOpenForm;

    FundOpenFormEditorListener(FundOpenForm fundOpenForm) {
        this.fundOpenForm = fundOpenForm;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        ((InputMethodManager) this.fundOpenForm.getSystemService("input_method")).hideSoftInputFromWindow(this.fundOpenForm.inputView.getWindowToken(), 0);
        return false;
    }
}
