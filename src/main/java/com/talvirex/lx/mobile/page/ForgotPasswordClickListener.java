/*
 * Handles the two buttons of the password-reset form. The get-code link checks the mobile number
 * and sends request code 0. The OK button checks the fields in a fixed order and sends request
 * code 1 only when every check passes. Each failure puts an error on the first bad field and
 * stops, so at most one error appears per click.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
    ForgotPasswordClickListener(ForgotPasswordFragment forgotPasswordFragment) {
        this.forgotPasswordFragment = forgotPasswordFragment;
    }

    final ForgotPasswordFragment forgotPasswordFragment;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView2_3:
                String mobile = forgotPasswordFragment.mobileInput.getText().toString().trim();
                // A number passes only if it is non-empty and exactly 11 characters long; for
                // example, a 10-digit entry goes to the else branch.
                if (!("".equals(mobile)) && forgotPasswordFragment.isValidMobile(mobile))
                    forgotPasswordFragment.sendRequest(forgotPasswordFragment.progressBar, 0, null, false);
                else {
                    forgotPasswordFragment.mobileInput.setError("请输入正确的手机号码");
                    forgotPasswordFragment.mobileInput.requestFocus();
                }
                break;
            case R.id.okBtn: {
                String mobileStr = forgotPasswordFragment.mobileInput.getText().toString().trim();
                String codeStr = forgotPasswordFragment.codeInput.getText().toString().trim();
                String passWordStr = forgotPasswordFragment.passwordInput.getText().toString().trim();
                String confirmPassWordStr = forgotPasswordFragment.confirmPasswordInput.getText().toString().trim();
                if ("".equals(mobileStr)) {
                    forgotPasswordFragment.mobileInput.setError("请输入手机号码");
                    forgotPasswordFragment.mobileInput.requestFocus();
                } else if ("".equals(codeStr)) {
                    forgotPasswordFragment.codeInput.setError("请输入动态码");
                    forgotPasswordFragment.codeInput.requestFocus();
                } else if ("".equals(passWordStr)) {
                    forgotPasswordFragment.passwordInput.setError("请输入六位密码");
                    forgotPasswordFragment.passwordInput.requestFocus();
                } else if (passWordStr.length() > 0 && passWordStr.length() < 6) {
                    forgotPasswordFragment.passwordInput.setError("密码不足六位！");
                } else if (!passWordStr.equals(confirmPassWordStr)) {
                    forgotPasswordFragment.confirmPasswordInput.setError("两次输入的密码不一致，请重新输入");
                    forgotPasswordFragment.confirmPasswordInput.setText("");
                    forgotPasswordFragment.confirmPasswordInput.requestFocus();
                } else {
                    forgotPasswordFragment.sendRequest(forgotPasswordFragment.progressBar,1,null,false);
                }
                break;
            }
        }
    }
}
