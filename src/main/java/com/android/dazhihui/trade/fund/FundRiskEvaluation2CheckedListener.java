package com.android.dazhihui.trade.fund;

import android.widget.RadioGroup;

import com.android.dazhihui.resources.ResourceIds.StringIds;

class FundRiskEvaluation2CheckedListener implements RadioGroup.OnCheckedChangeListener {
	final FundRiskEvaluation2 evaluation;
	FundRiskEvaluation2CheckedListener(FundRiskEvaluation2 evaluation){
		this.evaluation = evaluation;
	}
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The default "1," applies when checkedId matches none of the ten radio ids.
			evaluation.selectedAnswer = "1,";
			// Each answer is coded as its number followed by a comma, ready to be joined into an
			// answer list.
			if(checkedId == StringIds.answer1Radio){
				evaluation.selectedAnswer = "1,";
			}else if(checkedId == StringIds.answer2Radio){
				evaluation.selectedAnswer = "2,";
			}else if(checkedId == StringIds.answer3Radio){
				evaluation.selectedAnswer = "3,";
			}else if(checkedId == StringIds.answer4Radio){
				evaluation.selectedAnswer = "4,";
			}else if(checkedId == StringIds.answer5Radio){
				evaluation.selectedAnswer = "5,";
			}else if(checkedId == StringIds.answer6Radio){
				evaluation.selectedAnswer = "6,";
			}else if(checkedId == StringIds.answer7Radio){
				evaluation.selectedAnswer = "7,";
			}else if(checkedId == StringIds.answer8Radio){
				evaluation.selectedAnswer = "8,";
			}else if(checkedId == StringIds.answer9Radio){
				evaluation.selectedAnswer = "9,";
			}else if(checkedId == StringIds.answer10Radio){
				evaluation.selectedAnswer = "10,";
			}
		}
	}
