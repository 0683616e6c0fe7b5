/*
 * Lock screen that blocks the back key and waits for a password. The confirm button hands off to
 * LockPasswordConfirmListener, and showPasswordError shows the retry prompt with
 * LockDismissDialogListener on its OK button.
 */
package com.talvirex.lx.mobile.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.talvirex.system.ENOSystem;

public class Activity_lock_app extends Activity
{
	ENOSystem  enoSystem;
	EditText passwordEdit;
	private Button confirmButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_eno_activity_lock_app);
		this.enoSystem = (ENOSystem)getApplication();
		this.passwordEdit = ((EditText)findViewById(R.id.editView));
		this.confirmButton = ((Button)findViewById(R.id.btn1));
		this.confirmButton.setOnClickListener(new LockPasswordConfirmListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the back key is swallowed while the lock screen is shown
        } else {
          return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the back press as consumed, so Activity's default handling, which
        // would finish the screen, never runs. All other keys fall through to the default
        // handling.
        return true;
	}
	
	protected void showPasswordError() {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("密码错误，请重新输入！")
		        .setPositiveButton("确定", new LockDismissDialogListener(this)).show();
	}
}
