/*
 * Changes the communication password on the trade server. setupViews shows the masked login
 * account as read-only and hands this screen to the confirm button's listener. It also adds a
 * WhitespaceStripWatcher to each of the three password fields. initPopup sends request 13070
 * carrying the old and new passwords behind a progress indicator. onResponse parses the first
 * returned packet, clears the fields and shows either the reply's 1208 value or its message.
 * showValidationError maps an index to a centered short toast.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.WhitespaceStripWatcher;
import com.android.dazhihui.widget.CustomTitle;

public class AuthenticationPass extends WindowsManager {
    private CustomTitle titleBar;
    private EditText accountInput;
    /**
     * The three password fields have package access rather than private, so classes in the same
     * package can read them directly.
     */
    EditText confirmPasswordInput;
    EditText newPasswordInput;
    EditText oldPasswordInput;

    @Override
    public void setupViews() {
        // pageId 3152 is later stamped on the RequestPacket built in initPopup.
        this.pageId = 3152;
        setContentView(LayoutIds.authenticationPass);
        this.titleBar = (CustomTitle) findViewById(StringIds.customTitle);
        this.titleBar.setTitle("修改通讯密码");
        this.accountInput = (EditText) findViewById(StringIds.commAccountInput);
        this.oldPasswordInput = (EditText) findViewById(StringIds.oldPasswordInput);
        this.oldPasswordInput.addTextChangedListener(new WhitespaceStripWatcher(this.oldPasswordInput));
        this.newPasswordInput = (EditText) findViewById(StringIds.newPasswordInput);
        this.newPasswordInput.addTextChangedListener(new WhitespaceStripWatcher(this.newPasswordInput));
        this.confirmPasswordInput = (EditText) findViewById(StringIds.confirmPasswordInput);
        this.confirmPasswordInput.addTextChangedListener(new WhitespaceStripWatcher(this.confirmPasswordInput));
        this.accountInput.setText(TradeHelper.maskMiddle(TradeLogin.loginAccount));
        // The account is shown masked and made unfocusable, so it cannot be edited.
        this.accountInput.setFocusable(false);
        Button confirmButton = (Button) findViewById(StringIds.commConfirmButton);
        confirmButton.setOnClickListener(new AuthPassClickListener(this));
    }

    private void clearInputs() {
        this.oldPasswordInput.setText("");
        this.newPasswordInput.setText("");
        this.confirmPasswordInput.setText("");
    }

    public void initPopup() {
        // Despite its name, this reads the new-password field. The confirmation field's text is
        // not sent.
        String tConfirmPasswordInput = this.newPasswordInput.getText().toString();
        String tOldPassword = this.oldPasswordInput.getText().toString();
        // The request carries the old password under key 1324 and the new one under key 1208. It
        // is wrapped as a single TradePacket in a RequestPacket with 21000 and this screen's
        // pageId.
        TradeResponse tResponse = TradeHelper.createParams("13070")
                .put("1324", tOldPassword)
                .put("1208", tConfirmPasswordInput);
        TradePacket[] packets = {new TradePacket(tResponse.toBytes())};
        sendRequestWithProgress(new RequestPacket(packets, 21000, this.pageId), 2);
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] items = response.getItems();
        // Replies with ack code -1369 are ignored entirely.
        if (response.getAckCode() != -1369) {
            // With no items, only ack code 2 shows the connection-failure toast; any other code
            // returns silently.
            if (items == null) {
                if (response.getAckCode() == 2) {
                    Toast toast = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                return;
            }
            // Only the first packet is parsed, so an empty items array would throw
            // ArrayIndexOutOfBoundsException here.
            TradeResponse trnResponse = TradeResponse.parse(items[0].getData());
            // A parsed reply is acted on only when the ack code is 2. Otherwise the method returns
            // and the inputs are kept.
            if (response.getAckCode() != 2) {
                return;
            }
            // The fields are cleared for every ack-2 reply, successful or not, so after a failure
            // all three must be typed again.
            clearInputs();
            if (trnResponse.isSuccess()) {
                // On success the dialog shows the reply's value under key 1208, the same key the
                // request used for the new password.
                showInfoDialog(trnResponse.getValue("1208"));
                return;
            }
            showInfoDialog(trnResponse.getMessage());
        }
    }

    /**
     * Indexes 0 to 2 report an empty old, new or confirm field. Index 3 reports a wrong old
     * password, 4 a confirm/new mismatch and 5 that old and new are equal. Any other index shows
     * the "submitting, please wait" notice.
     */
    public void showValidationError(int index) {
        if (index == 0) {
            Toast toast = Toast.makeText(this, "  没有填写“旧的认证口令”！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (index == 1) {
            Toast toast2 = Toast.makeText(this, "  没有填写“新的认证口令”！", Toast.LENGTH_SHORT);
            toast2.setGravity(Gravity.CENTER, 0, 0);
            toast2.show();
        } else if (index == 2) {
            Toast toast3 = Toast.makeText(this, "  没有填写“确认认证口令”！", Toast.LENGTH_SHORT);
            toast3.setGravity(Gravity.CENTER, 0, 0);
            toast3.show();
        } else if (index == 3) {
            Toast toast4 = Toast.makeText(this, "  “旧的认证口令”填写错误！", Toast.LENGTH_SHORT);
            toast4.setGravity(Gravity.CENTER, 0, 0);
            toast4.show();
        } else if (index == 4) {
            Toast toast5 = Toast.makeText(this, "  “确认认证口令”与“新的认证口令”填写不一致！", Toast.LENGTH_SHORT);
            toast5.setGravity(Gravity.CENTER, 0, 0);
            toast5.show();
        } else if (index == 5) {
            Toast toast6 = Toast.makeText(this, "  “旧的认证口令”与“新的认证口令”一致！", Toast.LENGTH_SHORT);
            toast6.setGravity(Gravity.CENTER, 0, 0);
            toast6.show();
        } else {
            Toast toast7 = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            toast7.setGravity(Gravity.CENTER, 0, 0);
            toast7.show();
        }
    }

    @Override
    public void handleMenuItem(int menuId) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onError(Exception exp) {
    }
}
