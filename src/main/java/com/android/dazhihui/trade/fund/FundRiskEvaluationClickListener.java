/*
 * View click listener that forwards each click to FundRiskEvaluation.confirmSubmit, leaving all
 * checks and submission to the screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundRiskEvaluationClickListener implements View.OnClickListener {
    final FundRiskEvaluation fundRiskEvaluation;

    FundRiskEvaluationClickListener(FundRiskEvaluation fundRiskEvaluation) {
        this.fundRiskEvaluation = fundRiskEvaluation;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fundRiskEvaluation.confirmSubmit();
    }
}
