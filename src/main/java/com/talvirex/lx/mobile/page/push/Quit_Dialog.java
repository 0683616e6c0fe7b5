/*
 * Shows a message in a full-screen activity without a title bar. The text comes from the
 * "loginAlert" extra, with a fixed notice when that extra is missing or empty. OK broadcasts the
 * "com.talvirex.lx.mobile.isFinish" action and then closes; Cancel only closes.
 */
package com.talvirex.lx.mobile.page.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;

public class Quit_Dialog extends Activity implements View.OnClickListener {

	private LinearLayout linearLayout03;
	private LinearLayout linearTitle;
	private LinearLayout BtnLayout;
	private Button BtnOK, BtnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags and requestWindowFeature must come before setContentView, because
		// requesting a feature after content is added throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_eno_dialog_quit);

		Bundle bundle1 = this.getIntent().getExtras();

		final TextView msg_title = (TextView) findViewById(R.id.msg_title);
		final TextView msg_cont = (TextView) findViewById(R.id.msg_cont);
		msg_title.setText("消息通知！");
		// The two fallback texts differ only by the trailing "！": one is used when the intent has
		// no extras at all, the other when extras lack a usable "loginAlert".
		if (bundle1 != null) {
			String msg = bundle1.getString("loginAlert");
			if (msg != null && msg.length() > 0) {
				msg_cont.setText(msg);
			} else {
				msg_cont.setText("您的连接异常中断，请重新登录");
			}
		} else {
			msg_cont.setText("您的连接异常中断，请重新登录！");
		}

		linearLayout03 = (LinearLayout) findViewById(R.id.LinearLayout03);
		BtnOK = (Button) findViewById(R.id.BtnOK);
		BtnCancel = (Button) findViewById(R.id.BtnCancel);
		linearTitle = (LinearLayout) findViewById(R.id.linearTitle);
		BtnLayout = (LinearLayout) findViewById(R.id.BtnLayout);
		BtnOK.setOnClickListener(this);
		BtnCancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnOK:
			Intent intent = new Intent();
			intent.setAction("com.talvirex.lx.mobile.isFinish");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.BtnCancel:
			finish();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the activity can only be closed with its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
