/*
 * Advances the FundRiskEvaluation questionnaire, incrementing currentPage before showNextQuestion
 * so that call already sees the new page number.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class RiskEvaluationNextClickListener
  implements View.OnClickListener
{
  final FundRiskEvaluation outer;
  
  RiskEvaluationNextClickListener(FundRiskEvaluation evaluation)
  {
    this.outer = evaluation;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.currentPage += 1;
    this.outer.showNextQuestion();
  }
}
