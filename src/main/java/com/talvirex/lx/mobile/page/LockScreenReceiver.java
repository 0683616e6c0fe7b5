/*
 * Broadcast receiver owned by an Activity_Base that handles two concerns. When the
 * close-system-dialogs broadcast arrives while night mode is on, it restores the saved brightness
 * and brightness mode. Then, if a user is logged in and no lock is scheduled yet, it reacts to the
 * lock action. The app's Locked action locks at once through handler message 1. Any other action,
 * when the "lockSreen" preference is on, posts pendingTask after the configured delay, and the
 * lock is then marked as scheduled.
 */
package com.talvirex.lx.mobile.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvirex.base.log.Logger;

class LockScreenReceiver extends BroadcastReceiver {

	final Activity_Base activity;

	LockScreenReceiver(Activity_Base activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("    接收到广播了！！  " + intent.getAction());
		final String action = intent.getAction();
		// Night mode is re-read on every broadcast, so a preference change applies without
		// re-registering the receiver.
		this.activity.nightMode = this.activity.preferences.getBoolean("isNightMode", false);

		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
				&& this.activity.nightMode) {

			// When nothing was saved, brightness falls back to 180 and the mode to 1, which the
			// comment below calls automatic.
			int oldBrightness = this.activity.preferences.getInt("oldBrightness",
					180);
			// 亮度模式 0手工 1自动
			int oldBrightnessMode = this.activity.preferences.getInt("oldBrightnessMode",
					1);

			this.activity.brightnessController.setBrightnessValues(
					this.activity, oldBrightnessMode, oldBrightness);
		}

		// This guard stops a second delayed task from being posted while one is pending;
		// setLockScheduled(true) at the end arms it.
		if (!this.activity.system.isLockScheduled()
				&& this.activity.system.getLoginUser() != null) {
			SharedPreferences sharedPreferences = this.activity.context
					.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
			boolean lockSreen = sharedPreferences
					.getBoolean("lockSreen", false);
			// "time" is stored in minutes: a value of 5 gives 5*1000*60 = 300000 ms. The default
			// of 0 posts the task with no delay.
			int time = sharedPreferences.getInt("time", 0) * 1000
					* 60;
			if ("com.talvirex.lx.mobile.Locked".equals(action)) {
				this.activity.handler.sendEmptyMessage(1);
			} else {
				if (lockSreen) {
					Logger.log("   mMasterResetReciever     time == "
							+ time);
					this.activity.handler.postDelayed(this.activity.pendingTask,
							time);
				} else {
					// Returning here skips setLockScheduled, so a later broadcast can still
					// schedule a lock once the preference is on.
					return;
				}
			}
			this.activity.system.setLockScheduled(true);
		}
	}
}
