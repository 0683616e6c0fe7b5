/*
 * On a tap, shows a confirm dialog with a warning message over the owner's activity. Its positive
 * button runs ExitConfirmYesListener, and its neutral button runs CancelListener.
 */
package com.talvirex.lx.mobile.page.seting;

import android.app.AlertDialog;
import android.view.View;

import com.talvirex.lx.mobile.page.R;

class ExitConfirmClickListener implements View.OnClickListener {
	final UserCenterFragment owner;
	ExitConfirmClickListener(UserCenterFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(owner.activity)
				.setTitle("提示")
				.setIcon(R.drawable.icon)
				.setMessage(
						"程序退出您将收不到离线消息通知，离线消息通知可以包括到价提醒、推送消息和资讯公告等的声音弹框、图标标记，是否确定退出？")

				.setPositiveButton("退出", new ExitConfirmYesListener(this))// 退出按钮
				.setNeutralButton("取消", new CancelListener(this)).show();
	}
}
