/*
 * Click handler that opens the FundCompanyTable activity from the WarnActivity and then finishes
 * that activity, so the fund company list replaces the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.fund.FundCompanyTable;
import com.android.dazhihui.util.DrawUtil;

/** 打开基金公司列表的监听器 */
class ProtectionFundCompanyListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    ProtectionFundCompanyListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        DrawUtil.openActivity(activity, FundCompanyTable.class);
        activity.finish();
    }
}
