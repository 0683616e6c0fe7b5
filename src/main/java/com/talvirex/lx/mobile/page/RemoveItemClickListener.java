/*
 * Removes a saved account from the login popup list and refreshes the adapter.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

//回调:删除已保存用户
class RemoveItemClickListener implements View.OnClickListener {

	final Activity_login_check.AccountListAdapter holder;

	RemoveItemClickListener(
			Activity_login_check.AccountListAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// The clicked view's tag must be the Integer row position set when the row was bound.
		int position = ((Integer) view.getTag()).intValue();
		this.holder.activity.accountList.remove(position);
		this.holder.activity.accountAdapter
				.notifyDataSetChanged();

		// The popup closes when the list becomes empty; otherwise it is resized to userEdit's
		// width and height -2, which is WRAP_CONTENT, to fit the remaining rows.
		if (this.holder.activity.accountList.size() == 0) {
			this.holder.activity.accountPopup.dismiss();
		} else {
			this.holder.activity.accountPopup.update(
					this.holder.activity.userEdit,
					this.holder.activity.userEdit.getWidth(),
					-2);
		}
	}
}
