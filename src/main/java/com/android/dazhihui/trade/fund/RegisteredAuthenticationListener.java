/*
 * Validates a new authentication code that is typed twice and, when it is valid, sends a trade
 * request that carries it.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;

class RegisteredAuthenticationListener implements View.OnClickListener {

	final RegisteredAuthentication authentication;

	RegisteredAuthenticationListener(RegisteredAuthentication authentication) {
		this.authentication = authentication;
	}

	/**
	 * Checks run in order: either box empty gives message 0, differing boxes give 1, and a length
	 * outside 6 to 10 gives 2, so a 5-character code gives 2 while 10 characters passes.
	 */
	public void onClick(View v) {
		if (authentication.authCodeInput.getText().toString().length() == 0
				|| authentication.confirmCodeInput.getText().toString().length() == 0) {
			// 密码为空
			authentication.showAuthMessage(0);
		} else if (!authentication.authCodeInput.getText().toString()
				.equals(authentication.confirmCodeInput.getText().toString())) {
			// 密码不一致
			authentication.showAuthMessage(1);
		} else if (authentication.authCodeInput.getText().toString().length() < 6
				|| authentication.authCodeInput.getText().toString().length() > 10) {
			// 长度非6-10
			authentication.showAuthMessage(2);
		} else {
			// Message 3 is shown before the request is sent.
			authentication.showAuthMessage(3);
			sendModifyRequest();
		}
	}

	/**
	 * 发送设置认证口令请求
	 * */
	private void sendModifyRequest() {
		String authcode = authentication.authCodeInput.getText().toString();
		// Builds the parameters for function "13068", with field "1324" holding the code.
		TradeResponse tr = TradeHelper.createParams("13068")
				.put("1324", authcode);
		// The parameters are serialized into a single TradePacket.
		TradePacket[] packets = { new TradePacket(tr.toBytes()) };
		// The request carries the page's pageId.
		RequestPacket requestPacket = new RequestPacket(packets,
				21000, authentication.pageId);
		authentication.sendRequestWithProgress(requestPacket, 2);
	}
}
