/*
 * Applies the server and trade addresses when ScrectScreen's confirm button is pressed. With the
 * box unchecked, it drops the overrides and reloads SERIP and TRADE from the key-value store. With
 * the box checked, it builds host:port strings from the four fields and puts them in
 * TradeSession.overrideAddresses. Either way, both addresses are split into host and port in
 * GlobalState, saved through the session, and the screen finishes. A rejected port returns early
 * and leaves the screen open.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.util.Functions;

/**
 * Confirm button for ScrectScreen: applies the entered addresses, or the stored ones when the box is unchecked.
 */
class ScrectScreenConfirmListener implements View.OnClickListener {
    final ScrectScreen screctScreen;
    final CheckBox checkBox;
    final EditText ipField;
    final EditText portField;
    final EditText backupIpField;
    final EditText backupPortField;

    ScrectScreenConfirmListener(ScrectScreen screen, CheckBox checkBox, EditText ipField, EditText portField,
                                 EditText backupIpField, EditText backupPortField) {
        screctScreen = screen;
        this.checkBox = checkBox;
        this.ipField = ipField;
        this.portField = portField;
        this.backupIpField = backupIpField;
        this.backupPortField = backupPortField;
    }

    @Override
    public void onClick(View view) {
        // Opened up front so that each exit path can close it.
        TradeSession tradeSession = new TradeSession(screctScreen);
        if (!checkBox.isChecked()) {
            // An empty array is set here. The checked branch below replaces any array shorter than
            // 2, so it treats this array the same as null.
            TradeSession.overrideAddresses = new String[0];
            KeyValueStore keyValueStore = new KeyValueStore(screctScreen);
            GlobalState.serverAddress = keyValueStore.getString("SERIP");
            keyValueStore.close();
            GlobalState.tradeAddress = keyValueStore.getString("TRADE");
            keyValueStore.close();
        } else {
            String address = ipField.getText() + ":" + portField.getText();
            String backupAddress = backupIpField.getText() + ":" + backupPortField.getText();
            // A missing or non-numeric port leaves every address as it was.
            if (!portField.getText().toString().matches("[0-9]{1,5}")
                    || !backupPortField.getText().toString().matches("[0-9]{1,5}")) {
                // The session is closed on this path too, and finish is not called.
                tradeSession.close();
                return;
            }
            // An existing array of length 2 or more is reused, so any entries past index 1 are
            // kept.
            if (TradeSession.overrideAddresses == null || TradeSession.overrideAddresses.length < 2) {
                TradeSession.overrideAddresses = new String[2];
            }
            TradeSession.overrideAddresses[0] = address;
            TradeSession.overrideAddresses[1] = backupAddress;
            // The primary address becomes serverAddress and the backup address becomes
            // tradeAddress.
            GlobalState.serverAddress = address;
            GlobalState.tradeAddress = backupAddress;
        }
        // Element 0 is taken as the host and element 1 as the port. Typed ports were checked
        // above; a non-numeric stored port makes parseInt throw before anything is saved.
        String[] addressParts = Functions.splitKeyValue(GlobalState.serverAddress);
        GlobalState.serverHost = addressParts[0];
        GlobalState.serverPort = Integer.parseInt(addressParts[1]);
        String[] backupParts = Functions.splitKeyValue(GlobalState.tradeAddress);
        GlobalState.tradeHost = backupParts[0];
        GlobalState.tradePort = Integer.parseInt(backupParts[1]);
        tradeSession.save(44);
        tradeSession.close();
        // The screen closes only after the session has been saved and closed.
        screctScreen.finish();
    }
}
