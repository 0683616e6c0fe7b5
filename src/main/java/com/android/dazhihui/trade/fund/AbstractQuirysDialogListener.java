/*
 * Click handler whose only job is to ask its AbstractQuirys owner to show dialog id 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class AbstractQuirysDialogListener implements View.OnClickListener {
    final AbstractQuirys owner;
    AbstractQuirysDialogListener(AbstractQuirys quirys) { this.owner = quirys; }
    @Override
    public void onClick(View v) {
        owner.showDialog(1);
    }
}
