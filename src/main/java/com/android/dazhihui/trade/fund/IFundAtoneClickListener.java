/*
 * Checks the code and count fields of an IFundAtone form. When both are filled and the code is six
 * characters, it opens a TipDialog with the code, name and count.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TipDialog;

class IFundAtoneClickListener implements View.OnClickListener {
    final IFundAtone atone;

    IFundAtoneClickListener(IFundAtone iFundAtone) {
        this.atone = iFundAtone;
    }

    @Override
    public void onClick(View v) {
        String etfName = this.atone.codeEdit.getText().toString();
        String count = this.atone.countEdit.getText().toString();
        // An empty code or count gives error 0. A code that is present but not six characters long
        // gives error 1.
        if (etfName.length() == 0 || count.length() == 0) {
            this.atone.showInputError(0);
        } else if (etfName.length() != 6) {
            this.atone.showInputError(1);
        } else {
            new TipDialog(this.atone, this.atone.pageId, this.atone.codeEdit.getText().toString(), this.atone.nameEdit.getText().toString(), this.atone.countEdit.getText().toString());
        }
    }
}
