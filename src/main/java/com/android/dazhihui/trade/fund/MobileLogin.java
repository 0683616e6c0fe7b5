/*
 * Phone-number login screen. setupViews prefills the phone from TradeSession.phoneCredentials and
 * wires the confirm button. submitLogin checks the inputs, stores them as session record 43 and as
 * preferences, then hands over to TradeLogin. No request is sent here, so onResponse and the other
 * hooks are empty.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * Login with a registered phone and its password: both are kept as the phone data (record 43 and
 * the phone_* preferences TradeLogin reads) and the trade login opens, which then proves them in
 * the handshake.
 */
public class MobileLogin extends WindowsManager {
    EditText phoneInput;
    EditText passwordInput;

    @Override
    public void setupViews() {
        this.pageId = 3005;
        setContentView(R.layout.mobile_login);
        ((CustomTitle) findViewById(R.id.custom_title)).setTitle("手机号登录");
        this.phoneInput = (EditText) findViewById(R.id.phone_input);
        this.passwordInput = (EditText) findViewById(R.id.password_input);
        // The array can be missing, or hold a null phone, before any login; both checks avoid a
        // crash.
        if (TradeSession.phoneCredentials != null && TradeSession.phoneCredentials[0] != null) {
            this.phoneInput.setText(TradeSession.phoneCredentials[0]);
        }
        ((Button) findViewById(R.id.confirm_button)).setOnClickListener(new LoginHideKeyboardClickListener(this));
    }

    final void submitLogin() {
        String phone = this.phoneInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        // Only the length is checked, so any 11 characters pass, while a 10-digit number is
        // refused.
        if (phone.length() != 11) {
            Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() == 0) {
            Toast.makeText(this, "　　密码必须填写。", Toast.LENGTH_SHORT).show();
            return;
        }
        TradeSession session = new TradeSession(this);
        // Replaces the credentials with a {phone, password, broker name} triple before save(43)
        // runs on the session.
        TradeSession.phoneCredentials = new String[]{phone, password, TradeSession.brokerName};
        session.save(43);
        session.close();
        // The same three values are stored again as preferences, under the names TradeLogin reads.
        DzhHelper.savePreference(this, "phone_number", phone);
        DzhHelper.savePreference(this, "phone_passwd", password);
        DzhHelper.savePreference(this, "phone_qsname", TradeSession.brokerName);
        // finish drops this screen, so going back from TradeLogin does not return here.
        launchScreen(TradeLogin.class);
        finish();
    }

    @Override
    public void onResponse(Response response) {
    }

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
