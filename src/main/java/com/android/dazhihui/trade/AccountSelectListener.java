/*
 * Fills the login form when an account is picked from the dropdown. The chosen value is matched
 * against column 2 of TradeSession.accountRows, and that row supplies the department id (column
 * 1), account type (3), region text (4) and branch code (5). The account type selects the matching
 * regionSpinner entry in TradeLogin.typeCodes. Then the account field is filled, masked if
 * hideAccount is set, and focus moves to the password field.
 */
package com.android.dazhihui.trade;

import android.view.View;

class AccountSelectListener implements DropdownPopup.OnItemChosenListener {
    final TradeLogin login;

    AccountSelectListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onItemChosen(View view, int position, String value) {
        String displayName = "";
        String accountType = null;
        String branchFromTable = "";
        // Despite its name, col indexes rows. If several rows hold the same account value, the
        // last matching row wins.
        for (int col = 0; col < TradeSession.accountRows.length; col++) {
            if (value.equals(TradeSession.accountRows[col][2])) {
                displayName = TradeSession.accountRows[col][1];
                branchFromTable = TradeSession.accountRows[col][4];
            }
        }
        this.login.regionEdit.setText(branchFromTable);
        this.login.departId = displayName;
        String branchCode = "";
        int i = 0;
        while (i < TradeSession.accountRows.length) {
            if (value.equals(TradeSession.accountRows[i][2])) {
                accountType = TradeSession.accountRows[i][3];
                branchCode = TradeSession.accountRows[i][5];
                // A null typeCodes ends the whole fill with a dialog. By then regionEdit and
                // departId have already been set.
                if (TradeLogin.typeCodes == null) {
                    this.login.showInfoDialog("未获取帐号类型");
                    return;
                }
                int typeIdx = 0;
                // The spinner position is taken from the index in typeCodes, so the spinner
                // entries must be in the same order. If nothing matches, the spinner and
                // typeSelected are left unchanged.
                while (typeIdx < TradeLogin.typeCodes.length) {
                    if (accountType.equals(TradeLogin.typeCodes[typeIdx])) {
                        this.login.regionSpinner.setSelection(typeIdx);
                        this.login.typeSelected = true;
                        break;
                    }
                    typeIdx++;
                }
            }
            i++;
        }
        // Falls back to codeForLabel when no row matched or the row's type column was empty. With
        // no match, branchCode is still "".
        if (accountType == null || "".equals(accountType)) {
            accountType = this.login.codeForLabel(branchCode);
        }
        if (TradeLogin.hideAccount) {
            this.login.accountInput.setText(value);
            // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), which masks the
            // account number as it is shown.
            this.login.accountInput.setInputType(129);
        } else {
            this.login.accountInput.setText(value);
        }
        this.login.passwordEdit.requestFocus();
    }
}
