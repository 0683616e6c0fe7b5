/*
 * Registers a phone in two steps. sendSmsRequest sends tag 0 and submitVerify sends tag 1, and
 * both run checkPhone first. onResponse tells the steps apart by ack code. A failed reply shows
 * the server message as a toast, tag 0 success tells the user to wait for the SMS, and tag 1
 * success stores the credentials as MobileLogin does and opens TradeLogin.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * Phone registration by SMS: 13028 {2002 phone, 1205=13} asks for the code, 13096 {2002 phone,
 * 1324 code} returns 2007, the validate password XORed with the phone digits (as in TradeLogin);
 * the phone data is kept and the trade login opens. Both are plain packets (type 15).
 */
public class MobileVerifed extends WindowsManager {
    private EditText phoneInput;
    private EditText codeInput;

    @Override
    public void setupViews() {
        this.pageId = 3006;
        setContentView(R.layout.mobile_verifed);
        ((CustomTitle) findViewById(R.id.custom_title)).setTitle("手机验证");
        this.phoneInput = (EditText) findViewById(R.id.phone_input);
        this.codeInput = (EditText) findViewById(R.id.code_input);
        ((Button) findViewById(R.id.send_button)).setOnClickListener(new MobileVerifedClickListener(this));
        ((Button) findViewById(R.id.confirm_button)).setOnClickListener(new MobileVerifiedClickListener(this));
    }

    private boolean checkPhone() {
        // Only the length is tested. Both senders call this, so a number of the wrong length never
        // reaches the server.
        if (this.phoneInput.getText().toString().length() != 11) {
            Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    final void sendSmsRequest() {
        if (checkPhone()) {
            TradeResponse request = new TradeResponse("13028").put("2002", this.phoneInput.getText().toString()).put("1205", "13");
            // Sent with 20000 rather than the 21000 used by the trade screens; tag 0 lets
            // onResponse recognise the SMS step.
            sendRequestWithProgress(new RequestPacket(new TradePacket[]{new TradePacket(15, request.toBytes())}, 20000, this.pageId), 0);
        }
    }

    final void submitVerify() {
        if (checkPhone()) {
            // The SMS code has no fixed length here; any non-empty text is sent.
            if (this.codeInput.getText().toString().length() == 0) {
                Toast.makeText(this, "　　验证码必须填写。", Toast.LENGTH_SHORT).show();
                return;
            }
            TradeResponse request = new TradeResponse("13096").put("2002", this.phoneInput.getText().toString()).put("1324", this.codeInput.getText().toString());
            sendRequestWithProgress(new RequestPacket(new TradePacket[]{new TradePacket(15, request.toBytes())}, 20000, this.pageId), 1);
        }
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] packets = response.getItems();
        // Replies with ack code -1369 and replies without items are dropped without any message.
        if (response.getAckCode() == -1369 || packets == null) {
            return;
        }
        // Only the first packet is parsed, for both steps.
        TradeResponse result = TradeResponse.parse(packets[0].getData());
        if (!result.isSuccess()) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (response.getAckCode() == 0) {
            Toast.makeText(this, "请查收短信验证码", Toast.LENGTH_SHORT).show();
        } else if (response.getAckCode() == 1) {
            String phone = this.phoneInput.getText().toString();
            // The value stored as the password is the decoded 2007 field, not the SMS code the
            // user typed.
            String password = TradeLogin.xorHexWithKey(result.getValue("2007"), phone);
            TradeSession session = new TradeSession(this);
            // From here the steps match MobileLogin.submitLogin: record 43, the three preferences,
            // then TradeLogin.
            TradeSession.phoneCredentials = new String[]{phone, password, TradeSession.brokerName};
            session.save(43);
            session.close();
            DzhHelper.savePreference(this, "phone_number", phone);
            DzhHelper.savePreference(this, "phone_passwd", password);
            DzhHelper.savePreference(this, "phone_qsname", TradeSession.brokerName);
            launchScreen(TradeLogin.class);
            finish();
        }
    }

    /**
     * Errors are swallowed, and this screen shows nothing for them.
     */
    @Override
    public void onError(Exception e) {
    }

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }
}
