/*
 * Checks an ordinary account before the collateral transfer. setupViews shows the server's notice
 * text and wires the confirm button. onResponse handles only replies tagged 7, which submitVerify
 * sends. A successful reply becomes the list of MarginWindowInfo entries, sets verified, and
 * replaces this screen with MarColTransfer.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gate of the collateral transfer when the login reply asks for it (1831 = "1", MarginWindowInfo):
 * the user enters the fund account and trade password of the ordinary account, which are checked
 * by asking the server for that account's transferable records (12350, 1552 = 0, 1016/1030). A
 * refused check shows the server's message; an accepted one keeps the ordinary account as
 * MarginWindowInfo.infos for MarColTransfer and opens it.
 */
public class MarColVerify extends WindowsManager {
    /** True once the ordinary account is verified, or when the login reply asks for no check. */
    public static boolean verified = false;
    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Kept from the last submit, because newEntry reads these fields after the reply arrives and
     * not the edit boxes.
     */
    private String account;
    private String password;

    @Override
    public void setupViews() {
        setContentView(R.layout.mar_col_verify);
        ((CustomTitle) findViewById(R.id.custom_title)).setTitle("担保品划转");
        TextView infoView = (TextView) findViewById(R.id.verify_info);
        if (MarginWindowInfo.verifyInfo != null) {
            infoView.setText(MarginWindowInfo.verifyInfo);
        }
        accountEdit = (EditText) findViewById(R.id.accountEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        ((Button) findViewById(R.id.confirm_button)).setOnClickListener(new MarColVerifyClickListener(this));
    }

    /** Sends the ordinary account's fund account and password for checking. */
    final void submitVerify() {
        account = accountEdit.getText().toString();
        password = passwordEdit.getText().toString();
        if (account.length() == 0 || password.length() == 0) {
            showInfoDialog("　　资金帐号和交易密码都必须填写。");
            return;
        }
        // The request starts at row 0 and asks for GlobalState.defaultPageSize rows, so only that
        // many records are seen when building entries.
        TradeResponse params = TradeHelper.createParams("12350").put("1206", 0).put("1277", GlobalState.defaultPageSize)
                .put("1552", "0").put("1016", account).put("1030", password);
        TradePacket[] packets = { new TradePacket(params.toBytes()) };
        // Tag 7 is the only ack code onResponse acts on; replies with any other code are ignored.
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 7);
    }

    @Override
    public void onResponse(Response response) {
        if (response.getAckCode() != 7) {
            return;
        }
        TradePacket[] packets = response.getItems();
        // A null item array means no reply arrived. The user is told and can press confirm again.
        if (packets == null) {
            showInfoDialog("　　连接失败，请重试!");
            return;
        }
        TradeResponse resp = TradeResponse.parse(packets[0].getData());
        if (!resp.isSuccess()) {
            showInfoDialog(resp.getMessage());
            return;
        }
        // One entry per shareholder account of the ordinary account found in the records; with no
        // records the ordinary account still stands as the one entry.
        List entries = new ArrayList();
        List shareholders = new ArrayList();
        // Duplicates are dropped by remembering the shareholder values already seen. Rows A, A, B
        // give two entries, A and B, each with the type of its first row.
        for (int i = 0; i < resp.getRowCount(); i++) {
            String shareholder = resp.getString(i, "1019");
            if (shareholder == null || shareholders.contains(shareholder)) {
                continue;
            }
            shareholders.add(shareholder);
            entries.add(newEntry(shareholder, resp.getString(i, "1021")));
        }
        // The fallback entry uses the fund account itself as the label and an empty type.
        if (entries.isEmpty()) {
            entries.add(newEntry(account, ""));
        }
        // infos is set before MarColTransfer opens so that screen finds the entries. finish
        // removes this screen, so going back does not return to the check.
        MarginWindowInfo.infos = entries;
        verified = true;
        launchScreen(MarColTransfer.class);
        finish();
    }

    /**
     * Every entry gets the same code, rate and account from the last submit; only the label and
     * stockCode differ between calls.
     */
    private MarginWindowInfo.Entry newEntry(String label, String type) {
        MarginWindowInfo.Entry entry = new MarginWindowInfo.Entry();
        entry.code = account;
        entry.rate = password;
        entry.label = label;
        entry.account = account;
        entry.stockCode = type;
        return entry;
    }

    /**
     * Errors are dropped here, and this screen shows no message for them.
     */
    @Override
    public void onError(Exception e) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void releaseResources() {
    }
}
