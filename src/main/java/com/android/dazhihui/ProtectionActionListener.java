/*
 * Click handler that picks its action from the id given at construction. Id 4 opens RegionTable
 * from the WarnActivity, and every id, 4 included, ends by finishing that activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.fund.RegionTable;
import com.android.dazhihui.util.DrawUtil;

/** 按动作编号执行相应操作 */
class ProtectionActionListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    final int actionId;

    ProtectionActionListener(WarnActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (this.actionId == 4) {
            DrawUtil.openActivity(activity, RegionTable.class);
        } else if (this.actionId == 12
                || this.actionId == 16
                || this.actionId != 19) {

        }
        // Every path reaches this line, so the warning activity always closes after the click.
        activity.finish();
    }

}
