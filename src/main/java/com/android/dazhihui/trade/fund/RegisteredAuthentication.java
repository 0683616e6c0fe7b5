/*
 * An Android screen with two code input fields and a register button, whose click handling is
 * passed to RegisteredAuthenticationListener along with this screen. Trade responses arrive in
 * onResponse, which acts only on ack code 2. On failure it shows the server message in a centred
 * toast. On success it shows the reply's "1208" value, clears the trade session, routes onward and
 * closes. The back key leads to the same clear, route and close steps.
 */
package com.android.dazhihui.trade.fund;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

public class RegisteredAuthentication extends WindowsManager {

	public static String sessionToken = null;
	EditText authCodeInput;
	EditText confirmCodeInput;
	int keyCode;
	private Button registerButton;

	@Override
	public void buildMenu(Menu menu) {

	}
	@Override
	public void handleMenuItem(int menuId) {
	}
	@Override
	public void initData() {
		
	}

	@Override
	public void onResponse(Response response) {
		// A response with no items is ignored. Otherwise only the first packet is parsed.
		TradePacket[] data = response.getItems();
		if (data == null) {
			return;
		}
		TradeResponse tradeResponse = TradeResponse.parse(data[0].getData());
		// Any ack code other than 2 falls to default and does nothing.
		switch (response.getAckCode()) {
		case 2:
			if (!tradeResponse.isSuccess()) {
				Toast toast = Toast.makeText(RegisteredAuthentication.this, tradeResponse.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(RegisteredAuthentication.this, tradeResponse.getValue("1208"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// The toast is shown before the session is cleared and the route is taken.
				// finish() then removes this screen, so going back cannot return to it.
				TradeHelper.clearSession();
				TradeHelper.routeAfterLogin(RegisteredAuthentication.this);
				finish();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void setupViews() {
		pageId = 3049;
		getIntent().getExtras();
		setContentView(ResourceIds.LayoutIds.registeredAuthentication);
		// These fields stay null until setupViews runs, so nothing should read them before then.
		this.authCodeInput = (EditText) findViewById(ResourceIds.StringIds.authCodeInput);
		this.confirmCodeInput = (EditText) findViewById(ResourceIds.StringIds.confirmCodeInput);
		this.registerButton = (Button) findViewById(ResourceIds.StringIds.registerButton);
		this.registerButton
				.setOnClickListener(new RegisteredAuthenticationListener(this));
	}

	/**
	 * Picks one of four fixed centred toasts. Positions 0, 1 and 2 each have their own text, and
	 * any other value, such as 3 or -1, gets the last one.
	 */
	public void showAuthMessage(int position) {
		if (position == 0) {
			Toast toast = Toast.makeText(RegisteredAuthentication.this,
					"\u3000\u3000\u8ba4\u8bc1\u53e3\u4ee4\u3001\u786e\u5b9a\u53e3\u4ee4\u90fd\u5fc5\u987b\u586b\u5199\u3002",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (position == 1) {
			Toast toast = Toast.makeText(RegisteredAuthentication.this,
					"\u3000\u3000\u8ba4\u8bc1\u53e3\u4ee4\u4e0e\u786e\u8ba4\u53e3\u4ee4\u4e0d\u4e00\u81f4\u3002",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (position == 2) {
			Toast toast = Toast.makeText(RegisteredAuthentication.this,
					"\u3000\u3000\u8ba4\u8bc1\u53e3\u4ee4\u957f\u5ea6\u5fc5\u987b\u57286-10\u4f4d\u4e4b\u95f4\u3002",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(RegisteredAuthentication.this,
					"\u3000\u3000\u6b63\u5728\u6ce8\u518c\uff0c\u8bf7\u7a0d\u5019\u2026\u2026",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.printDebug("keyCode=" + keyCode);
		// The field keeps only the most recent key code and is overwritten on every press.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		// Back clears the session and routes on, the same way a
		// successful response does.
		case KeyEvent.KEYCODE_BACK:
			TradeHelper.clearSession();
			TradeHelper.routeAfterLogin(this);
			finish();
			break;
		}
		// The superclass handler still runs for every key, including back after finish() has been
		// called.
		return super.onKeyDown(keyCode, event);
	}
}
