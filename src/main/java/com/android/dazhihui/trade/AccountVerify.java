/*
 * Shows a screen that asks the logged-in user to type their password again before the earmarked
 * editor opens. setupViews fills the account field with TradeHelper.maskMiddle applied to
 * TradeLogin.loginAccount, and hands this screen to the confirm button's listener. initPopup
 * compares the typed password with TradeLogin.loginPassword. On a match it starts EarmarkedEitor
 * for a result under request code 4096. onActivityResult then closes this screen when that editor
 * returns result code 256 or 257.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.widget.CustomTitle;

public class AccountVerify extends WindowsManager {
	private CustomTitle titleBar;
	private EditText accountInput;

	private EditText passwordInput;

	private Button confirmButton;

	@Override
	public void setupViews() {
		setContentView(LayoutIds.accountVerify);
		titleBar = (CustomTitle) findViewById(StringIds.customTitle);
		titleBar.setTitle("账号密码验证");

		accountInput = (EditText) findViewById(StringIds.accountInput);
		passwordInput = (EditText) findViewById(StringIds.passwordInput);
		// Focus starts on the password field, because the account field is already filled from the
		// login.
		passwordInput.requestFocus();

		confirmButton = (Button) findViewById(StringIds.confirmButton);
		confirmButton.setOnClickListener(new AccountVerifyClickListener(this));
		accountInput.setText(TradeHelper.maskMiddle(TradeLogin.loginAccount));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes of the earmarked editor close this screen as well.
		if (requestCode == 4096) {
			// Any other result code, or any other request code, leaves this screen open.
			if (resultCode == 257) {
				finish();
			} else if (resultCode == 256) {
				finish();
			}
		}
	}

	final void initPopup() {
		String tPasswordInput = passwordInput.getText().toString();

		// The check is local, against the password kept from login. No request is sent, and a
		// mismatch only shows the error dialog.
		if (tPasswordInput.equals(TradeLogin.loginPassword)) {
			openEarmarkedEditor();
		} else {
			showInfoDialog("客户号或者密码错误！");
		}

	}

	private void openEarmarkedEditor() {
		Intent intent = new Intent(this, EarmarkedEitor.class);
		// The request code 4096 is the value onActivityResult matches to close this screen after
		// the editor returns.
		startActivityForResult(intent, 4096);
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
	public void onResponse(Response response) {

	}

	@Override
	public void onError(Exception error) {

	}
}
