/*
 * Handles the trade-account page. The left image finishes the activity. The OK button sends
 * request code 1 once the customer number is non-empty; otherwise it marks that field with an
 * error and focuses it.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class TradeAccountClickListener implements View.OnClickListener {
    TradeAccountClickListener(TradeAccountFragment tradeAccountFragment) {
        this.tradeAccountFragment = tradeAccountFragment;
    }

    final TradeAccountFragment tradeAccountFragment;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageLeftView:
                tradeAccountFragment.activity.finish();
                break;
            case R.id.okBtn: {
                // Only emptiness after trimming is checked here.
                if ("".equals(tradeAccountFragment.customerNoInput.getText().toString().trim())) {
                    tradeAccountFragment.customerNoInput.setError("请输入客户号！");
                    tradeAccountFragment.customerNoInput.requestFocus();
                } else {
                    tradeAccountFragment.sendRequest(tradeAccountFragment.progressBar,1,null,false);
                }
                break;
            }
        }
    }
}
