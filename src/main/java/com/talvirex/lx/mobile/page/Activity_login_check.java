/*
 * Drives the login screen. onCreate restores the server index, saved accounts and auto-login flag
 * from the lxzq preferences and fills the form from the newest account. login() checks the fields
 * and sends request code 1 through the request manager. NetRequest.handleResult then saves the
 * account and flags, stores the reply in ENOSystem, starts the push service if allowed and opens
 * the chosen start page. The form and NetRequest share the activity's fields, and the login button
 * stays disabled while a login is pending.
 */
package com.talvirex.lx.mobile.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.codec.Base64Util;

import com.android.dazhihui.DzhHelper;
import com.talvirex.a.cipher.KeyedCipher;
import com.talvirex.lx.mobile.page.information.Activity_Information_main;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.lx.mobile.page.push.PushMsgService;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_main;
import com.talvirex.lx.request.RequestTask;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.AccountInfo;
import com.talvirex.system.AccountStore;
import com.talvirex.system.ENOSystem;

import java.util.Vector;

/**
 * The login form: user and password, remember-password and auto-login boxes, the saved-account
 * popup (at most five, AccountStore), the server choice, and the links to registration and to the
 * forgotten password. A login (100.4) that the server refuses shows its message; one that cannot
 * reach the server lets the user into the quote part (bypassLogin).
 */
public class Activity_login_check extends Activity_Base {

	/** Set when the shell server cannot be reached: the user goes on to the quote part unchecked. */
	public static boolean bypassLogin = false;

	String logTag = "Activity_login_check";
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Index into ENOSystem.addressOptions, preselected in the server dialog.
	 */
	int addressIndex;
	long timeoutMillis;

	Button loginButton;
	CheckBox autoLoginBox;
	CheckBox rememberPwdBox;
	EditText userEdit;
	EditText pwdEdit;
	ProgressBar progressBar;

