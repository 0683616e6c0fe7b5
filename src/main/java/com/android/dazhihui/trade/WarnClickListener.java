/*
 * Opens WarnActivity from the login-info screen, passing the static WarnActivity.warnType under
 * "type", then finishes the owner screen.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.WarnActivity;

class WarnClickListener implements View.OnClickListener {
    final TradeLoginInfo.LoginInfoAction action;

    WarnClickListener(TradeLoginInfo.LoginInfoAction loginInfoAction) {
        this.action = loginInfoAction;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // warnType is read when the click happens, so the value passed is whatever was last set
        // before the click.
        bundle.putInt("type", WarnActivity.warnType);
        this.action.owner.launchScreenWithBundle(WarnActivity.class, bundle);
        this.action.owner.finish();
    }
}
