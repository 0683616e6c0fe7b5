/*
 * Toggles the PopupWindow accountDropdown. When shown, it is placed below dropdownAnchor, so both
 * must be set before the first click.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * Opens the saved-account list under the account row, or closes it when it is open.
 */
class ArrowClickListener implements View.OnClickListener {
    final TradeLogin login;

    ArrowClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onClick(View view) {
        if (this.login.accountDropdown.isShowing()) {
            this.login.accountDropdown.dismiss();
        } else {
            this.login.accountDropdown.showAsDropDown(this.login.dropdownAnchor);
        }
    }
}
