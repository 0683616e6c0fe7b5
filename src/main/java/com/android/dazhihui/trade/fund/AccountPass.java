/*
 * Changes the trade password: submitPasswordChange sends the old and new passwords under tag 2 and
 * clears the inputs. onResponse handles only tag-2 replies; on success it stores the new password
 * in the login state and the shared request parameters, then shows the server's message.
 * showToastByCode gives the messages for failed input checks and for a failed connection.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.WhitespaceStripWatcher;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 修改交易密码: the old password is checked against the login password, the new one against its
 * repeat (AccountPassChangeListener). Sent as 11108 with password type 1349 = "1" (AccountPass2
 * sends "0" for the fund password). On success the session takes the new password and the result
 * 4097 tells the opener that it changed.
 */
public class AccountPass extends WindowsManager {
	/** 修改密码 */
	static final String FUNCTION_ID = "11108";
	/** 1349: 1 = 交易密码 */
	static final String PASSWORD_TYPE = "1";

	/**
	 * Screen title bar.
	 */
	private CustomTitle title;
	/**
	 * Shows the login account; it is made read-only in setupViews.
	 */
	private EditText accountView;
	EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	/**
	 * Kept from submit time, because the input fields are cleared before the reply arrives.
	 */
	private String newPassword;

	@Override
	public void setupViews() {
		// Page id sent with the request packet.
		pageId = 3086;
		setContentView(ResourceIds.LayoutIds.account_pass2);
		title = (CustomTitle) findViewById(ResourceIds.ViewIds.sss);
		title.setTitle("修改交易密码");
		accountView = (EditText) findViewById(ResourceIds.ViewIds.ap2_anyAccount);
		oldPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.ap2_oldpass);
		newPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.ap2_newpass);
		confirmPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.ap2_confirmpass);

		// Each password field gets its own WhitespaceStripWatcher.
		oldPasswordEdit.addTextChangedListener(new WhitespaceStripWatcher(oldPasswordEdit));
		newPasswordEdit.addTextChangedListener(new WhitespaceStripWatcher(newPasswordEdit));
		confirmPasswordEdit.addTextChangedListener(new WhitespaceStripWatcher(confirmPasswordEdit));

		// The account comes from TradeLogin and cannot be edited here.
		accountView.setText(TradeLogin.loginAccount);
		accountView.setFocusable(false);

		Button submitButton = (Button) findViewById(ResourceIds.ViewIds.ap2_submitBtn);
		submitButton.setOnClickListener(new AccountPassChangeListener(this));
	}

	final void submitPasswordChange() {
		// Captured before the fields are cleared below, so that onResponse can apply it.
		newPassword = newPasswordEdit.getText().toString();
		// The old password goes as 1033 and the new one as 1031.
		TradeResponse request = TradeHelper.createParams(FUNCTION_ID)
				.put("1033", oldPasswordEdit.getText().toString()).put("1349", PASSWORD_TYPE)
				.put("1031", newPassword);
		TradePacket[] packets = new TradePacket[] { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
		// The inputs are cleared right after sending, so a retry after a failure needs all three
		// entered again.
		oldPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
	}

	@Override
	public void onResponse(Response response) {
		TradePacket[] items = response.getItems();
		// Replies with any tag other than 2 are ignored, and this check comes before the null
		// check.
		if (response.getAckCode() != 2) return;
		if (items == null) {
			// Code -1 falls to the connection-failure text.
			showToastByCode(-1);
			return;
		}
		TradeResponse result = TradeResponse.parse(items[0].getData());
		if (result.isSuccess()) {
			// The session sends the trade password (1030) with every request.
			TradeLogin.loginPassword = newPassword;
			TradeHelper.putParam("1030", newPassword);
			// Result 4097 is set before the dialog is shown, whichever way the dialog is then
			// closed.
			setResult(4097);
			// The server's 1208 text is shown when present; otherwise a default success text is
			// used.
			String text = result.getString(0, "1208");
			new AlertDialog.Builder(this).setTitle("修改交易密码")
					.setMessage(text != null ? text : "交易密码修改成功")
					.setPositiveButton("确定", new AccountPassDialogListener(this))
					.setOnCancelListener(new AccountPassCancelListener(this)).show();
		} else {
			showInfoDialog(result.getMessage());
		}
	}

	/**
	 * Codes 0 to 5 are the input checks of AccountPassChangeListener; any other code tells the
	 * connection failed.
	 */
	public void showToastByCode(int code) {
		String text;
		if (code == 0) {
			text = "  没有填写“旧的密码”！";
		} else if (code == 1) {
			text = "  没有填写“新的密码”！";
		} else if (code == 2) {
			text = "  没有填写“确认密码”！";
		} else if (code == 3) {
			text = "  “旧的密码”填写错误！";
		} else if (code == 4) {
			text = "  “确认密码”与“新的密码”填写不一致！";
		} else if (code == 5) {
			text = "  “旧的密码”与“新的密码”一致！";
		} else {
			text = "　　连接失败，请重试。";
		}
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Network errors are not reported on this screen.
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
	public void handleMenuItem(int itemId) {
	}

	@Override
	public void releaseResources() {
	}
}
