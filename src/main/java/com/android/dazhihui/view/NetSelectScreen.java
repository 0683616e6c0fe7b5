/*
 * Lets the user choose a network connection type and an optional proxy host and port. setupViews
 * reads the requested type and previous choice from the intent and GlobalState, preselects a radio
 * button, shows a failure hint or a prompt, and loads a saved proxy only for choice 1. The radio,
 * checkbox and confirm listeners attached at the end act on these views.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.storage.KeyValueStore;

public class NetSelectScreen extends WindowsManager {
    private Button confirmButton;
    private RadioGroup connRadioGroup;
    private TextView hintText;
    CheckBox proxyCheck;
    EditText proxyHostEdit;
    EditText proxyPortEdit;
    /**
     * Empty host and zero port keep the proxy off unless saved values are loaded.
     */
    String proxyHost = "";
    int proxyPort = 0;
    boolean proxyEnabled;
    /**
     * Indexed by gprsType - 1, so gprsType 1 to 3 pick these entries.
     */
    private String[] connDescriptions = {"1.互联网（移动NET，联通NET，电信NET，3gNET）", "2.移动梦网（移动WAP，联通WAP）", "3.互联星空(电信WAP)"};
    /**
     * Value of the "type" extra; 0, which is also the result with no extras, makes gprsType come
     * from GlobalState.gprsChoice.
     */
    int connType;
    int gprsType;
    KeyValueStore settingsDb;
    @Override
    public void handleMenuItem(int menuItem) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void setupViews() {
        settingsDb = new KeyValueStore(this);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.connType = extras.getInt("type");
            this.gprsType = extras.getInt("gprs");
        }
        if (this.connType == 0) {
            this.gprsType = GlobalState.gprsChoice;
        }
        this.setContentView(LayoutIds.netSelectLayout);
        confirmButton = (Button) this.findViewById(StringIds.netSelectConfirm);
        connRadioGroup = (RadioGroup) this.findViewById(StringIds.netSelectRadioGroup);
        proxyCheck = (CheckBox) findViewById(StringIds.netSelectProxyCheck);
        proxyHostEdit = (EditText) findViewById(StringIds.netSelectProxyHost);
        proxyPortEdit = (EditText) findViewById(StringIds.netSelectProxyPort);
        hintText = (TextView) this.findViewById(StringIds.netSelectHint);
        this.connRadioGroup.setOnCheckedChangeListener(new NetSelectRadioListener(this));
        // Buttons are addressed by offset from netSelectFirstOption, e.g. gprsType 2 checks
        // netSelectFirstOption + 1.
        if (GlobalState.gprsChoice != 0)
            this.connRadioGroup.check(StringIds.netSelectFirstOption + this.gprsType - 1);
        else
            this.connRadioGroup.check(StringIds.netSelectFirstOption);
        // The failure text naming the connection appears only when connType is 0 and gprsType is
        // positive.
        if (this.gprsType > 0 && this.connType == 0)
            this.hintText.setText("连接失败，连接方式:" + this.connDescriptions[this.gprsType - 1]);
        else
            this.hintText.setText("请选择一种连接方式");
        // The saved proxy is read only for choice 1, under the keys WIFI_PROXY and WIFI_PORT.
        if (GlobalState.gprsChoice == 1) {
            proxyHost = settingsDb.getString("WIFI_PROXY");
            settingsDb.close();
            proxyPort = settingsDb.getInt("WIFI_PORT");
            settingsDb.close();
        }
        // The proxy counts as enabled only with a positive port and a non-empty host; the checkbox
        // and fields are then filled in.
        if (proxyPort > 0 && proxyHost != null && proxyHost.length() > 0) {
            proxyEnabled = true;
            proxyCheck.setChecked(true);
            proxyHostEdit.setText(proxyHost);
            proxyPortEdit.setText("" + proxyPort);
        }
        // Host and port fields stay hidden unless the proxy is enabled.
        if (proxyEnabled) {
            proxyHostEdit.setVisibility(View.VISIBLE);
            proxyPortEdit.setVisibility(View.VISIBLE);
        } else {
            proxyHostEdit.setVisibility(View.GONE);
            proxyPortEdit.setVisibility(View.GONE);
        }

        proxyCheck.setOnClickListener(new NetSelectToggleListener(this));
        this.confirmButton.setOnClickListener(new NetSelectConfirmListener(this));
    }
}
