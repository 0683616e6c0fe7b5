/*
 * Shows and holds the user's security details: account, three passwords, identity number and
 * phone. Static fields keep the values between screens, and setupViews copies each one into its
 * EditText before attaching SecurityClickListener to the confirm button. onRestart refreshes only
 * the account field. initPopup opens AccountVerify for a result under request code 0x1000.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.widget.CustomTitle;

public class Security extends WindowsManager {
    /** 标题栏 **/
	private CustomTitle titleBar;
	
	/** 资金账号 **/
	private EditText edit_account;
	
	/** 控件 -- 交易密码 **/
	private EditText edit_trade_password;

	/** 控件 -- 资金密码 **/
	private EditText edit_fund_password;

	/** 控件 -- 通讯密码 **/
	private EditText edit_communication_password;

	/** 控件 -- 身份证号码 **/
	private EditText edit_identity;

	/** 控件 -- 手机号码 **/
	private EditText edit_phone;

	/** 控件 -- 确定按钮 **/
	private Button btn_confirm;

	/** 资金账号 **/
	public static String accountNumber;

	/** 交易密码 **/
	public static String tradePassword;

	/** 资金密码 **/
	public static String fundPassword;

	/** 通讯密码 **/
	public static String communicationPassword;

	/** 身份证号 **/
	public static String identityNumber;

	/** 手机号 **/
	public static String phoneNumber;

	public static boolean verified;

	public static int verifyStatus;

	/** 密码强度 (1677) **/
	public static int passwordLevel;

	/**
	 * 显示账号验证界面
	 */
	final void initPopup() {

		Intent intent = new Intent(this, AccountVerify.class);
		startActivityForResult(intent, 0x1000);
	}
	
	public static void resetSecurityState(WindowsManager windowsManager) {
    }

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void handleMenuItem(int action) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void onResponse(Response response) {
		
	}

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void setupViews() {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.layout_security);

		titleBar = (CustomTitle) findViewById(R.id.global_title_bar);
		titleBar.setTitle("安全信息及设置");

		edit_account = (EditText) findViewById(R.id.account);
		edit_trade_password = (EditText) findViewById(R.id.trade_password);
		edit_fund_password = (EditText) findViewById(R.id.fund_password);
		edit_communication_password = (EditText) findViewById(R.id.communication_password);
		edit_identity = (EditText) findViewById(R.id.identity);
		edit_phone = (EditText) findViewById(R.id.phone);
		btn_confirm = (Button) findViewById(R.id.confirm);

		// A static still null shows as an empty field, since TextView.setText treats null as empty
		// text.
		edit_account.setText(accountNumber);
		edit_trade_password.setText(tradePassword);
		edit_fund_password.setText(fundPassword);
		edit_communication_password.setText(communicationPassword);
		edit_identity.setText(identityNumber);
		edit_phone.setText(phoneNumber);

		// The listener gets this screen so it can reach the edit fields when confirm is pressed.
		btn_confirm.setOnClickListener(new SecurityClickListener(this));

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the account field is reloaded, so an account changed while this screen was stopped
		// appears on return; the other fields keep what they showed.
		edit_account.setText(accountNumber);
	}

}
