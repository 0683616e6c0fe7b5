/*
 * Calls navigateBack for whichever dialog button it is attached to; which is not checked.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * Closing the success message of the reserved-info editor goes back, as cancelling it does.
 */
class CancelListener implements DialogInterface.OnClickListener {
    final EarmarkedEitor editor;

    CancelListener(EarmarkedEitor earmarkedEitor) {
        this.editor = earmarkedEitor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.editor.navigateBack();
    }
}
