/*
 * Handles a change of verification type on the login screen. The index is stored in GlobalState
 * and saved under "LOGIN_VERIFY_TYPE", and the verify input is cleared. The input style is then
 * set for the chosen type.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.storage.KeyValueStore;

class VerifyTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin login;

    VerifyTypeSelectListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int index, long id) {
        GlobalState.verifyTypeIndex = index;
        this.login.verifyEdit.setText("");
        KeyValueStore store = new KeyValueStore(this.login);
        store.putInt("LOGIN_VERIFY_TYPE", index);
        store.close();
        // Index 0 shows the code text and uses plain text input (1). Index 1 or 2 hides it and
        // masks input with 129. Any other index changes neither.
        if (index == 0) {
            this.login.verifyCodeText.setVisibility(View.VISIBLE);
            this.login.verifyEdit.setInputType(1);
        } else if (index == 1 || index == 2) {
            this.login.verifyCodeText.setVisibility(View.INVISIBLE);
            this.login.verifyEdit.setInputType(129);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
