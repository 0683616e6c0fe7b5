/*
 * Pop-up activity for a price-alert push message. onCreate parses the "rs" byte packet from the
 * intent and splits its data field on '|' into message, code and code name. It shows the trade
 * buttons when the user is logged in and the login buttons otherwise. onClick dispatches on button
 * id: edit the alert in Activity_show_dialog_group, open buy or sell through DzhHelper, go to
 * login, or close. The edit screen's reply arrives in onActivityResult, which shows a success or
 * failure dialog.
 */
package com.talvirex.lx.mobile.page.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhHelper;
import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.Activity_login_Info;
import com.talvirex.lx.mobile.page.Activity_show_dialog_group;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.ENOSystem;
import com.talvirex.system.SystemHelper;

public class DJTX_Dialog extends Activity implements android.view.View.OnClickListener {
	private TextView codeNameView;
	private TextView messageView;

	private Button okButton;
	private Button resetButton;
	private Button sellButton;
	private Button buyButton;

	private LinearLayout mainLayout;
	private LinearLayout titleLayout;
	private LinearLayout bottomLayout;
	private LinearLayout tradeButtons;
	private LinearLayout loginLayout;

	private LayoutInflater inflater;
	private ENOSystem system;

	private String codeEx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		system = (ENOSystem) getApplication();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_eno_dialog_djtx);

		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout03);
		okButton = (Button) findViewById(R.id.BtnOK);
		resetButton = (Button) findViewById(R.id.BtnReset);
		buyButton = (Button) findViewById(R.id.BtnBuy);
		sellButton = (Button) findViewById(R.id.BtnSell);
		titleLayout = (LinearLayout) findViewById(R.id.linearTitle);
		bottomLayout = (LinearLayout) findViewById(R.id.BtnLayout);
		inflater = LayoutInflater.from(this);
		codeNameView = (TextView) findViewById(R.id.msg_CodeName);
		messageView = (TextView) findViewById(R.id.msg_cont);

		sellButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// Without an "rs" array the texts keep their layout values and codeEx stays null.
		Bundle extras = getIntent().getExtras();
		byte[] packet = extras.getByteArray("rs");

		if (packet != null) {
			RecordTable[] records = RecordTable.parseAll(packet, 0);

			// data is expected as message|code|name; "m|c|n" gives message m, codeEx c and name n.
			// Fewer than three parts leaves the views and codeEx unset.
			String[] parts = records[0].getText("data").split("\\|");
			if (parts.length > 2) {
				codeNameView.setText(parts[2]);
				messageView.setText(parts[0]);
				codeEx = parts[1];
				Logger.log("   codeex ==" + codeEx);

			}
		}

		tradeButtons = (LinearLayout) findViewById(R.id.BtnLayout);
		loginLayout = (LinearLayout) findViewById(R.id.BtnLayout1);

		// Only the logged-out branch wires BtnOK1 and BtnCancel2, because their layout is visible
		// only in that case.
		if (system.isLogin()) {
			tradeButtons.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		} else {
			tradeButtons.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);

			findViewById(R.id.BtnOK1).setOnClickListener(this);
			findViewById(R.id.BtnCancel2).setOnClickListener(this);
		}

		Logger.log("  BtnBuy  cdoeex=" + codeEx + "     " + SystemHelper.convertCode(codeEx));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.BtnOK:
			finish();
			break;

		// Opens the alert editor with the code, isEdit and ACTION 5. Its answer comes back through
		// onActivityResult under request code 0.
		case R.id.BtnReset:
			Bundle bundle = new Bundle();
			bundle.putString("code", codeEx);
			intent.putExtra("bundle", bundle);
			intent.putExtra("isEdit", true);

			intent.setClass(this, Activity_show_dialog_group.class);
			intent.putExtra("ACTION", 5);
			startActivityForResult(intent, 0);

			break;

		case R.id.BtnBuy:

			// substring(2, 8) keeps six characters starting at index 2 of the converted code, so
			// that code must be at least eight characters long. Sell uses the same rule.
			DzhHelper.openBuyScreen(this, SystemHelper.convertCode(codeEx).substring(2, 8));
			finish();

			break;
		case R.id.BtnSell:
			DzhHelper.openTradeOrLogin(this, SystemHelper.convertCode(codeEx).substring(2, 8));
			finish();
			break;
		case R.id.BtnOK1:
			intent.setClass(this, Activity_login_Info.class);
			startActivity(intent);
			finish();
			break;
		case R.id.BtnCancel2:
			finish();
			break;
		}

	}

	/**
	 * requestCode and resultCode are not checked. Returned data with isOk true reports success,
	 * false or missing reports failure, and a null intent shows nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			boolean isOk = data.getBooleanExtra("isOk", false);
			showMessage(isOk ? "修改到价提醒成功！" : "修改到价提醒失败！");
		}
	}

	/**
	 * The dialog cannot be dismissed with Back; the user must press its button, which is handled
	 * by DjtxDismissListener.
	 */
	private void showMessage(String msg) {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(msg).setCancelable(false)
				.setNegativeButton("确定", new DjtxDismissListener(this)).create().show();
	}
}
