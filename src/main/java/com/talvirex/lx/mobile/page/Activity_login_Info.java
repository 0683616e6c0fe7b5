/*
 * Startup and login screen. onCreate stops the push service, records this app's traffic figure,
 * and shows a one-time notice when the installed version code is newer than the one stored in the
 * lxzq preferences. When the network is up, onStart selects the server address, starts a DzhHelper
 * session and sends the code 0 startup request; otherwise it offers the network settings.
 * LoginCallback serves both requests: code 0 stores session and update data and reports through
 * handler3, while code 1 stores the account fields, opens the start page, starts or stops
 * PushMsgService and closes this screen.
 */
package com.talvirex.lx.mobile.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.widget.LXBottomFrame;
import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.push.PushMsgService;
import com.talvirex.lx.request.RequestTask;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

public class Activity_login_Info extends Activity_login_check {
	
	SharedPreferences prefs2;
	
	/**
	 * Server address index read from preferences, default 0. It is passed to system.selectAddress
	 * on every onStart.
	 */
	private int addressIndex2;
	private int versionCode = 0;
	/**
	 * Set when the installed version is newer than the stored one. While it is true, onStart skips
	 * both the startup request and the network error dialog.
	 */
	private boolean updateRequired = false;
	private ProgressBar progressBar2;
	
