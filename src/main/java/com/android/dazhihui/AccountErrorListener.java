/*
 * Handles a click on an account-error dialog shown by a WarnActivity, choosing which screens to
 * close from the error code passed in at construction.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class AccountErrorListener implements DialogInterface.OnClickListener {
    final int code;
    final WarnActivity activity;

    AccountErrorListener(WarnActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every branch finishes the warning activity. Codes 7 and 25 first finish
        // WarnActivity.parentScreen, so that static field must be set for them. Codes 10 and 11
        // first print an account-error notice to standard output.
        switch (this.code) {
            case 5:
                this.activity.finish();
                return;
            case 7:
            case 25:
                WarnActivity.parentScreen.finish();
                this.activity.finish();
                return;
            case 10:
            case 11:
                System.out.println("账户异常");
                this.activity.finish();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
