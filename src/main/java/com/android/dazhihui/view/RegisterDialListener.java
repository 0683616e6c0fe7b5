/*
 * Dials the servicePhone string resource through a call intent, the same way RegisterCallListener
 * and RegisterServiceCallListener do.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.dazhihui.resources.ResourceIds;

/**
 * "Dial" button in register screen
 */
class RegisterDialListener implements View.OnClickListener {
    final RegisterScreen registerScreen;

    RegisterDialListener(RegisterScreen screen) {
        registerScreen = screen;
    }

    @Override
    public void onClick(View view) {
        String phone = registerScreen.getString(ResourceIds.ViewIds.servicePhone);
        // The literal action string equals Intent.ACTION_CALL, and placing the call needs the
        // CALL_PHONE permission.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
        registerScreen.startActivity(intent);
    }
}
