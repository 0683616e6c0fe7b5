/*
 * Validates the password-change form on click. Checks run in a fixed order, and only the first
 * failure is reported through showValidationError: 0, 1 or 2 for an empty old, new or confirm
 * field, 4 when new and confirm differ, and 5 when new equals old. If every check passes, it
 * reports 6 and then calls initPopup.
 */
package com.android.dazhihui.trade;

import android.view.View;

class AuthPassClickListener implements View.OnClickListener {
    final AuthenticationPass pass;

    AuthPassClickListener(AuthenticationPass authenticationPass) {
        this.pass = authenticationPass;
    }

    @Override
    public void onClick(View view) {
        if (this.pass.oldPasswordInput.getText().toString().length() == 0) {
            this.pass.showValidationError(0);
        } else if (this.pass.newPasswordInput.getText().toString().length() == 0) {
            this.pass.showValidationError(1);
        } else if (this.pass.confirmPasswordInput.getText().toString().length() == 0) {
            this.pass.showValidationError(2);
        } else if (!this.pass.newPasswordInput.getText().toString().equals(this.pass.confirmPasswordInput.getText().toString())) {
            this.pass.showValidationError(4);
        } else if (this.pass.newPasswordInput.getText().toString().equals(this.pass.oldPasswordInput.getText().toString())) {
            this.pass.showValidationError(5);
        } else {
            this.pass.showValidationError(6);
            this.pass.initPopup();
        }
    }
}
