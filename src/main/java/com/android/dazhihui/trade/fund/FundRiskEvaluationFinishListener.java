package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button handler that finishes the owning FundRiskEvaluation for any button pressed,
 * ignoring the which argument.
 */
class FundRiskEvaluationFinishListener implements DialogInterface.OnClickListener {
    final FundRiskEvaluation owner;
    FundRiskEvaluationFinishListener(FundRiskEvaluation evaluation) { this.owner = evaluation; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
