/*
 * Pop-up activity for a pushed message. onCreate parses the "rs" byte packet from the intent,
 * shows its msg and data fields, and keeps serino for later. Back is swallowed, so the dialog
 * closes only through its buttons. OK sends a request built from serino through the app's
 * requester, opens the login screen when the user is not logged in, and then finishes. Cancel just
 * finishes. QueryCallback supplies the request URL and does nothing with the reply or errors.
 */
package com.talvirex.lx.mobile.page.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.Activity_login_Info;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.request.RequestTask;
import com.talvirex.system.ENOSystem;

public class Msg_Dialog extends Activity implements android.view.View.OnClickListener {
	private ENOSystem system;
	private ProgressBar progressBar;
	private Button okButton;
	private Button cancelButton;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private LinearLayout mainLayout;
	private LinearLayout titleLayout;
	private LinearLayout buttonLayout;
	private String serialNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("lxzq", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		system = (ENOSystem) getApplication();
		Logger.log(" enoSystem.isLogin()==  " + system.isLogin());

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_eno_dialog_msgs);

		progressBar = (ProgressBar) findViewById(R.id.progressBar01);

		Bundle extras = getIntent().getExtras();
		byte[] pColStr = extras.getByteArray("rs");
		TextView msgTitle = (TextView) findViewById(R.id.msg_title);
		TextView msgContent = (TextView) findViewById(R.id.msg_cont);
		if (pColStr != null) {
			RecordTable[] tables = RecordTable.parseAll(pColStr, 0);
			// serialNo stays null when no packet was delivered.
			serialNo = tables[0].getText("serino");
			System.out.println("---------------msg_dialog----------serino---------------------------" + serialNo);
			msgTitle.setText(tables[0].getText("msg"));
			msgContent.setText(tables[0].getText("data"));

		}

		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout03);
		okButton = (Button) findViewById(R.id.BtnOK);
		cancelButton = (Button) findViewById(R.id.BtnCancel);
		titleLayout = (LinearLayout) findViewById(R.id.linearTitle);
		buttonLayout = (LinearLayout) findViewById(R.id.BtnLayout);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnOK:

			// The request is handed to the requester before any login check, so it is issued
			// whether or not the user is logged in. CLEAR_TOP brings an existing login activity
			// forward and clears the activities above it.
			sendRequest();
			if (!system.isLogin()) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, Activity_login_Info.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.BtnCancel:
			finish();
			break;

		}
	}

	private void sendRequest() {
		system.getRequester().request(new QueryCallback(0), this.getParent(), progressBar, null);
	}

	/**
	 * Runs when createBundle builds the request, so it reads serialNo at that time and combines it
	 * with function 202/5.
	 */
	private String buildSerialRequest() {

		String tc_mfuncno = "202";
		String tc_sfuncno = "5";

		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=" + tc_mfuncno + "&" + "tc_sfuncno="
				+ tc_sfuncno);
		sb.append("&serino=" + serialNo);
		return sb.toString();
	}

	public class QueryCallback extends RequestTask {

		public QueryCallback(int requestCode) {
			super(requestCode);
		}

		@Override
		public Bundle createBundle() {
			Bundle bundle = new Bundle();
			bundle.putString("url", buildSerialRequest());

			return bundle;
		}

		/**
		 * The reply table is not read; by the time it arrives, onClick has already called finish
		 * on this activity.
		 */
		@Override
		public boolean handleResult(RecordTable[] table, Bundle restoreBundle) {

			return false;
		}

		@Override
		public boolean handleError(String reason) {
			return false;
		}

		@Override
		public void onDismiss() {

		}
	}
}
