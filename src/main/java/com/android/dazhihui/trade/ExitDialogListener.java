/*
 * Dialog button handler that logs out of trading and closes the screen that showed the dialog.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final Context context;

    ExitDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logout runs before finish. The context must be an Activity, because it is cast to call
        // finish.
        TradeMenu.logout(this.context);
        ((Activity) this.context).finish();
    }
}
