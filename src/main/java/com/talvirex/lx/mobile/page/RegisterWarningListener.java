/*
 * Button listener for the registration result dialog. After cancelling the dialog it finishes the
 * host activity, whatever the server's message said.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class RegisterWarningListener implements DialogInterface.OnClickListener {
    RegisterWarningListener(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    final RegisterFragment registerFragment;

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
        registerFragment.activity.finish();
    }
}