	PopupWindow accountPopup;
	Vector<AccountInfo> accountList;
	AccountListAdapter accountAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("lxzq", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		addressIndex = prefs.getInt("addressIndex", 0);
		// Saved accounts are kept as one string under lxzq_user; index 0 is the most recent, as
		// saveAccount keeps it.
		accountList = AccountStore.loadAccounts(prefs.getString("lxzq_user", ""));

		// Switching user clears the stored login before the form shows.
		if (getIntent().getBooleanExtra("isChangeUser", false)) {
			system.clearLogin();
		}
		// Read from every intent with false as the default, so a value left in the static field by
		// an earlier screen is replaced.
		bypassLogin = getIntent().getBooleanExtra("isBypass", false);

		setContentView(R.layout.a_eno_activity_login_check);
		userEdit = (EditText) findViewById(R.id.editUser);
		pwdEdit = (EditText) findViewById(R.id.editPwd);
		rememberPwdBox = (CheckBox) findViewById(R.id.checkBox1);
		autoLoginBox = (CheckBox) findViewById(R.id.lxautologin);
		loginButton = (Button) findViewById(R.id.eno_login_button1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar01);

		View.OnClickListener clickListener = new LoginCheckClickListener(this);
		findViewById(R.id.accountmore_button).setOnClickListener(clickListener);
		findViewById(R.id.button2).setOnClickListener(clickListener);
		findViewById(R.id.button3).setOnClickListener(clickListener);
		findViewById(R.id.button4).setOnClickListener(clickListener);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		autoLoginBox.setOnCheckedChangeListener(new AutoCheckListener(this));
		rememberPwdBox.setOnCheckedChangeListener(new UncheckLinkListener(this));

		// Set after the listener is attached, so a stored true runs AutoCheckListener; the box
		// starts unchecked, so a stored false fires nothing.
		autoLoginBox.setChecked(prefs.getBoolean("isAutoLogin", false));
		if (accountList.size() > 0) {
			fillLoginFields(accountList.get(0));
		}
		// Added after the prefill, so filling the user field does not trigger the watcher.
		userEdit.addTextChangedListener(new PhoneNumberWatcher(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back opens the exit dialog instead of leaving the screen.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			showExitDialog(context);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Checks the fields and sends the login, or with the server unreachable goes on unchecked. */
	void login() {
		String user = userEdit.getText().toString().trim();
		String password = pwdEdit.getText().toString().trim();
		if ("".equals(user)) {
			showMessage("请输入用户名！");
			return;
		}
		if ("".equals(password)) {
			showMessage("请输入密码！");
			return;
		}
		// Even when the login is skipped, both fields must be filled.
		if (bypassLogin) {
			enterHomePage();
			return;
		}
		// Disabled until handleResult or handleError for code 1 enables it again, so a second
		// login cannot start while one is pending.
		loginButton.setEnabled(false);
		system.getRequestManager().execute(new NetRequest(1, buildLoginUrl(user, password)), this,
				progressBar, null);
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** Sends the version check (100.1) to the chosen server; a failure sets bypassLogin. */
	public void isAppLockedInBackground() {
		// Request code 0; handleResult returns false for it without acting on the reply.
		system.getRequestManager().execute(new NetRequest(0, "tc_mfuncno=100&tc_sfuncno=1"
				+ system.getClientParams()), this, progressBar, null);
	}

	String buildLoginUrl(String username, String password) {
		String loginparams = "tc_mfuncno=100&tc_sfuncno=4";
		// Leading zeros are stripped and the name is not encoded, while the password is
		// URI-encoded: user 00123 with password a&b gives
		// tc_mfuncno=100&tc_sfuncno=4&username=123&pwd=a%26b.
		String username_parm = "&username=" + stripLeadingZeros(username);
		String password_parm = "&pwd=" + Uri.encode(password);
		loginparams = loginparams + username_parm;
		loginparams = loginparams + password_parm;
		return new StringBuffer().append(loginparams).toString();
	}

	static String stripLeadingZeros(String s) {
		int i = 0;
		// Stops before the last character, so an all-zero name keeps one zero: 000 gives 0 and
		// 0042 gives 42; an empty string stays empty.
		while (i < s.length() - 1 && s.charAt(i) == '0') {
			i++;
		}
		return s.substring(i);
	}

	/** The plain password of a saved account; "" when none is kept. */
	String decodePassword(String encoded, String key) {
		if (encoded == null || "".equals(encoded) || key == null || "".equals(key)) {
			return "";
		}
		// The stored form is Base64 of KeyedCipher output under the account's key and
		// AccountInfo.PASSWORD_IV; a null decrypt gives an empty password, and the bytes are
		// decoded with the platform charset.
		byte[] plain = new KeyedCipher(key, AccountInfo.PASSWORD_IV).decrypt(Base64Util.decode(encoded.getBytes()));
		return plain == null ? "" : new String(plain);
	}

	void fillLoginFields(AccountInfo account) {
		userEdit.setText(account.getAccount());
		String password = decodePassword(account.getEncodedPassword(), account.getPasswordKey());
		pwdEdit.setText(password);
		// The remember box shows whether a password was kept, since handleResult stores one only
		// when the box was checked.
		rememberPwdBox.setChecked(!"".equals(password));
	}

	/** Puts the account first among the saved ones, keeps five, and stores them. */
	void saveAccount(AccountInfo account) {
		for (int i = 0; i < accountList.size(); i++) {
			// Accounts match by getAccountId; only the first match is removed before the account
			// goes to the front.
			if (accountList.get(i).getAccountId().equals(account.getAccountId())) {
				accountList.remove(i);
				break;
			}
		}
		accountList.insertElementAt(account, 0);
		// Drops entries from the end: an entry pushed past the limit by the insertion is removed
		// at index MAX_ACCOUNTS.
		while (accountList.size() > AccountStore.MAX_ACCOUNTS) {
			accountList.remove(AccountStore.MAX_ACCOUNTS);
		}
		prefsEditor.putString("lxzq_user", AccountStore.saveAccounts(accountList));
		prefsEditor.commit();
	}

	/** Builds the saved-account popup under the anchor once; later calls refresh its rows. */
	void showAccountPopup(View anchor) {
		// The popup is built once, sized to the anchor's width at that first call; the adapter
		// reads accountList directly, so a refresh shows saved or removed accounts.
		if (accountPopup == null) {
			ListView list = new ListView(context);
			accountAdapter = new AccountListAdapter(this);
			list.setAdapter(accountAdapter);
			accountPopup = new PopupWindow(list, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			accountPopup.setOutsideTouchable(true);
		}
		accountAdapter.notifyDataSetChanged();
	}

	void showServerDialog() {
		new AlertDialog.Builder(context).setTitle("选择服务器")
				.setSingleChoiceItems(ENOSystem.addressOptions, addressIndex, new AddressMenuListener(this))
				.show();
	}

	/** Opens the start page chosen in the settings ("stratPageIndex"), with the notices. */
	void openStartPage() {
		Intent intent = new Intent();
		int index = prefs.getInt("stratPageIndex", 0);
		// Index 1 opens information, 2 service, 3 settings, 4 and 5 the access page with the index
		// passed on, and any other value, 0 included, the home page.
		switch (index) {
		case 1:
			intent.setClass(this, Activity_Information_main.class);
			break;
		case 2:
			intent.setClass(this, Activity_Serve_main.class);
			break;
		case 3:
			intent.setClass(this, Activity_seting_main.class);
			break;
		case 4:
		case 5:
			intent.setClass(this, Activity_AccessDzhPage.class);
			intent.putExtra("index", index);
			break;
		default:
			intent.setClass(this, Activity_PageHome_main.class);
			break;
		}
		intent.putExtra("isShowNotice", true);
		startActivity(intent);
	}

	void enterMainPage() {
		openStartPage();
		// Finishing after starting the next screen takes the login off the back stack.
		finish();
	}

	/** The home page; with bypassLogin it opens the quote part. */
	public void enterHomePage() {
		Intent intent = new Intent();
		intent.setClass(this, Activity_PageHome_main.class);
		startActivity(intent);
		finish();
	}

	/** Keeps the login's answer in ENOSystem. */
	void applyLogin(RecordTable t) {
		// custid is written to both the customer id and the account id; usr_mobile also goes to
		// DzhHelper.initFreeStock.
		system.setCustId(t.getText("custid"));
		system.setAccountId(t.getText("custid"));
		system.setRoleId(t.getText("role_id"));
		system.setCustLevel(t.getText("khjb"));
		system.setUserId(t.getText("user_id"));
		system.setMobile(t.getText("usr_mobile"));
		DzhHelper.initFreeStock(context, t.getText("usr_mobile"));
		system.setYbb(t.getText("ybb"));
		system.setPassword(t.getText("password"));
		system.setLoginInfo(t);
	}

	/** 0: version check (100.1); 1: login (100.4). */
	class NetRequest extends RequestTask {
		private final String url;

		NetRequest(int code, String url) {
			super(code);
			this.url = url;
		}

		@Override
		public Bundle createBundle() {
			Bundle bundle = new Bundle();
			// The request string reaches the request manager only through this bundle, under the
			// key url.
			bundle.putString("url", url);
			return bundle;
		}

		@Override
		public boolean handleResult(RecordTable[] tables, Bundle extra) {
			// Only the login reply is handled here; the version check returns false.
			if (getCode() != 1) {
				return false;
			}
			loginButton.setEnabled(true);
			// An error table shows its first string and leaves the form as it is, with the button
			// already enabled again so the user can retry.
			if (tables[0].isError()) {
				new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage(tables[0].getFirstString())
						.setPositiveButton("确定", new DismissListener(this)).show();
				return true;
			}
			String user = userEdit.getText().toString().trim();
			AccountInfo account = new AccountInfo(user);
			// Without the remember box the account is saved by name only, so decodePassword later
			// returns an empty password for it and the box starts unchecked.
			if (rememberPwdBox.isChecked()) {
				account.setPassword(pwdEdit.getText().toString().trim());
				account.setStatus(1);
			}
			saveAccount(account);
			// The auto-login choice is saved only after a successful login.
			prefsEditor.putBoolean("isAutoLogin", autoLoginBox.isChecked());
			prefsEditor.commit();

			applyLogin(tables[0]);
			Intent push = new Intent();
			push.setClass(context, PushMsgService.class);
			// The push service starts unless openTs is stored as false.
			if (prefs.getBoolean("openTs", true)) {
				startService(push);
			}
			enterMainPage();
			return true;
		}

		@Override
		public boolean handleError(String msg) {
			// Only a failed login enables the button again; a failed version check leaves it as it
			// is.
			if (getCode() == 1) {
				loginButton.setEnabled(true);
			}
			return false;
		}

		@Override
		public void onDismiss() {
		}
	}

	/** The saved accounts in the popup: a tap fills the form, the cross removes the account. */
	class AccountListAdapter extends BaseAdapter {
		final Activity_login_check activity;

		AccountListAdapter(Activity_login_check activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Reads the activity's list live, so notifyDataSetChanged after a change is enough to
			// update the rows.
			return activity.accountList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.accountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.a_eno_item_account, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.item_list_TextView);
			ImageView delete = (ImageView) convertView.findViewById(R.id.item_delete_image);
			name.setText(activity.accountList.get(position).getAccount());
			// Positions travel in the tags and are rewritten on every bind, so a recycled row
			// points at its current account; new click listeners are made each time.
			name.setTag(Integer.valueOf(position));
			delete.setTag(Integer.valueOf(position));
			name.setOnClickListener(new SelectItemClickListener(this));
			delete.setOnClickListener(new RemoveItemClickListener(this));
			return convertView;
		}
	}
}
