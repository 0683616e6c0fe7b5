/*
 * Maps the checked radio button of the risk questionnaire to an answer-code string stored on the
 * evaluation page.
 */
package com.android.dazhihui.trade.fund;

import android.widget.RadioGroup;

import com.android.dazhihui.resources.ResourceIds.StringIds;

class FundRiskEvaluation2CheckedListener implements RadioGroup.OnCheckedChangeListener {
	final FundRiskEvaluation2 evaluation;
	FundRiskEvaluation2CheckedListener(FundRiskEvaluation2 evaluation){
		this.evaluation = evaluation;
	}
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Preset so that any id matching no radio, such as the -1 a RadioGroup passes when its
			// check is cleared, still leaves "1,".
			evaluation.currentAnswerCode = "1,";
			// Radio N maps to the code "N,", from answer1Radio giving "1," up to answer10Radio
			// giving "10,"; the trailing comma is part of each code.
			if(checkedId == StringIds.answer1Radio){
				evaluation.currentAnswerCode = "1,";
			}else if(checkedId == StringIds.answer2Radio){
				evaluation.currentAnswerCode = "2,";
			}else if(checkedId == StringIds.answer3Radio){
				evaluation.currentAnswerCode = "3,";
			}else if(checkedId == StringIds.answer4Radio){
				evaluation.currentAnswerCode = "4,";
			}else if(checkedId == StringIds.answer5Radio){
				evaluation.currentAnswerCode = "5,";
			}else if(checkedId == StringIds.answer6Radio){
				evaluation.currentAnswerCode = "6,";
			}else if(checkedId == StringIds.answer7Radio){
				evaluation.currentAnswerCode = "7,";
			}else if(checkedId == StringIds.answer8Radio){
				evaluation.currentAnswerCode = "8,";
			}else if(checkedId == StringIds.answer9Radio){
				evaluation.currentAnswerCode = "9,";
			}else if(checkedId == StringIds.answer10Radio){
				evaluation.currentAnswerCode = "10,";
			}
		}
	}
