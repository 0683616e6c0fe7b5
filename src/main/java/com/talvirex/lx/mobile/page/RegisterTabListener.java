/*
 * Reacts to tab changes on the registration page. Either tab clears every input first. Tab 0 then
 * hides the trade fields and tags the switcher false, while tab 1 shows them and tags it true;
 * RegisterClickListener reads this tag as isTradeUser.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

import com.talvirex.view.TabSwitcher;

class RegisterTabListener implements TabSwitcher.OnItemClickListener {

    RegisterTabListener(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    final RegisterFragment registerFragment;

    @Override
    public void onItemClick(View v, int index) {
        switch (index) {
            //选中第一个tab（体验用户）
            case 0:
                registerFragment.clearInputs();
                registerFragment.tradeFieldsLayout.setVisibility(View.GONE);
                registerFragment. tabSwitcher.setTag(false);
                break;
            //选中第二个tab（交易用户）
            case 1:
                registerFragment.clearInputs();
                registerFragment.tradeFieldsLayout.setVisibility(View.VISIBLE);
                registerFragment.tabSwitcher.setTag(true);
                break;
        }
    }
}
