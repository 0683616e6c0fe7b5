/*
 * Handles clicks on the registration page. The left image finishes the activity, and the get-code
 * link sends request code 0 for a valid mobile number. The OK button sends code 1 after checking
 * every field. Before the checks it copies the TabSwitcher's tag into isTradeUser, which
 * buildUrl() later reads to choose the trade or trial query. The checks stop at the first failure
 * and put an error on that field.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    RegisterClickListener(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    final RegisterFragment registerFragment;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageLeftView:
                registerFragment.activity.finish();
                break;
            case R.id.textView2_3:
                String mobile=registerFragment.mobileInput.getText().toString().trim();
                if(!("".equals(mobile))&&registerFragment.isValidMobile(mobile))
                    registerFragment.sendRequest(registerFragment.progressBar, 0,null,false);
                else{
                    registerFragment.mobileInput.setError("请输入正确的手机号码");
                    registerFragment.mobileInput.requestFocus();
                }
                break;
            case R.id.okBtn: {
                // The tab's tag must already hold a Boolean; RegisterTabListener sets it on each
                // tab change, and a null tag would throw here when unboxed.
                registerFragment.isTradeUser=(Boolean)registerFragment.tabSwitcher.getTag();
                String mobileStr=registerFragment.mobileInput.getText().toString().trim();
                String customerNoStr=registerFragment.customerNoInput.getText().toString().trim();
                String codeStr=registerFragment.codeInput.getText().toString().trim();
                String passWordStr=registerFragment.passwordInput.getText().toString().trim();
                String confirmPassWordStr=registerFragment.confirmPasswordInput.getText().toString().trim();
                // trial users need no customer number
                if(!registerFragment.isTradeUser){
                    // The placeholder lets trial users pass the customer-number check below;
                    // buildUrl() omits khh for them, so the value is never sent.
                    customerNoStr = "1";
                }
                if("".equals(mobileStr)){
                    registerFragment.mobileInput.setError("请输入手机号码");
                    registerFragment.mobileInput.requestFocus();
                }else if("".equals(codeStr)){
                    registerFragment.codeInput.setError("请输入正确的动态码");
                    registerFragment.codeInput.requestFocus();
                }else if("".equals(customerNoStr)){
                    registerFragment.customerNoInput.setError("请输入客户号（交易号）");
                    registerFragment.customerNoInput.requestFocus();
                }else if("".equals(passWordStr)){
                    registerFragment.passwordInput.setError("请输入六位密码");
                    registerFragment.passwordInput.requestFocus();
                }else if(passWordStr.length()>0&&passWordStr.length()<6){
                    registerFragment.passwordInput.setError("密码不足六位！");
                }else if(!passWordStr.equals(confirmPassWordStr)){
                    registerFragment.confirmPasswordInput.setError("两次输入的密码不一致，请重新输入");
                    registerFragment.confirmPasswordInput.setText("");
                    registerFragment.confirmPasswordInput.requestFocus();
                }else{
                    registerFragment.sendRequest(registerFragment.progressBar,1,null,false);
                }
                break;
            }
        }
    }
}
