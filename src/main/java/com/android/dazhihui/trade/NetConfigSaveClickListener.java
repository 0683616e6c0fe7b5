/*
 * Saves the network settings typed into four fields, read in the order host, port, key and backup
 * port. The click reads all four as text and asks NetConfig.isValid to accept them. Only then does
 * it convert both port fields to int and pass the set to saveConfig; a rejected set shows a toast
 * and saves nothing.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class NetConfigSaveClickListener implements View.OnClickListener {
    final NetConfig config;
    final EditText hostEdit;
    final EditText portEdit;
    final EditText keyEdit;
    final EditText backupPortEdit;

    NetConfigSaveClickListener(NetConfig netConfig, EditText editText, EditText editText2, EditText editText3, EditText editText4) {
        this.config = netConfig;
        this.hostEdit = editText;
        this.portEdit = editText2;
        this.keyEdit = editText3;
        this.backupPortEdit = editText4;
    }

    @Override
    public void onClick(View view) {
        String obj = this.hostEdit.getText().toString();
        String obj2 = this.portEdit.getText().toString();
        String obj3 = this.keyEdit.getText().toString();
        String obj4 = this.backupPortEdit.getText().toString();
        if (!this.config.isValid(obj, obj2, obj3, obj4)) {
            Toast.makeText(this.config, "输入非法参数", 300).show();
            return;
        }
        // Integer.valueOf throws NumberFormatException on non-numeric text, so this step relies on
        // isValid having rejected such port strings already.
        int intValue = Integer.valueOf(obj2).intValue();
        this.config.saveConfig(obj, intValue, obj3, Integer.valueOf(obj4).intValue());
    }
}
