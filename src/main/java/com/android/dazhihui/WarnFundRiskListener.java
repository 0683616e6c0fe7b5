/*
 * Click handler that opens one of two risk evaluation activities and then closes the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.fund.FundRiskEvaluation;
import com.android.dazhihui.trade.fund.FundRiskEvaluation2;
import com.android.dazhihui.util.DrawUtil;

/** 风险测评警告信息监听器 */
class WarnFundRiskListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFundRiskListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The static FundRiskEvaluation2.evalType selects the screen: 1 opens FundRiskEvaluation
        // and any other value opens FundRiskEvaluation2.
        DrawUtil.openActivity(activity, FundRiskEvaluation2.evalType == 1 ? FundRiskEvaluation.class : FundRiskEvaluation2.class);
        activity.finish();
    }
}