	Handler handler3 = new LoginMessageHandler(this);
	/**
	 * Counts the retries made by handleError. It is never reset, so this activity retries at most
	 * 5 times in its lifetime.
	 */
	private int retryCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_eno_activity_login_info);
		this.progressBar2 = ((ProgressBar) findViewById(R.id.progressBar01));
		System.out.println("activity_login_info="+getTrafficKb(getAppUid()));
		this.prefs2 = getSharedPreferences("lxzq",
				Context.MODE_PRIVATE);
		addressIndex2 = this.prefs2.getInt("addressIndex", 0);
		if (this.nightMode)
			this.brightnessController.applyBrightnessSettings(this);
		Intent intent2 = new Intent();
		intent2.setClass(this.context, PushMsgService.class);
		stopService(intent2);
		// Logger.log calls stopService a second time, so the logged boolean is the result of that
		// second call, not the first.
		Logger.log("   onCreate   -------- " + stopService(intent2));
		enableNetConnReceiver();
		boolean mobile3g = isMobileNetworkConnected(getApplicationContext());
		System.out.println("is3G="+mobile3g+"getuid="+getAppUid());
		System.out.println("getUidAllBytes(getuid())="+getTrafficKb(getAppUid()));
		// Stores the getTrafficKb value for this app's uid, narrowed to int, under a key ending in
		// SystemHelper.getKeySuffix(); commit writes it out at once.
		prefsEditor.putInt("mobileNetwork"+ SystemHelper.getKeySuffix(), (int) getTrafficKb(getAppUid()));
		this.prefsEditor.commit();

		versionCode = this.prefs2.getInt("versionCode", 0);
		int localversion = getVersionCode(this.context);
		// Example: on a first run the stored value is 0 and the installed one is 12. Since 12 > 0,
		// updateRequired is set, 12 is stored and the notice is shown. On the next launch 12 > 12
		// is false, so nothing is shown.
		if ( localversion > versionCode) 
		{   
			updateRequired = true;
			prefsEditor.putInt("versionCode",localversion);
			prefsEditor.commit();
			showUpdateInfoDialog();
		}
	}
	
	/**
	 * Returns the installed versionCode, or 0 if the package lookup fails. A result of 0 cannot
	 * exceed the default stored value of 0.
	 */
	public static int getVersionCode(Context context) {
	    int versionCode = 0;
	      try {
	        versionCode = context.getPackageManager().
	          getPackageInfo(context.getPackageName(), 0).versionCode;
	      } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	      }
	    return versionCode;
	  }

	private void showUpdateInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("温馨提示");
		builder.setMessage(R.string.update_information);
		builder.setPositiveButton("确定", new LoginDialogClickListener(this));
		builder.create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the activity starts, not only the first time. Returning to this
		// screen therefore repeats the address selection, the session start and the startup
		// request.
		if (SystemHelper.isNetworkAvailable(this.context)) {
			this.system.selectAddress(this.addressIndex2, this.context);
			requestOptionalStocks();
			if (!updateRequired)
				isAppLockedInBackground();
		} else {
			if (!updateRequired)
				showNetworkErrorDialog();	
		}
		// The bottom-bar listener is set statically on LXBottomFrame each time this screen starts.
		LXBottomFrame.setBottomClickListener(new LoginInfoBottomListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.system.setInBackground(false);
	}
	
	private void requestOptionalStocks() {
		DzhHelper.startSession(this, new LoginInitListener(this));
	}
	
	final void showNetworkErrorDialog() {
		new AlertDialog.Builder(this.context)
				.setTitle("温馨提示")
				.setMessage("当前网络不可用，请检查网络设置!")
				.setNeutralButton("确定", new WirelessSettingsListener(this))
				.setNegativeButton("取消", new CancelFinishListener(this))
				.create().show();
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and then kills the whole app process, which ends every
		// activity and service running in it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class LoginCallback extends RequestTask {
		private String url;

		public LoginCallback(int code) {
			super(code);
		}
		
		public LoginCallback(int code, String url) {
			super(code);
			this.url = url;
		}

		@Override
		public Bundle createBundle() {
			Bundle bundle = new Bundle();
			// Code 0 builds the startup body, and code 1 uses the url given to the two-argument
			// constructor. Any other code yields a bundle with no "url" entry.
			switch (getCode()) {
			case 0:
				String version = requestLogin();
				bundle.putString("url", version);
				break;
			case 1:
				bundle.putString("url", url);
				break;
			}
			return bundle;
		}

		@Override
		public boolean handleResult(RecordTable[] paramArrayOfRecordTable,Bundle bundle) {
			// The pooled message is sent only on the no-update and failure paths; when the update
			// dialog is shown, it is never used.
			Message msg = Message.obtain();
			switch (getCode()) {
			case 0:
				if (paramArrayOfRecordTable != null) {
					Logger.dump(paramArrayOfRecordTable[0], "", true);
					if (!paramArrayOfRecordTable[0].isError()) {
						String softUrl = paramArrayOfRecordTable[0]
								.getText("softurl");
						system.setSoftUrl(softUrl);
						String updateInfo = paramArrayOfRecordTable[0]
								.getText("updateinfo");
						system.setUpdateInfo(updateInfo);
						String loginSession = paramArrayOfRecordTable[0]
								.getText("session");
						system.setSession(loginSession);
						String isUpdate = paramArrayOfRecordTable[0]
								.getText("update");
						// A missing or empty update flag counts as "0". Any other value, such as
						// "2", turns needUpdate on.
						if ((isUpdate == null) || ("".equals(isUpdate))) {
							isUpdate = "0";
						}
						if ("0".equals(isUpdate)) {
							system.setNeedUpdate(false);
						} else {
							system.setNeedUpdate(true);
						}
						String forcedUpdate = paramArrayOfRecordTable[0]
								.getText("forceupd");
						// forceupd is normalized to "0" or "1". A missing, empty or "0" value
						// means the update is optional; anything else forces it, which drops the
						// cancel button from the dialog.
						if ((forcedUpdate == null)
								|| ("".equals(forcedUpdate))) {
							forcedUpdate = "0";
						}
						if ("0".equals(forcedUpdate)) {
							forcedUpdate = "0";
						} else {
							forcedUpdate = "1";
						}
						// When no update is needed, handler3 receives what 0 with obj false. A
						// failed or missing reply instead sends what 2 with obj true.
						if (!system.isNeedUpdate()) {
							msg.obj = Boolean.valueOf(false);
							msg.what = 0;
							handler3.sendMessage(msg);
							return false;
						} else {
							createUpdateDialog(("1".equals(forcedUpdate)))
									.show();
							return false;
						}
					} else {
						msg.obj = Boolean.valueOf(true);
						msg.what = 2;
						handler3.sendMessage(msg);
					}

				} else {
					msg.obj = Boolean.valueOf(true);
					msg.what = 2;
					handler3.sendMessage(msg);
				}
				break;
			case 1:
				if (!paramArrayOfRecordTable[0].isError()) {
					// custid feeds both the customer id and the account id.
					system.setCustId(paramArrayOfRecordTable[0].getText("custid"));
					system.setAccountId(paramArrayOfRecordTable[0].getText("custid"));
					
					system.setRoleId(paramArrayOfRecordTable[0].getText("role_id"));
					system.setCustLevel(paramArrayOfRecordTable[0].getText("khjb"));
					system.setUserId(paramArrayOfRecordTable[0].getText("user_id"));
					system.setMobile(paramArrayOfRecordTable[0].getText("usr_mobile"));
					DzhHelper.initFreeStock(context,paramArrayOfRecordTable[0].getText("usr_mobile"));
					system.setYbb(paramArrayOfRecordTable[0].getText("ybb"));
					system.setPassword(paramArrayOfRecordTable[0].getText("password"));
					
					system.setLoginInfo(paramArrayOfRecordTable[0]);
					openStartPage();
					Intent intent = new Intent();
					intent.setClass(context, PushMsgService.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					// openTs defaults to true, so the push service is started unless that
					// preference was set to false.
					boolean openTs = prefs2.getBoolean("openTs",true);
					if (openTs) {
						startService(intent);
					} else {
						stopService(intent);
					}
					// Closes this screen after opening the start page, so it does not stay behind
					// the start page.
					finish();
				} else {
					// A rejected login shows the first string of the reply in a dialog that cannot
					// be dismissed with back.
					createMessageDialog(
							paramArrayOfRecordTable[0].getFirstString()).show();	
				}
				break;
			}
			return false;
		}


		@Override
		public boolean handleError(String paramString) {
			Logger.log(" *****   " + paramString);
			boolean result = true;
			Message msg = Message.obtain();
			// Only the exact network-failure text triggers a retry. The retry always resends the
			// code 0 startup request, even when the failing request was a code 1 login. Example:
			// on the sixth such failure retryCount is already 5, so it falls through to what 2.
			if ((retryCount < 5)&&("网络请求失败，请稍后重试！".equals(paramString))) {
		        isAppLockedInBackground();
		        retryCount++;
		    } else {
				msg.obj = Boolean.valueOf(true);
				msg.what = 2;
				handler3.sendMessage(msg);
				result = false;
		    }
		    // Returns true after scheduling a retry and false after reporting the failure to
		    // handler3.
		    return result;
		}

		@Override
		public void onDismiss() {
		}

	}

	private String requestLogin() {

		// The startup body is the fixed prefix followed directly by system.getClientParams(); the
		// StringBuffer wrapping leaves it unchanged.
		String version = "TC_MFUNCNO=100&TC_SFUNCNO=1"
				+ system.getClientParams();
		return new StringBuffer().append(version)
				.toString();
	}

	@Override
	public void isAppLockedInBackground() {
		// getParent() is null unless this activity runs inside a parent activity. The reply goes
		// to case 0 of handleResult.
		system.getRequestManager().sendWithProgress(new LoginCallback(0), getParent(),progressBar2, null);
	}
	
	/**
	 * Sends the code 1 login with a body from buildLoginUrl; the reply goes to case 1 of
	 * handleResult.
	 */
	final void login(String username, String password){
		system.getRequestManager().sendWithProgress(new LoginCallback(1, buildLoginUrl(username, password)), getParent(), progressBar2, null);
	}
	
	private Dialog createUpdateDialog(boolean isForceUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("温馨提示");
		builder.setMessage("您的版本过低，点击确定更新，下载时您的程序将关闭！");
		builder.setPositiveButton("确定", new UpdateDownloadListener(this));
		// A forced update offers only the confirm button, so the user cannot decline it.
		if (!isForceUpdate) {
			builder.setNegativeButton("取消", new CancelSendMessageListener(this));
		}
		return builder.create();
	}

	private Dialog createMessageDialog(String errorInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("温馨提示");
		builder.setMessage(errorInfo);
		// The dialog cannot be cancelled, so the only way out is the OK button with its
		// ClearAccountListener.
		builder.setCancelable(false);
		builder.setNegativeButton("确定", new ClearAccountListener(this));
		final AlertDialog dialog = builder.create();
		return dialog;
	}
}
