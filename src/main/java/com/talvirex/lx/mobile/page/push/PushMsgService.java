/*
 * Background service that keeps a long-lived push connection and turns incoming pushes into
 * dialogs or status-bar notifications. onStart registers NetworkChangeReceiver, which calls
 * connect() whenever a network becomes available. connect() reaches the server either directly or
 * through AddressSelector and TsAddrCallback, after which ConnectionCallback starts a PushManager
 * and sends the client info. Pushed records arrive in PushRecordCallback, which opens Quit_Dialog
 * directly, posts a message to PushHandler, or calls showNotification, depending on whether the
 * app is hidden and the user is logged in. Static fields such as longConnection and launchIntent
 * are shared with those helper classes.
 */
package com.talvirex.lx.mobile.page.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.talvirex.base.net.NetConnection;
import com.talvirex.base.push.connection.ConnectionListener;
import com.talvirex.base.push.connection.LongConnection;
import com.talvirex.base.log.Logger;
import com.talvirex.lx.request.PushManager;
import com.talvirex.lx.request.ResultCallback;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.ByteUtil;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.AddressSelector;
import com.talvirex.system.ENOSystem;
import com.talvirex.system.SystemHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;


public class PushMsgService extends Service {

	private boolean serviceActive = true;
	private static List pendingMessages = new ArrayList();
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean openTs;
	/**
	 * Together with activeNetwork, rewritten by NetworkChangeReceiver on every connectivity
	 * change.
	 */
	ConnectivityManager connectivityManager;
	NetworkInfo activeNetwork;

	private ENOSystem enoSystem;

	private static android.app.Notification notification;
	private static NotificationManager notificationManager;
	private static PendingIntent pendingIntent;
	/**
	 * Intent for the next dialog to open; reassigned by PushHandler, handleResult and
	 * showNotification, and captured by PlaybackCompletionListener when playback begins.
	 */
	static Intent launchIntent;

	private IBinder binder = new LocalBinder();
	private String lastContentType = "";
	/**
	 * A no-argument Handler binds to the looper of the thread constructing the service, so
	 * messages sent from handleResult are handled on that thread.
	 */
	private Handler messageHandler = new PushHandler(this);
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	/**
	 * One connection shared across the process; created by the first connect() and reused, stopped
	 * and restarted afterwards.
	 */
	static LongConnection longConnection;
	public static PushManager pushManager;

	/**
	 * Candidate hosts for AddressSelector; TsAddrCallback indexes into this array with the index
	 * it reports.
	 */
	public static String[] serverAddrs = { "203.0.113.10", "203.0.113.11" };

