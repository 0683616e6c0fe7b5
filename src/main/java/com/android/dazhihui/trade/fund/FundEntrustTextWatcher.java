/*
 * Text watcher on the fund code box that queries fund info once six characters are entered and
 * blanks the info fields otherwise.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

class FundEntrustTextWatcher implements TextWatcher {
	final FundEntrust entrust;
	FundEntrustTextWatcher(FundEntrust entrust){
		this.entrust = entrust;
	}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {				
		}

		/**
		 * Runs on every edit, so deleting from six characters back to five clears the five info
		 * texts at once.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 6) {// 基金代码取得数据 加入查询类型
				entrust.fundCode = s.toString();
				// queryType is reset to "0" on both paths.
				entrust.queryType = "0";
				entrust.queryFundInfo();
			} else {
				entrust.fundNameText.setText("");
				entrust.netValueText.setText("");
				entrust.availableText.setText("");
				entrust.limitText.setText("");
				entrust.statusText.setText("");
				entrust.queryType = "0";
			}
		}

		public void afterTextChanged(Editable s) {
		}
	}
