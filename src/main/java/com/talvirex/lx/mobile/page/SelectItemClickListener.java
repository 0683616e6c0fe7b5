/*
 * Handles a tap on a saved-account row. It reads the row position from the view's tag, fills the
 * login fields with that account and closes the popup.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

import com.talvirex.system.AccountInfo;

//回调:选择已保存用户
class SelectItemClickListener implements View.OnClickListener {

	final Activity_login_check.AccountListAdapter holder;

	SelectItemClickListener(
			Activity_login_check.AccountListAdapter accountListAdapter) {
		this.holder = accountListAdapter;
	}

	@Override
	public void onClick(View view) {
		AccountInfo accountInfo = null;
		// The tag must be an Integer within accountList's bounds.
		int position = ((Integer) view.getTag()).intValue();
		accountInfo = this.holder.activity.accountList.get(position);
		this.holder.activity.fillLoginFields(accountInfo);
		this.holder.activity.accountPopup.dismiss();
	}
}
