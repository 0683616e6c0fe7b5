/*
 * Dialog click listener with no action; the dialog simply closes on the press.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
