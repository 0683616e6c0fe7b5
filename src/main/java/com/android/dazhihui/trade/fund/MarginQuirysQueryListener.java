/*
 * Click handler that requires the bottom stock code field to be exactly six characters, showing an
 * info dialog otherwise. It then sets silentQuery and dispatches a query for that code.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarginQuirysQueryListener implements View.OnClickListener {
    final MarginQuirys quirys;

    MarginQuirysQueryListener(MarginQuirys marginQuirys) {
        this.quirys = marginQuirys;
    }

    @Override
    public void onClick(View v) {
        String stockCode = this.quirys.bottomEdit.getText().toString();
        if (stockCode.length() != 6) {
            this.quirys.showInfoDialog("股票代码必须为6位");
            return;
        }
        // silentQuery is set before dispatchQuery, so the flag is in place when the query starts.
        this.quirys.silentQuery = true;
        this.quirys.dispatchQuery(stockCode);
    }
}
