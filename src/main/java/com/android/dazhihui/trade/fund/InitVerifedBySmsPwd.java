/*
 * Collects a phone number, sends it to the server as one trade request, and on a successful reply
 * stores it in the shared TradeSession.phoneCredentials array, then opens CashRankingScreen and
 * closes itself. setupViews must run first because it binds phoneInput and the confirm button.
 * initPopup validates the input and calls sendSmsRequest. onResponse later reads the phoneNumber
 * field that initPopup set, so the number saved is the one that was sent.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.view.CashRankingScreen;

public class InitVerifedBySmsPwd extends WindowsManager {
    /**
     * Set by initPopup just before sending and read again in onResponse when the reply arrives.
     */
    private String phoneNumber;
    private EditText phoneInput;
    private boolean pending = false;

    /**
     * Encodes a TradeResponse built from phoneNumber into a single TradePacket and sends it tagged
     * with pageId, which setupViews sets to 3000.
     */
    private void sendSmsRequest() {
        TradeResponse response = new TradeResponse("13028")
                .put("2002", phoneNumber)
                .put("1205", "13");
        TradePacket[] packets = new TradePacket[]{new TradePacket(15, response.toBytes())};
        sendRequestWithProgress(new RequestPacket(packets, 20000, pageId), 0);
    }

    public void initPopup() {
        phoneNumber = phoneInput.getText().toString();
        // An empty field is checked first so it gets its own message. The 11-character filter
        // blocks longer input, so the second branch only catches short numbers: 10 digits shows
        // the "must be 11 digits" toast.
        if(phoneNumber.length() == 0) {
            Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
        } else if(phoneNumber.length() != 11) {
            Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
        } else {
            sendSmsRequest();
        }
    }

    @Override
    public void setupViews() {
        getIntent().getExtras();
        pageId = 3000;
        setContentView(ResourceIds.LayoutIds.smsPwdInit);
        phoneInput = ((EditText)findViewById(ResourceIds.StringIds.phoneInput));
        // Caps typing at 11 characters, so initPopup never sees a longer number.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(11)};
        phoneInput.setFilters(filters);
        Button button = (Button)findViewById(ResourceIds.StringIds.confirmButton);
        button.setOnClickListener(new InitVerifedBySmsPwdClickListener(this));
    }

    /**
     * Neither options-menu callback adds or handles any items.
     */
    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] packets = response.getItems();
        // A reply with ack code -1369 or with no packets is ignored with no message. Otherwise
        // only the first packet is parsed.
        if(response.getAckCode() != -1369 && packets != null) {
            TradeResponse tradeResponse = TradeResponse.parse(packets[0].getData());
            System.out.println(tradeResponse);
            // On failure the param provider in TradeHelper is cleared and the server's message is
            // shown. The screen stays open so the user can retry.
            if(!tradeResponse.isSuccess()) {
                TradeHelper.setParamProvider((TradeResponse)null);
                Toast.makeText(this, tradeResponse.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                TradeSession session = new TradeSession(this);
                // The array is replaced when it is missing or has fewer than three slots, so
                // indices 0 to 2 are safe. A longer existing array is reused and its extra entries
                // are kept.
                if(TradeSession.phoneCredentials == null || TradeSession.phoneCredentials.length < 3) {
                    TradeSession.phoneCredentials = new String[3];
                }
                TradeSession.phoneCredentials[0] = phoneNumber;
                TradeSession.phoneCredentials[1] = "";
                TradeSession.phoneCredentials[2] = "示例公司";
                // The credentials are written while the session is open, and the session is closed
                // only after save.
                session.save(43);
                session.close();
                Toast.makeText(this, "注册成功,请查收短信验证码 。", Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                // CashRankingScreen receives screenId 20000 through the bundle.
                bundle.putInt("screenId", 20000);
                launchScreenWithBundle(CashRankingScreen.class, bundle);
                // Finishing after the launch removes this screen, so Back from the next screen
                // does not return here.
                finish();
            }
        }
    }

    @Override
    public void onError(Exception error) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * For Back the screen shows the exit dialog and consumes the key. Returning false
     * leaves the key event to other handlers.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setIcon(ResourceIds.DrawableIds.dialogIcon)
                    .setTitle(ResourceIds.ViewIds.dialogTitle)
                    .setPositiveButton(ResourceIds.ViewIds.positiveButtonText, new SmsPwdExitListener(this))
                    .setNegativeButton(ResourceIds.ViewIds.negativeButtonText, new InitVerifedBySmsPwdDialogListener(this))
                    .show();
            return true;
        }
        return false;
    }
}
