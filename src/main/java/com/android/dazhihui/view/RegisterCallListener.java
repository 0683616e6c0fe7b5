/*
 * Starts a phone call to the service number taken from the string resource servicePhone.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.dazhihui.resources.ResourceIds;

/**
 * Calls the service phone number from RegisterScreen.
 */
class RegisterCallListener implements View.OnClickListener {
    final RegisterScreen registerScreen;

    RegisterCallListener(RegisterScreen screen) {
        registerScreen = screen;
    }

    @Override
    public void onClick(View view) {
        String phone = registerScreen.getString(ResourceIds.ViewIds.servicePhone);
        // ACTION_CALL dials without asking the user and needs the CALL_PHONE permission. Without
        // that permission, startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        registerScreen.startActivity(intent);
    }
}
