/*
 * Handles the risk-evaluation button of the login notice screen by starting WarnActivity for the
 * risk test, through the activity that owns the action.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.WarnActivity;

/**
 * Opens the risk tolerance test notice and closes the login notice screen behind it.
 */
class RiskEvaluationClickListener implements View.OnClickListener {
    final TradeLoginInfo.LoginInfoAction action;

    RiskEvaluationClickListener(TradeLoginInfo.LoginInfoAction loginInfoAction) {
        this.action = loginInfoAction;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The started screen gets the risk test type under the "type" key.
        bundle.putInt("type", WarnActivity.riskTestType);
        this.action.owner.launchScreenWithBundle(WarnActivity.class, bundle);
        // Finishing after the launch drops the notice screen, so Back from the warning does not
        // return to it.
        this.action.owner.finish();
    }
}
