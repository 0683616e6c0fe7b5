/*
 * Base activity for shared state and receivers. onCreate loads the "lxzq" preferences and the
 * night-mode flag, registers a screen-event receiver and an exit receiver, and sets itself as the
 * DzhHelper callback; onDestroy cancels pending requests and unregisters both receivers. There are
 * two shutdown paths, exitApp and stopPushAndExit. Each releases the system, calls DzhHelper,
 * finishes the activity and kills the process, and the exit broadcast triggers the second one
 * after saving a record. Other helpers restore brightness on restart, check for a backgrounded or
 * locked app, read network type and traffic, and toggle NetConnStateReceiver.
 */
package com.talvirex.lx.mobile.page;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.DzhHelper.StockListCallback;
import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.push.DJTX_Dialog;
import com.talvirex.lx.mobile.page.push.Msg_Dialog;
import com.talvirex.lx.mobile.page.push.PushMsgService;
import com.talvirex.lx.mobile.page.push.Quit_Dialog;
import com.talvirex.system.ENOSystem;
import com.talvirex.utils.NetConnStateReceiver;
import com.talvirex.utils.ScreenBrightness;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

public class Activity_Base extends FragmentActivity implements
		StockListCallback {


	public Context context;
	public ENOSystem system;
	public DealWithBroadcast broadcastReceiver;
	/**
	 * Built at construction so that onCreate registers and onDestroy unregisters the same
	 * instance.
	 */
	protected BroadcastReceiver screenReceiver = new LockScreenReceiver(this);
	public ImageView backButton, homeButton, searchButton;

	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	ScreenBrightness brightnessController;

	protected SharedPreferences preferences;
	protected Editor preferencesEditor;
	boolean nightMode = false;
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		preferences = context.getSharedPreferences("lxzq", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		brightnessController = new ScreenBrightness();

		nightMode = preferences.getBoolean("isNightMode", false);

		// Requires the manifest's application class to be ENOSystem or a subclass; any other class
		// makes this cast throw ClassCastException.
		system = (ENOSystem) getApplication();
		fragmentManager = getSupportFragmentManager();

		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF); // 锁屏
		screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		screenFilter.addAction("com.talvirex.lx.mobile.Locked");
		registerReceiver(screenReceiver, screenFilter);

		DzhHelper.setCallback(this);

		broadcastReceiver = new DealWithBroadcast();
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction("com.talvirex.lx.mobile.isFinish");
		// From API 33 the exit receiver is registered as not exported, so broadcasts from other
		// apps don't reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, exitFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, exitFilter);
		}
		system.setRunning(true);

		system.setCurrentActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelAll runs first in the same try, so if it throws, neither receiver is unregistered;
		// the catch also absorbs the exception unregisterReceiver throws for a receiver that isn't
		// registered.
		try {
			system.getRequestManager().cancelAll();
			unregisterReceiver(screenReceiver);
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call after setContentView; each of the three images is optional, and a layout without one
	 * leaves that field null and unwired.
	 */
	public void bindViews() {
		searchButton = (ImageView) findViewById(R.id.imageSerach);
		homeButton = (ImageView) findViewById(R.id.imageHome);
		backButton = (ImageView) findViewById(R.id.imageBack);

		if (backButton != null) {
			backButton.setOnClickListener(new BaseFinishClickListener(Activity_Base.this));
		}
		if (searchButton != null) {
			searchButton.setOnClickListener(new SearchOpenClickListener(Activity_Base.this));
		}
		if (homeButton != null) {
			homeButton.setOnClickListener(new HomeReturnClickListener(Activity_Base.this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Expects a non-null args bundle, so show it with showDialog(id, bundle); a missing "msg"
		// key only gives a null message.
		String errorMsg = args.getString("msg");
		Logger.log("  errorMsg=  " + errorMsg);
		return new AlertDialog.Builder(context).setTitle("温馨提示")
				.setMessage(errorMsg)
				.setPositiveButton("确定", new DismissDialogListener(Activity_Base.this))
				.show();
	}

	/**
	 * Builds the dialog on the context passed in, while both button listeners still refer to this
	 * activity.
	 */
	public void showExitDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setIcon(R.drawable.icon).setMessage("是否要退出本系统！")
				.setPositiveButton("退出", new ExitConfirmListener(Activity_Base.this))
				.setNeutralButton("取消", new NoOpDialogListener(Activity_Base.this))
				.show();
	}

	/**
	 * The system is flagged not running and released before the DzhHelper calls, and killProcess
	 * comes last because nothing runs after it.
	 */
	public void exitApp() {
		system.setRunning(false);
		system.release();

		DzhHelper.killApp();
		DzhHelper.openTradeMenu();
		finish();
		Process.killProcess(Process.myPid());
	}

	/**
	 * Dispatches by action string. The filter registered in onCreate names only the isFinish
	 * action; each other branch opens a dialog activity from the push package.
	 */
	public class DealWithBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			Logger.log("DealWithBroadcast   action===" + action);

			if ("com.talvirex.lx.Djtx".equals(action)) {

				Intent intentb = new Intent();
				intentb.setClass(context, DJTX_Dialog.class);
				context.startActivity(intentb);
			} else if ("com.talvirex.lx.Xxzx".equals(action)) {

				Intent intentb = new Intent();
				intentb.setClass(context, Msg_Dialog.class);
				context.startActivity(intentb);
			} else if ("com.talvirex.lx.Login".equals(action)) {
				Logger.log("FLAG_ACTIVITY_SINGLE_TOP  sdfasdfaf");
				Intent intentb = new Intent();
				intentb.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentb.setClass(context, Quit_Dialog.class);
				context.startActivity(intentb);

			} else if ("com.talvirex.lx.mobile.isFinish".equals(action)) {
				// commit writes synchronously, so the record is stored before stopPushAndExit
				// kills the process.
				preferencesEditor.putString(system.getRecordKey(),
						system.getRecordValue());

				preferencesEditor.commit();

				stopPushAndExit();
			}
		}
	}

	@Override
	public void onStockListLoaded(Vector stocks) {

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	Handler handler = new ActivityHandler(this);

	Runnable pendingTask = new BaseActivityRunnable(this);

	@Override
	protected void onRestart() {
		super.onRestart();

		Logger.log("Activity_Base   onRestart");

		// Re-read because the flag can change while this activity is stopped. If it is on, the
		// controller applies its own settings; if not, the saved brightness and mode are restored,
		// falling back to 180 and automatic mode.
		nightMode = preferences.getBoolean("isNightMode", false);
		if (nightMode) {
			brightnessController.applyBrightnessSettings(this);
		} else {
			int oldBrightnessValue = preferences.getInt("oldBrightness",
					180);
			int oldBrightnessMode = preferences.getInt("oldBrightnessMode",
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			brightnessController.setBrightnessValues(this, oldBrightnessMode,
					oldBrightnessValue);
		}

		// pendingTask is set at construction and nothing in this class clears it, so each restart
		// removes any queued run and marks the system unlocked.
		if (pendingTask != null) {
			Logger.log("sfasfasf  remove");
			handler.removeCallbacks(pendingTask);
			system.setLocked(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Unlike exitApp, it also stops PushMsgService and calls finish before the DzhHelper calls;
	 * killProcess is again the final step.
	 */
	public void stopPushAndExit() {
		Log.e("mytag", "ganaaoaoao--------------------");
		system.release();
		Intent intent = new Intent();
		intent.setClass(context, PushMsgService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		stopService(intent);
		finish();
		DzhHelper.killApp();
		DzhHelper.openTradeMenu();
		Process.killProcess(Process.myPid());
	}

	/**
	 * The first running process whose name starts with the package prefix decides. The result is
	 * true if that process is neither foreground nor visible, or if the keyguard restricts input;
	 * IMPORTANCE_SERVICE on an unlocked screen gives true. No match gives false.
	 */
	boolean checkAppLocked() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		final KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		if (am != null) {
			List<RunningAppProcessInfo> apps = am.getRunningAppProcesses();
			for (RunningAppProcessInfo rapi : apps) {
				if (rapi.processName.startsWith("com.talvirex.lx.mobile.page")) {

					boolean isBackground = (rapi.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& rapi.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE);
					boolean isLockedState = km.inKeyguardRestrictedInputMode();

					// only the first matching process decides
					return isBackground || isLockedState;
				}
			}
		}

		return false;
	}

	/* 判断当前网络是否为移动网络 */
	public static boolean isMobileNetworkConnected(Context context) {
		// True only with an active network of type TYPE_MOBILE; Wi-Fi or no active network gives
		// false.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}

	/* 获得当前APP的Uid */
	public int getAppUid() {

		// Stays 1 if the package lookup throws NameNotFoundException.
		int localUid = 1;
		try {
			localUid = getPackageManager().getApplicationInfo(
					"com.talvirex.lx.mobile.page", PackageManager.GET_ACTIVITIES).uid;
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			nameNotFoundException.printStackTrace();
		}
		return localUid;
	}


	/* 获取当前使用的流量 */
	public static double getTrafficKb(int uid) {
		System.out.println("localUid=" + uid);
		// Sent plus received bytes over 1024.0, e.g. 3072 + 1024 bytes gives 4.0; where per-uid
		// stats are unsupported each call returns -1, giving about -0.00195.
		double localTraffic = (TrafficStats.getUidTxBytes(uid) + TrafficStats
				.getUidRxBytes(uid)) / 1024.0;
		return localTraffic;
	}

	/* 禁用网络状态广播 */
	public void disableNetConnReceiver() {
		ComponentName componentName = new ComponentName(this,
				NetConnStateReceiver.class);
		PackageManager packageManager = getPackageManager();
		System.out.println("广播名字：" + componentName);
		// The enabled state persists across launches; DONT_KILL_APP keeps the running process
		// alive during the change.
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/* 启用网络状态广播 */
	public void enableNetConnReceiver() {
		ComponentName componentName = new ComponentName(this,
				NetConnStateReceiver.class);
		PackageManager packageManager = getPackageManager();
		System.out.println("广播名字：" + componentName);
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

}