	public class LocalBinder extends Binder {}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		setForeground(true);
		enoSystem = (ENOSystem) getApplication();
		System.out.println("服务重新运行！");
		prefs = getSharedPreferences("lxzq", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	@Override
	public void onDestroy() {
		System.out.println("服务关闭了！");
		if (longConnection != null) {
			longConnection.close();
			longConnection.stop();
			longConnection.reset();
			for (NetConnection tc : longConnection.getConnections()) {
				if (tc != null) {
					tc.close();
				}
			}
		}
		super.onDestroy();
		try {
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Checks the first running process whose name starts with the app's package prefix: hidden if
	 * it is neither foreground nor visible, or if the keyguard restricts input. Returns false when
	 * no such process is listed.
	 */
	private boolean isAppHidden() {
		boolean isHidden = false;
		android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
			for (android.app.ActivityManager.RunningAppProcessInfo running : apps) {
				if (running.processName.startsWith("com.talvirex.lx.mobile.page")) {
					boolean app_bg = (running.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && running.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
					boolean lock_screen = km.inKeyguardRestrictedInputMode();
					if (app_bg || lock_screen) {
						isHidden = true;
					} else {
						isHidden = false;
					}
					break;
				}
			}
		}
		return isHidden;
	}

	@SuppressWarnings({ "deprecation" })
	final void connect() {
		if (enoSystem == null) {
			enoSystem = (ENOSystem) getApplication();
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (longConnection == null) {
			longConnection = new LongConnection();
			longConnection.setListener(new ConnectionCallback());
		} else {
			longConnection.stop();
		}

		System.out.println("   谁最快！！！ === tsAddr[");

		String tsAddr = enoSystem.getTsAddr();
		if (!ENOSystem.addressOptions[2].equals(tsAddr)) {
			longConnection.setAddress(tsAddr, 4516);
			longConnection.start();
		} else {
			// let AddressSelector pick one of serverAddrs
			AddressSelector host = new AddressSelector(serverAddrs,
					4516, new TsAddrCallback(this),
					enoSystem);
			host.select(enoSystem);
		}

	}

	/**
	 * Sends two requests, each ending in "&" plus the user info. For user info "a=1" and name "x"
	 * this sends "tc_mfuncno=202&tc_sfuncno=1&a=1" with first argument 1, then
	 * "tc_mfuncno=100&tc_sfuncno=8&name=x&a=1" with first argument 2.
	 */
	public void sendClientInfo() {
		String userinfo = "&" + enoSystem.getUserInfo();
		StringBuffer clientinfo = new StringBuffer();
		clientinfo.append("tc_mfuncno=202&tc_sfuncno=1").append(userinfo);
		pushManager.send(1, clientinfo.toString());
		clientinfo = new StringBuffer();
		clientinfo.append("tc_mfuncno=100&tc_sfuncno=8&name=" + enoSystem.getUserName()).append(userinfo);
		pushManager.send(2, clientinfo.toString());
	}

	/**
	 * Each successful connection gets a fresh PushManager over that NetConnection, which is
	 * started and then sent the client info; a failed connection returns true and does nothing
	 * else.
	 */
	class ConnectionCallback implements ConnectionListener {
		@Override
		public boolean onConnected(NetConnection tc) {
			pushManager = new PushManager(new PushRecordCallback(), tc, enoSystem);
			pushManager.start();
			sendClientInfo();
			return true;
		}

		@Override
		public boolean onConnectFailed(int err_no, NetConnection tc) {
			return true;
		}
	}

	class PushRecordCallback implements ResultCallback {
		@Override
		public boolean handleResult(RecordTable[] rs, Bundle extra) {

			// Re-read on each push, so a change to the "openTs" preference applies without
			// restarting; it defaults to true.
			openTs = prefs.getBoolean("openTs", true);

			if (enoSystem.isPushBlocked()) {
				Logger.log("锁屏状态下或者登录状态下，不弹出任何消息！！");
				return true;
			}

			if (rs != null && rs.length > 0) {
				// A non-empty "loginalert" field takes precedence over all other routing: its text
				// goes straight to Quit_Dialog, with no ringtone or notification.
				byte[] alertBytes = rs[0].getBytes("loginalert");
				if (alertBytes != null && alertBytes.length > 0) {
					try {
						// The decoded text stops one byte before the position
						// findNullTerminatedLength returns; if it returns 6, bytes 0 to 4 are
						// decoded.
						int length = ByteUtil.findNullTerminatedLength(alertBytes, 0) - 1;
						String str1 = new String(alertBytes, 0, length, "UTF-8");
						Log.d("aaaaaa", "str1=" + str1);
						launchIntent = new Intent();
						Bundle launchbundle = new Bundle();
						launchbundle.putString("loginAlert", str1);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						launchIntent.setClass(PushMsgService.this,
								Quit_Dialog.class);
						launchIntent.putExtras(launchbundle);
						startActivity(launchIntent);

						return true;
					} catch (UnsupportedEncodingException e) {
						// If decoding fails, processing falls through to the normal routing below.
						e.printStackTrace();
					}
				}
			}

			int packageID = extra.getInt("packageID");
			try {
				// status bar notification unless the app is in front of a logged-in user
				boolean isAlert = isAppHidden() || !enoSystem.isLoggedIn();
				// The records travel to PushHandler as message.obj and, serialized, under "rs" in
				// the data bundle; that bundle also becomes the dialog or notification extras.
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				message.obj = rs;
				bundle.putByteArray("rs", rs[0].serialize());
				message.setData(bundle);
				System.out.println("__________" + rs[0].getMessage() + "    ----->" + enoSystem.isLoggedIn());

				SystemHelper.processRecords(rs, "", true);
				// A "quitinfo" record reaches the user only when logged in: as Quit_Dialog through
				// what=2 if the app is in front, otherwise as a notification.
				if ("quitinfo".equals(rs[0].getMessage())) {
					System.out.println("-----tcrs[0].getRecordInfo()" + rs[0].getMessage());
					Log.d("aaaaa", "tcrs[0].ExportData()=" + rs[0].serialize());
					Log.d("aaaaa", "tcrs[0].getRecordInfo()=" + rs[0].getMessage());
					System.out.println("_______2___" + rs[0].getMessage() + "    " + isAlert + "    " + isAppHidden() + "   " + enoSystem.isLoggedIn());
					if (!isAlert) {
						if (enoSystem.isLoggedIn()) {
							message.what = 2;
							messageHandler.sendMessage(message);
						}
					} else {
						if (enoSystem.isLoggedIn()) {
							showNotification("消息通知！", "您的账号在其它地方登陆！", "", "登陆退出", bundle);
						}
					}
				} else if (packageID == 0) {
					// Other records are handled only when packageID is 0, and any other packageID
					// is dropped. Content type "999" goes to DJTX_Dialog (what=0) or a "到价提醒"
					// notification, anything else to Msg_Dialog (what=1) or a "消息中心" notification.
					// In-app dialogs also need openTs; notifications do not.
					lastContentType = rs[0].getText("contenttype");
					if (lastContentType.equals("999")) {
						if (!isAlert) {
							if (openTs) {
								message.what = 0;
								messageHandler.sendMessage(message);
							}
						} else {
							showNotification(rs[0].getText("typename"),
									rs[0].getText("msg"),
									rs[0].getText("data"), "到价提醒", bundle);
						}
					} else {
						if (!isAlert) {
							if (openTs) {
								message.what = 1;
								messageHandler.sendMessage(message);
							}
						} else {
							showNotification(rs[0].getText("typename"),
									rs[0].getText("msg"),
									rs[0].getText("data"), "消息中心", bundle);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public void showNotification(String contentTitle, String contentText, String contentData, String type, Bundle bundle) {

		long when = System.currentTimeMillis();
		notification = new android.app.Notification(R.drawable.icon, "示例金融推送消息", when);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
		Context contexts = getApplicationContext();
		CharSequence contentTitles = contentTitle;
		CharSequence contentTexts = contentText;
		if ("到价提醒".equals(type)) {
			launchIntent = new Intent(this, DJTX_Dialog.class);
			bundle.putInt("type", 1);
			launchIntent.putExtras(bundle);

		} else if ("消息中心".equals(type)) {
			launchIntent = new Intent(this, Msg_Dialog.class);
			bundle.putInt("type", 0);
			launchIntent.putExtras(bundle);
		} else {
			launchIntent = new Intent(this, Quit_Dialog.class);
		}
		launchIntent.putExtra("content", contentText);
		launchIntent.putExtra("date", contentData);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and replaces its
		// extras, so a tap opens the most recent content.
		pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(contexts, contentTitles, contentTexts, pendingIntent);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(1, notification);
	}

	/**
	 * Prepares a one-shot player for the default notification sound only when the notification
	 * stream volume is non-zero. At volume 0 it returns the player unprepared. PushHandler opens
	 * the dialog directly whenever creating or starting the player throws, including the
	 * IOException setDataSource or prepare may raise.
	 */
	final MediaPlayer createRingtonePlayer() throws IOException {
		MediaPlayer ringtonePlayer = new MediaPlayer();
		ringtonePlayer.setDataSource(PushMsgService.this,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			ringtonePlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			ringtonePlayer.setLooping(false);
			ringtonePlayer.prepare();
		}
		return ringtonePlayer;
	}
}
