/*
 * Button listener for BaseFragment's message dialog; a click only cancels the dialog and leaves
 * the page open.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    final BaseFragment baseFragment;

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
    }
}
