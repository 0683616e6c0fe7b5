/*
 * Routes taps on the login check screen by view id. The account-more button toggles the
 * saved-account popup under the user field, and button2 opens the server dialog. button3 and
 * button4 open Activity_show_dialog_group with ACTION 1 or 3.
 */
package com.talvirex.lx.mobile.page;

import android.content.Intent;
import android.view.View;

class LoginCheckClickListener implements
		View.OnClickListener {

	final Activity_login_check activity;

	LoginCheckClickListener(
			Activity_login_check activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// One intent is built per click but used only by the last two cases; ids not listed are
		// ignored.
		Intent intent = new Intent();

		switch (view.getId()) {
		case R.id.accountmore_button:
			// showAccountPopup runs on every tap, before the isShowing test decides whether to
			// dismiss the popup or show it at offset 0,0 under userEdit.
			this.activity
					.showAccountPopup(this.activity.userEdit);
			if (this.activity.accountPopup.isShowing()) {
				this.activity.accountPopup.dismiss();
			} else {
				this.activity.accountPopup.showAsDropDown(
						this.activity.userEdit,
						0,
						0);
			}
			break;
		case R.id.button2:
			this.activity.showServerDialog();
			break;
		case R.id.button3:
			intent.setClass(this.activity.context,
					Activity_show_dialog_group.class);
			intent.putExtra(
					"ACTION",
					1);
			this.activity.startActivity(intent);
			break;
		case R.id.button4:
			// 标志忘记密码跳转
			intent.setClass(this.activity.context,Activity_show_dialog_group.class);
			intent.putExtra("ACTION",3);
			this.activity.startActivity(intent);
			break;
		}
	}
}
