/*
 * Validates the fund code and amount, then builds a confirmation text from the screen's labels and
 * shows it. Page 3160 gets subscription wording in its prompts; every other page id gets
 * redemption wording.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.trade.checksum.TradeHelper;

class MoneyFundSubmitListener
  implements View.OnClickListener
{
  final MoneyFund fund;
  
  MoneyFundSubmitListener(MoneyFund moneyFund)
  {
    this.fund = moneyFund;
  }
  
  public void onClick(View view)
  {
    String str1 = this.fund.fundCodeInput.getText().toString();
    String str2 = this.fund.amountInput.getText().toString();
    if (str1.length() == 0)
    {
      this.fund.showInfoDialog("   请输入基金代码！");
      return;
    }
    // The code must be exactly six characters; no digit check is made here.
    if (str1.length() != 6)
    {
      this.fund.showInfoDialog("   请输入六位基金代码！");
      return;
    }
    if (str2.length() == 0)
    {
      if (this.fund.pageId == 3160)
      {
        this.fund.showInfoDialog("   请输入申购金额！");
        return;
      }
      this.fund.showInfoDialog("   请输入赎回份额！");
      return;
    }
    // Each line reads label, full-width colon, value; the account name is column 1 of
    // nameCodeTable at accountIndex, which must be a valid row.
    String str3 = this.fund.hintView.getText().toString() + "：" + TradeHelper.nameCodeTable[this.fund.accountIndex][1] + "\n";
    str3 = str3 + this.fund.priceView.getText().toString() + "：" + this.fund.fundCodeInput.getText().toString() + "\n";
    str3 = str3 + this.fund.amountLabel.getText().toString() + "：" + this.fund.amountInput.getText().toString() + "\n";
    if (this.fund.pageId == 3160) {
      str3 = str3 + "    确认申购？";
    } else {
      str3 = str3 + "    确认赎回？";
    }
    // The dialog gets the screen's titleText and the three-line summary ending in the confirm
    // question.
    this.fund.showConfirmDialog(this.fund.titleText, str3);
  }
}
