/*
 * The "Call service" button builds a tel: URI from the servicePhone string and starts a call
 * intent. It behaves the same as RegisterDialListener.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.dazhihui.resources.ResourceIds;

/**
 * "Call service" button in register screen
 */
class RegisterServiceCallListener implements View.OnClickListener {
    final RegisterScreen registerScreen;

    RegisterServiceCallListener(RegisterScreen screen) {
        registerScreen = screen;
    }

    @Override
    public void onClick(View view) {
        String phone = registerScreen.getString(ResourceIds.ViewIds.servicePhone);
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
        // The CALL action places the call directly and requires the CALL_PHONE permission.
        registerScreen.startActivity(intent);
    }
}
