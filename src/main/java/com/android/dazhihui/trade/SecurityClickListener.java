/*
 * Click handler that makes the Security screen run initPopup each time the bound view is clicked.
 */
package com.android.dazhihui.trade;

import android.view.View;

class SecurityClickListener
        implements View.OnClickListener {
    final Security security;

    SecurityClickListener(Security security) {
        this.security = security;
    }

    @Override
    public void onClick(View view) {
        this.security.initPopup();
    }
}
