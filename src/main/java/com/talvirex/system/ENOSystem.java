/*
 * Lives as long as the process and is reached by the screens through the application context; most
 * members are plain fields with alias getters. Login state is tied to SystemHelper.keySuffix:
 * setLoginInfo sets it to the mobile number and clearLogin empties it, which moves every per-user
 * preference key. Choosing a fixed server index takes effect at once. Automatic choice is
 * asynchronous, and currentAddress keeps its old value until the callback fires.
 */
package com.talvirex.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.dazhihui.DzhHelper;
import com.talvirex.base.net.NetConnection;
import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.lx.request.PushClient;
import com.talvirex.numeric.RecordTable;

/**
 * The shell's application: the chosen server and the request executor, the version check's
 * answer, the logged-in user, the lock state, the user's stock codes and the menus the screens
 * keep between them.
 */
public class ENOSystem extends Application {

	/** The shell servers: [0] 移动总站, [1] 电信总站, [2] 联通沈阳; an entry may name its port. */
	public static String[] serverAddresses = { "203.0.113.20", "203.0.113.21", "203.0.113.22" };
	/** The servers that screens connect to by themselves: the same list. */
	public static String[] servers = serverAddresses;
	/** The server choices in the order of the "addressIndex" preference: 0 picks the fastest. */
	public static String[] addressOptions = { "自动选择", "移动总站", "电信总站", "联通沈阳" };
	/** The home page's advice, kept once loaded. */
	public static String adviseContent = "";

	/** The user on the video service whose files the video screens play. */
	private static final String VIDEO_USER_ID = "lxzq";

	/**
	 * Created on the first getRequestManager call; release() resets it only if it already exists.
	 */
	private PushClient requestManager;
	/**
	 * Starts on the first server, so requests work before any selection finishes.
	 */
	private String currentAddress = serverAddresses[0];

	private boolean running;
	private boolean inBackground;
	private Activity currentActivity;
	private boolean locked;
	private boolean lockScheduled;

	private String softUrl = "";
	private String updateInfo = "";
	private String session = "";
	private boolean needUpdate;

	private boolean loggedIn;
	private RecordTable loginInfo;
	private String custId = "";
	private String accountId = "";
	private String roleId = "";
	private String custLevel = "";
	private String userId = "";
	private String mobile = "";
	private String ybb = "";
	/**
	 * Holds whatever setPassword is given; getLockPassword hands it to the lock screen.
	 */
	private String password = "";

	/**
	 * The user's saved codes, loaded at login from preferences under getUserKey().
	 */
	private String stockCodes = "";
	private String selectedCodes = "";
	private RecordTable[] infoTitleTables;
	private RecordTable serveMenu;
	private int points;

	/**
	 * Synchronized, so threads racing on first use all get the same PushClient.
	 */
	public synchronized PushClient getRequestManager() {
		if (requestManager == null) {
			requestManager = new PushClient(this);
		}
		return requestManager;
	}

	public PushClient getRequester() {
		return getRequestManager();
	}

	// ---- server choice

	/** 0 lets AddressSelector pick the fastest of serverAddresses; i > 0 takes serverAddresses[i - 1]. */
	public void selectAddress(int index, Context context) {
		selectAddress(index, context, null);
	}

	public void selectAddress(int index, Context context, AddressSelector.AddressSelectorCallback callback) {
		// Indexes 1..length pick a fixed server at once; 0, negative and out-of-range indexes all
		// fall through to automatic selection. With three servers, 2 picks serverAddresses[1] and
		// 4 probes.
		if (index > 0 && index <= serverAddresses.length) {
			setCurrentAddress(serverAddresses[index - 1]);
			return;
		}
		// Without a caller callback, the fastest server simply becomes current; a caller's
		// callback replaces this one, so it must set the address itself if that is wanted.
		if (callback == null) {
			callback = new AddressSelector.AddressSelectorCallback() {
				public void onAddressSelected(int i, long cost) {
					setCurrentAddress(serverAddresses[i]);
				}
			};
		}
		// Calls select, not show, so no dialog appears; the address changes later on the main
		// thread, or stays as it is when every probe fails.
		new AddressSelector(serverAddresses, NetConnection.DEFAULT_PORT, callback, context).select(this);
	}

	public void setServerAddress(String address) {
		setCurrentAddress(address);
	}

	public String getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(String address) {
		currentAddress = address;
	}

	/** The push server: the chosen shell server. */
	public String getTsAddr() {
		return currentAddress;
	}

	/** Appended to the version check: the installed version and the platform. */
	public String getClientParams() {
		// Stays 0 when the package lookup fails. A versionCode of 12 gives
		// '&version=12&ostype=android'.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return "&version=" + versionCode + "&ostype=android";
	}

