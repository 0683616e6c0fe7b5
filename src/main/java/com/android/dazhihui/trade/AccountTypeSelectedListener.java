/*
 * Any selected position sets typeSelected, and nothing here sets it back to false.
 * onNothingSelected does nothing.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Marks that an account type has been chosen in the login form's type spinner.
 */
class AccountTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin login;

    AccountTypeSelectedListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.login.typeSelected = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
