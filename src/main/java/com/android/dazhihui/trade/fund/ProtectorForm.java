/*
 * Serves two uses chosen by the "lock" extra read in setupViews. Settings use shows the timeout
 * spinner and, on confirm, applies the chosen index to TradeManager and stores it. Lock use hides
 * the spinner, checks the typed password against TradeLogin.loginPassword, and holds the screen
 * open until it matches, since back is swallowed. The spinner listener and ConfirmListener share
 * selectedIndex.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeStatus;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * 超时保护. Opened from the menus it sets the idle time after which the trade password is asked
 * again (kept in KeyValueStore "TRADE_PROTECT"). Opened by ProtectorServe with the extra "lock" it
 * asks for the trade password: the right one unlocks, a wrong one is refused; back does not leave.
 */
public class ProtectorForm extends WindowsManager {
    /**
     * Spinner position, started from TradeManager's current index; the item listener is given this
     * screen so it can update the value.
     */
    int selectedIndex;
    private boolean lock;
    private EditText passwordInput;
    private TextView messageText;

    @Override
    public void setupViews() {
        this.pageId = 3120;
        this.lock = getIntent().getBooleanExtra("lock", false);
        setContentView(R.layout.protector_form);
        ((CustomTitle) findViewById(R.id.custom_title)).setTitle("超时保护");
        Spinner spinner = (Spinner) findViewById(R.id.timeout_spinner);
        this.passwordInput = (EditText) findViewById(R.id.password_input);
        this.messageText = (TextView) findViewById(R.id.msg_title);
        // The index must be valid for TIMEOUT_NAMES, which is both the spinner content and the
        // source of this position.
        this.selectedIndex = TradeManager.getInstance().getTimeoutIndex();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, TradeManager.TIMEOUT_NAMES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(this.selectedIndex);
        spinner.setOnItemSelectedListener(new ProtectorFormItemSelectedListener(this));
        // Each mode hides the control it does not use and sets its own prompt.
        if (this.lock) {
            spinner.setVisibility(View.GONE);
            this.messageText.setText("长时间未操作，请输入交易密码");
        } else {
            this.passwordInput.setVisibility(View.GONE);
            this.messageText.setText("无操作多长时间后需重新输入交易密码");
        }
        ((Button) findViewById(R.id.confirm_button)).setOnClickListener(new ConfirmListener());
    }

    class ConfirmListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!lock) {
                // The index goes both to TradeManager, for the running session, and to the store
                // as a string, for later starts; the store is closed before the screen finishes.
                TradeManager.getInstance().setTimeoutIndex(selectedIndex);
                KeyValueStore store = new KeyValueStore(ProtectorForm.this);
                store.putString("TRADE_PROTECT", String.valueOf(selectedIndex));
                store.close();
                finish();
            } else if (passwordInput.getText().toString().equals(TradeLogin.loginPassword)) {
                TradeStatus.loginState = 0;
                TradeManager.getInstance().register(ProtectorForm.this);
                finish();
            } else {
                // A wrong password clears the field and leaves the screen locked.
                passwordInput.setText("");
                showInfoDialog("交易密码错误，请重新输入");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only in lock mode, so the check cannot be left that way.
        if (this.lock && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