	// ---- run state and lock

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setInBackground(boolean inBackground) {
		this.inBackground = inBackground;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/** Drops the pending requests and the current screen before the process ends. */
	public void release() {
		if (requestManager != null) {
			requestManager.reset();
		}
		currentActivity = null;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		// Unlocking also drops a scheduled lock; locking leaves lockScheduled as it is.
		if (!locked) {
			lockScheduled = false;
		}
	}

	/** Locks at once (false) or unlocks (true). */
	public void setUnlocked(boolean unlocked) {
		setLocked(!unlocked);
	}

	/** false after the lock password was given: unlocked, a new lock may be scheduled. */
	public void setLockEnabled(boolean enabled) {
		setLocked(enabled);
	}

	public boolean isLockScheduled() {
		return lockScheduled;
	}

	public void setLockScheduled(boolean scheduled) {
		lockScheduled = scheduled;
	}

	/** The lock screen's password is the login's password hash. */
	public String getLockPassword() {
		return password;
	}

	/** No push dialog while the app is locked or the login form shows. */
	public boolean isPushBlocked() {
		// Compares by type, so subclasses of Activity_login_check block pushes too; with no
		// current activity only the lock counts.
		return locked || currentActivity instanceof Activity_login_check;
	}

	// ---- version check

	public void setSoftUrl(String softUrl) {
		this.softUrl = softUrl;
	}

	public String getUpdateUrl() {
		return softUrl;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public boolean hasNewVersion() {
		return needUpdate;
	}

	// ---- login

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setCustLevel(String custLevel) {
		this.custLevel = custLevel;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setYbb(String ybb) {
		this.ybb = ybb;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Keeps the login's reply and loads the user's stock codes saved under the user's key. */
	public void setLoginInfo(RecordTable info) {
		loginInfo = info;
		loggedIn = true;
		// Order matters: keySuffix must be set before getUserKey builds the key from it, so the
		// codes are read from this user's key.
		SystemHelper.keySuffix = mobile;
		// Reads the private 'lxzq' preferences; an absent key gives empty codes.
		stockCodes = getSharedPreferences("lxzq", MODE_PRIVATE).getString(getUserKey(), "");
	}

	public void clearLogin() {
		loggedIn = false;
		loginInfo = null;
		// Clears every login field and the suffix, so getUserKey falls back to the bare 'codes'
		// key.
		custId = accountId = roleId = custLevel = userId = mobile = ybb = password = "";
		stockCodes = selectedCodes = "";
		SystemHelper.keySuffix = "";
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	/** The logged-in user, null before the login. */
	public String getLoginUser() {
		// loggedIn is set only by setLoginInfo, so a number given to setMobile before then is
		// hidden here, while getUserName already returns it.
		return loggedIn ? mobile : null;
	}

	public String getUserName() {
		return mobile;
	}

	/** The user's fields sent when the push connection registers. */
	public String getUserInfo() {
		// Values are joined as they are, without URL encoding.
		return "mobile=" + mobile + "&custid=" + custId + "&user_id=" + userId + "&session=" + session;
	}

	/** The phone number the quote part keeps for its own login. */
	public String getLoginAccount() {
		return mobile;
	}

	public void applyLoginAccount(String account) {
		// A null or empty account does nothing.
		if (account != null && !"".equals(account)) {
			DzhHelper.initFreeStock(this, account);
		}
	}

	public String getAccountId() {
		return accountId;
	}

	public String getCustomerId() {
		return custId;
	}

	/** The customer level of the login ("khjb"), e.g. 体验客户. */
	public String getCustomerType() {
		return custLevel;
	}

	public String getUserType() {
		return getCustomerType();
	}

	/** The role of the login ("role_id"): "1" for a trial user, who has no customer number. */
	public String getRoleId() {
		return roleId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhone() {
		return getMobile();
	}

	/** The user's branch ("ybb"). */
	public String getBranch() {
		return ybb;
	}

	public String getBranchId() {
		return getBranch();
	}

	/** The terminal that orders are made from. */
	public String getTerminal() {
		return "Android " + Build.MODEL;
	}

	public String getTerminalId() {
		return getTerminal();
	}

	public String getServerUrl() {
		// Returns the fixed video user, not an address.
		return VIDEO_USER_ID;
	}

	// ---- the user's stock codes ("000001.2|399001.1"), saved under the user's key on exit

	public String getStockCodes() {
		return stockCodes;
	}

	public void setStockCodes(String codes) {
		// null is stored as empty, so this setter never leaves stockCodes null.
		stockCodes = codes == null ? "" : codes;
	}

	public String getCodes() {
		return getStockCodes();
	}

	public void setCodes(String codes) {
		setStockCodes(codes);
	}

	public String getSelectedCodes() {
		return selectedCodes;
	}

	public void setSelectedCodes(String codes) {
		selectedCodes = codes;
	}

	public String getUserKey() {
		// A mobile of '123' gives the key 'codes123'.
		return "codes" + SystemHelper.getKeySuffix();
	}

	public String getUserData() {
		return stockCodes;
	}

	public String getRecordKey() {
		return getUserKey();
	}

	public String getRecordValue() {
		return getUserData();
	}

	public String getPrefKey() {
		return getUserKey();
	}

	public String getPrefValue() {
		return getUserData();
	}

	// ---- kept between screens

	public RecordTable[] getInfoTitleTables() {
		return infoTitleTables;
	}

	public void setInfoTitleTables(RecordTable[] tables) {
		infoTitleTables = tables;
	}

	public RecordTable getServeMenu() {
		return serveMenu;
	}

	public void setServeMenu(RecordTable menu) {
		serveMenu = menu;
	}

	public RecordTable getServeRecords() {
		return getServeMenu();
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
