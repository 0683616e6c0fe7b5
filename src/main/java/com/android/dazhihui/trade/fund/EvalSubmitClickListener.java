/*
 * Only forwards the tap to nextQuestion of the FundRiskEvaluation2 it was built with; all the
 * logic lives there.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * "下一题" / "提交" button of the second risk test: logs the answer and moves on, submitting after
 * the last question.
 */
class EvalSubmitClickListener implements View.OnClickListener {
  final FundRiskEvaluation2 evaluation;

  EvalSubmitClickListener(FundRiskEvaluation2 evaluation) {
    this.evaluation = evaluation;
  }

  @Override
  public void onClick(View view) {
    this.evaluation.nextQuestion();
  }
}
