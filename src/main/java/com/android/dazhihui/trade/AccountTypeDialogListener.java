/*
 * Dialog button handler that replaces the stored account list with the given rows. It opens a
 * TradeSession on the login activity, closes it, sets TradeSession.accountRows and saves with 39.
 * Afterwards the account and password fields are cleared, and the dropdown is reloaded if any rows
 * remain or emptied if none do.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class AccountTypeDialogListener implements DialogInterface.OnClickListener {

    final String[][] groups;
    final TradeLogin login;

    AccountTypeDialogListener(TradeLogin tradeLogin, String[][] strArr) {
        this.login = tradeLogin;
        this.groups = strArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null groups makes the click do nothing at all.
        if (this.groups != null) {
            TradeSession session = new TradeSession(this.login);
            session.close();
            TradeSession.accountRows = this.groups;
            session.save(39);
            if (TradeSession.accountRows.length > 0) {
                this.login.accountInput.setText(null);
                this.login.passwordEdit.setText(null);
                this.login.reloadAccountList();
                return;
            }
            this.login.accountInput.setText(null);
            this.login.passwordEdit.setText(null);
            this.login.accountDropdown.setItems((String[]) null);
        }
    }
}
