/*
 * Click handler that opens FundCompanyTable from the WarnActivity and then finishes that activity;
 * it behaves the same as ProtectionFundCompanyListener.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.fund.FundCompanyTable;
import com.android.dazhihui.util.DrawUtil;

/** 公司的监听器 */
class WarnFundCompanyListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFundCompanyListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        DrawUtil.openActivity(activity, FundCompanyTable.class);
        activity.finish();
    }
}
