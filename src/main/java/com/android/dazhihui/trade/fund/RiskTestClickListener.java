/*
 * Click handler that asks, through showRetryDialog with true as its second argument, whether to
 * interrupt the fund risk evaluation test.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class RiskTestClickListener
  implements View.OnClickListener
{
  final FundRiskEvaluation2 outer;
  
  RiskTestClickListener(FundRiskEvaluation2 evaluation)
  {
    this.outer = evaluation;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.showRetryDialog("是否中断基金风险评测测试？", true);
  }
}
