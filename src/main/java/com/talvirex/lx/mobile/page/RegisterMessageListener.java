/*
 * Button listener for the registration error dialog. It cancels the dialog and finishes the host
 * activity, so any server error ends the registration page.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class RegisterMessageListener implements DialogInterface.OnClickListener {
    RegisterMessageListener(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    final RegisterFragment registerFragment;

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
        registerFragment.activity.finish();
    }
}
