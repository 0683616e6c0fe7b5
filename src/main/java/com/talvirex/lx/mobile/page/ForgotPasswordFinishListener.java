/*
 * Button listener for the reset result dialog. It cancels the dialog and then finishes the host
 * activity, closing the reset page whatever message the dialog showed.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class ForgotPasswordFinishListener implements DialogInterface.OnClickListener {
    ForgotPasswordFinishListener(ForgotPasswordFragment forgotPasswordFragment) {
        this.forgotPasswordFragment = forgotPasswordFragment;
    }

    final ForgotPasswordFragment forgotPasswordFragment;

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
        forgotPasswordFragment.activity.finish();
    }
}
