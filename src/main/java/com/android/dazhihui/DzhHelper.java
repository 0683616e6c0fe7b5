/*
 * Static entry points that a host shell calls to drive the quote and trade screens. A quote
 * session is represented by a ConnectionManager registered with GlobalState.sessionHandler, and
 * ConnectionManager's static flags (finished, connected, loginStep, pendingCount) hold its state,
 * so isSessionActive just reads finished. Screen openers check that flag: when no session is
 * active they start one and pass a ConnectionListener that carries the request, and otherwise they
 * launch the screen directly. The free stock list is loaded from KeyValueStore or seeded with
 * index codes, and small strings live in the private "dzh_helper_table" preferences.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.LXBottomFrame;

import java.util.Vector;

public class DzhHelper {
	/**
	 * When true and exitSession is called from TradeLogin, exitSession only closes screens and
	 * returns to the cash ranking, leaving the session flags untouched.
	 */
	public static boolean pendingTradeLogin = false;

	public static StockListCallback callback;

	public static void openCashRanking(Context context) {
		// Skipped when already on CashRankingScreen so a second copy is not stacked; the screen
		// receives screenId 20000 in its extras.
		if (!(context instanceof CashRankingScreen)) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20000);
			Intent intent = new Intent(context, CashRankingScreen.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * 会话未开始时创建ConnectionManager对象并初始化
	 */
	public static void startSession(Context context, ConnectionManager.ConnectionListener connectionListener) {
		// The manager is registered with sessionHandler before initialize runs, and nothing is
		// created while finished is already true.
		if (!ConnectionManager.finished) {
			ConnectionManager manager = new ConnectionManager(context, connectionListener);
			GlobalState.sessionHandler.register(manager);
			manager.initialize();
		}
	}

	public static void exitSession(Context context, ConnectionManager manager) {
		// A null manager does nothing. Otherwise, if a session is active or connections are
		// pending, it clears the trade session, closes screens, resets both static flags so the
		// next startSession builds a new manager, and finishes an Activity context.
		if (manager != null)
			if (pendingTradeLogin && (context instanceof TradeLogin)) {
				Functions.closeAllScreens();
				openCashRanking(context);
			} else if ((isSessionActive()) || (ConnectionManager.pendingCount > 0)) {
				TradeMenu.clearSession();
				Functions.closeAllScreens();
				ConnectionManager.finished = false;
				ConnectionManager.connected = false;
				if ((context instanceof Activity)) {
					Activity activity = (Activity) context;
					activity.finish();
				}

			}
	}

	/**
	 * 在activity的UI线程上显示一个对话框
	 */
	public static void showSessionDialog(Context context, ConnectionManager manager, String message,
			boolean cancelOnTouchOutside) {
		// runOnUiThread needs an Activity, so other contexts are ignored; ShowDialogRunnable then
		// calls showSessionConfirm on the UI thread.
		if ((context == null) || (!(context instanceof Activity)))
			return;
		Activity activity = (Activity) context;
		activity.runOnUiThread(new ShowDialogRunnable(activity, manager, message, cancelOnTouchOutside));
	}

	public static void initFreeStock(Context context, String phone) {
		// phoneCredentials is a shared three-slot array holding the values kept under
		// phone_number, phone_passwd and phone_qsname.
		if (TradeSession.phoneCredentials == null) {
			TradeSession.phoneCredentials = new String[3];
		}
		String freephone = loadPreference(context, "phone_number");

		// "1" means use the stored number, falling back to a fixed default when none is stored;
		// phone must not be null here.
		if ((phone.equals("1")) && (freephone.equals(""))) {
			phone = "13800000000";
		} else if (phone.equals("1")) {
			phone = freephone;
		}

		// An empty number or one that is not 11 characters long leaves the stored credentials
		// unchanged.
		if ((TextUtils.isEmpty(phone)) || (phone.length() != 11)) {
			Log.e("DZHHelper", "phone is empty || != 11");
			phone = TradeSession.phoneCredentials[0];
		} else if (phone.equals(freephone)) {
			TradeSession.phoneCredentials[0] = phone;
			TradeSession.phoneCredentials[1] = loadPreference(context, "phone_passwd");
			TradeSession.phoneCredentials[2] = loadPreference(context, "phone_qsname");
		} else {
			TradeSession.phoneCredentials[0] = phone;
			TradeSession.phoneCredentials[1] = null;
			TradeSession.phoneCredentials[2] = null;
			savePreference(context, "phone_number", phone);
			savePreference(context, "phone_passwd", TradeSession.phoneCredentials[1]);
			savePreference(context, "phone_qsname", TradeSession.phoneCredentials[2]);
		}
	}

	/**
	 * Called by the broker shell once it starts: starts the quote session unless it runs already.
	 */
	public static void init(Context context, ConnectionManager.ConnectionListener connectionListener) {
		startSessionIfIdle(context, connectionListener);
	}

	public static boolean isInitialized() {
		return isSessionActive();
	}

	/**
	 * Same as init, but without a listener.
	 */
	public static void initialize(Context context) {
		startSessionIfIdle(context, null);
	}

	/** The mobile number of the shell's login, kept for the phone login of trading. */
	public static void saveMobile(Context context, String mobile) {
		// null becomes "", which fails the 11-character check and so leaves the credentials as
		// they are.
		initFreeStock(context, mobile == null ? "" : mobile);
	}

	public static String getPreference(Context context, String key) {
		return loadPreference(context, key);
	}

	public static void putPreference(Context context, String key, String value) {
		savePreference(context, key, value);
	}

	/** Whether Back on the trade login asks before leaving the application. */
	public static boolean confirmExit = false;

	public static void showExitDialog(Context context) {
		confirmExit(context);
	}

	/**
	 * Writes to the same private file that loadPreference reads; commit writes synchronously.
	 */
	public static void savePreference(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("dzh_helper_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value).commit();
	}

	public static void showConfirmDialog(Context context, String message, boolean paramBoolean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", new ContextFinishListener(paramBoolean, context))
				.setOnCancelListener(new CancelFinishListener(paramBoolean, context));
		builder.show();
	}

	public static void initStockData(Context context, String[] paramArrayOfString) {
		// Runs only before login step 1 and while no list is loaded: it decodes STOCK_FREE, or
		// seeds the list with the index codes when nothing is stored.
		if ((ConnectionManager.loginStep < 1) && (GlobalState.freeStockList == null)) {
			Log.d("DZHHelper", "delete All and save to free DZH free stock before init");
			KeyValueStore store = new KeyValueStore(context);
			byte[] bytes = store.getBlob("STOCK_FREE");
			store.close();
			if (bytes == null) {
				for (int i = 0; i < StockServerConstants.indexCodes.length; i++) {
					Functions.addFreeStock(StockServerConstants.indexCodes[i]);
				}
				Functions.saveFreeStockList();
			} else {
				// readStringVector decodes the stored blob into a Vector of codes, which
				// filterFreeStockList then processes.
				GlobalState.freeStockList = new PacketReader(bytes).readStringVector();
				Functions.filterFreeStockList();
			}
			GlobalState.mineStockSum = store.getInt("MINESTOCK_SUM");
			store.close();
		}
		// Once a list exists it is reset, the given codes are appended, and the result is saved.
		if (GlobalState.freeStockList != null) {
			Functions.resetFreeStockListAndSave(context);
			Functions.addFreeStocks(paramArrayOfString);
			Functions.saveFreeStockListTo(context);
		}
	}

	public interface StockListCallback {
		public void onStockListLoaded(Vector stocks);
	}

	public static void setCallback(StockListCallback callback) {
		DzhHelper.callback = callback;
	}

	/**
	 * ConnectionManager.finished doubles as the "session active" flag for every opener here.
	 */
	public static boolean isSessionActive() {
		return ConnectionManager.finished;
	}

	public static String loadPreference(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("dzh_helper_table", Context.MODE_PRIVATE);
		// Missing keys come back as "" rather than null, which the equals checks in initFreeStock
		// rely on.
		return sharedPreferences.getString(key, "");
	}

	public static void openTradeMenu() {
		// Only clears the trade session; no screen is launched.
		TradeMenu.clearSession();
	}

	/**
	 * Does nothing when already on the login screen. loginType 1 opens the margin menu and 0 the
	 * normal trade menu; other values open nothing.
	 */
	public static void openTradeScreen(Context context) {
		// hasParamProvider chooses between the menus and the login screen; without a provider the
		// login screen opens whatever the value of loginType.
		if (!(context instanceof com.android.dazhihui.trade.TradeLogin)) {
			if (TradeHelper.hasParamProvider()) {
				if (com.android.dazhihui.trade.TradeLogin.loginType == 1) {
					WindowsManager.launchScreenFromContext(context, com.android.dazhihui.trade.MarginMenu.class);
				} else if (com.android.dazhihui.trade.TradeLogin.loginType == 0) {
					WindowsManager.launchScreenFromContext(context, TradeMenu.class);
				}
			} else {
				WindowsManager.launchScreenFromContext(context, com.android.dazhihui.trade.TradeLogin.class);
			}
			return;
		} else {
			return;
		}
	}

	public static void startSessionIfIdle(Context context, ConnectionManager.ConnectionListener connectionListener) {
		// startSession checks the same flag again, so a call made while the session is active does
		// nothing.
		if (!isSessionActive()) {
			startSession(context, connectionListener);
		}
	}

	public static void showSessionConfirm(Context context, ConnectionManager manager, String message,
			boolean cancelOnTouchOutside) {
		// The OK button and a cancel both hand the same flag, context and manager to their
		// listeners.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new ConditionalActionListener(cancelOnTouchOutside, context, manager));
		builder.setOnCancelListener(new PromptCancelListener(cancelOnTouchOutside, context, manager));
		builder.show();
	}

	/**
	 * 底部工具栏是否有按钮侦听器接口
	 */
	public static boolean hasBottomClickListener() {
		return LXBottomFrame.getBottomClickListener() != null;
	}

	public static Vector loadFreeStockList(Context context) {
		// Same load as initStockData, with two differences: the seeding path first creates a new
		// Vector, and a stored list that is empty is also reseeded with the index codes and saved.
		// If loginStep is 1 or more and nothing was loaded, the returned list may be null.
		if ((ConnectionManager.loginStep < 1) && (GlobalState.freeStockList == null)) {
			Log.d("DZHHelper", "get DZH free stock before init");
			KeyValueStore store = new KeyValueStore(context);
			byte[] bytes = store.getBlob("STOCK_FREE");
			store.close();
			if (bytes == null) {
				GlobalState.freeStockList = new Vector();
				for (int i = 0; i < StockServerConstants.indexCodes.length; i++) {
					Functions.addFreeStock(StockServerConstants.indexCodes[i]);
				}
				Functions.saveFreeStockListTo(context);
			} else {
				GlobalState.freeStockList = new PacketReader(bytes).readStringVector();
				if (GlobalState.freeStockList.size() == 0) {
					for (int i = 0; i < StockServerConstants.indexCodes.length; i++) {
						Functions.addFreeStock(StockServerConstants.indexCodes[i]);
					}
					Functions.saveFreeStockListTo(context);
				}
				Functions.filterFreeStockList();
			}
			GlobalState.mineStockSum = store.getInt("MINESTOCK_SUM");
			store.close();
		}
		return GlobalState.freeStockList;
	}

	/**
	 * 会话已开始时打开分时界面，否则先启动会话
	 */
	public static void openStockMinute(Context context, String stockCode) {
		// An empty code shows a prompt. With no session, one is started and the code travels in
		// the listener. With an active session, the code is placed in GlobalState.pendingStockCode
		// before MinuteScreen launches.
		if (TextUtils.isEmpty(stockCode)) {
			showMessage(context, "请输入股票代码");
		} else if (!isSessionActive()) {
			startSessionIfIdle(context, new MinuteScreenPromptListener(stockCode, context));
		} else {
			GlobalState.pendingStockCode = stockCode;
			WindowsManager.launchScreenFromContext(context, MinuteScreen.class);
		}
	}

	/**
	 * 关闭所有界面，DataManager注销，销毁
	 */
	public static void releaseResources() {
		Functions.closeAllScreens();
		// The handler is unregistered before it is shut down, and the null check covers the case
		// where no session was ever started.
		if (GlobalState.sessionHandler != null) {
			GlobalState.sessionHandler.unregister();
			GlobalState.sessionHandler.shutdown();
		}
	}

	public static void confirmExit(Context screen) {
		// "退出" kills the process through ExitClickListener, and "取消" only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(screen).setTitle("提示").setMessage("是否要退出本系统！")
				.setPositiveButton("退出", new ExitClickListener()).setNeutralButton("取消", new NoOpClickListener());
		builder.show();
	}

	public static void openTradeOrLogin(Context context, String stockCode) {
		// With an active session this goes to openEntrustScreen (screenId 1); otherwise the code
		// is carried by DownloadCallbackAdapter.
		if (!isSessionActive()) {
			startSessionIfIdle(context, new DownloadCallbackAdapter(context, stockCode));
		} else {
			openEntrustScreen(context, stockCode);
		}
	}

	public static void killApp() {
		// Resources are released first because nothing runs after killProcess.
		releaseResources();
		Process.killProcess(Process.myPid());
	}

	public static void registerListener(Context context) {
		Intent intent = new Intent();
		// Sends an implicit broadcast with no extras; any registered receiver may handle it.
		intent.setAction("com.lianxun.action.REGISTERLISTENER");
		context.sendBroadcast(intent);
	}

	public static void openBuyScreen(Context context, String stockCode) {
		if (!isSessionActive()) {
			// With an active session this goes to openSellScreen (screenId 0); otherwise the code
			// is carried by ContextPromptListener.
			startSessionIfIdle(context, new ContextPromptListener(context, stockCode));
		} else {
			openSellScreen(context, stockCode);
		}
	}

	public static void showMessage(Context context, String paramString) {
		// A null listener means OK only dismisses the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
				.setMessage(paramString).setPositiveButton("确定", null);
		alertDialog.show();
	}

	static void openEntrustScreen(Context context, String paramString) {
		// With a provider, EntrustNew opens with screenId 1 and "scode" only when loggedInType is
		// 0, and other types open nothing; without a provider it falls back to openTradeScreen.
		if (TradeHelper.hasParamProvider()) {
			if (com.android.dazhihui.trade.TradeLogin.loggedInType == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1);
				bundle.putString("scode", paramString);
				WindowsManager.launchScreenWithExtras(context, EntrustNew.class, bundle);
			}
		} else {
			openTradeScreen(context);
		}
	}

	static void openSellScreen(Context context, String paramString) {
		// Same as openEntrustScreen except that screenId is 0.
		if (TradeHelper.hasParamProvider()) {
			if (com.android.dazhihui.trade.TradeLogin.loggedInType == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0);
				bundle.putString("scode", paramString);
				WindowsManager.launchScreenWithExtras(context, EntrustNew.class, bundle);
			}
		} else {
			openTradeScreen(context);
		}
	}
}
