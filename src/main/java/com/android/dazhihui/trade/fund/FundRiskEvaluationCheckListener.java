/*
 * Turns a radio choice in the risk questionnaire into a score and an option index on
 * FundRiskEvaluation. The ten answer ids, A through J, map in order to indexes 0 through 9 of
 * optionButtons and optionScores. The first branch whose button is visible and whose id matches
 * wins. Nothing happens when hasOptions is false. A checked id that matches no visible button
 * leaves the previous score and option as they were.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.android.dazhihui.resources.ResourceIds;

class FundRiskEvaluationCheckListener implements RadioGroup.OnCheckedChangeListener
{
  final FundRiskEvaluation evaluation;
  
  FundRiskEvaluationCheckListener(FundRiskEvaluation fundRiskEvaluation)
  {
    evaluation = fundRiskEvaluation;
  }
  
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // Each branch reads its button's visibility before it compares the id. Reaching option E
    // therefore reads get(0) through get(4), so optionButtons and optionScores need an entry for
    // every index up to the matched one.
    if (evaluation.hasOptions) {
      // A hidden option's radio id never changes the score.
      if ((((RadioButton)evaluation.optionButtons.get(0)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerA))
      {
        // Example: with B visible and checked, the A branch fails on the id and the B branch
        // matches. currentScore then takes optionScores[1] and currentOption becomes 1.
        evaluation.currentScore = evaluation.optionScores[0];
        evaluation.currentOption = 0;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(1)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerB))
      {
        evaluation.currentScore = evaluation.optionScores[1];
        evaluation.currentOption = 1;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(2)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerC))
      {
        evaluation.currentScore = evaluation.optionScores[2];
        evaluation.currentOption = 2;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(3)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerD))
      {
        evaluation.currentScore = evaluation.optionScores[3];
        evaluation.currentOption = 3;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(4)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerE))
      {
        evaluation.currentScore = evaluation.optionScores[4];
        evaluation.currentOption = 4;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(5)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerF))
      {
        evaluation.currentScore = evaluation.optionScores[5];
        evaluation.currentOption = 5;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(6)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerG))
      {
        evaluation.currentScore = evaluation.optionScores[6];
        evaluation.currentOption = 6;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(7)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerH))
      {
        evaluation.currentScore = evaluation.optionScores[7];
        evaluation.currentOption = 7;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(8)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerI))
      {
        evaluation.currentScore = evaluation.optionScores[8];
        evaluation.currentOption = 8;
      }
      else if ((((RadioButton)evaluation.optionButtons.get(9)).getVisibility() == View.VISIBLE) && (checkedId == ResourceIds.ViewIds.riskAnswerJ))
      {
        // J is the last case and no else follows it, so an id that is checked but hidden changes
        // nothing.
        evaluation.currentScore = evaluation.optionScores[9];
        evaluation.currentOption = 9;
      }
    }
  }
}
