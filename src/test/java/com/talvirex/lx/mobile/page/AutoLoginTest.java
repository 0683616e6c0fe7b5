/*
 * Checks the launcher Activity_login_Info on a run where an account and "auto login" are already
 * saved. With the right password it logs in and opens the start page with the notices flag set.
 * With a wrong one, the server's refusal clears the saved password and the login form opens with
 * only the user filled. setUp points the application at the test servers and opens the "lxzq"
 * preferences, which startWithSavedAccount fills before each launch.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.system.AccountInfo;
import com.talvirex.system.AccountStore;
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The launcher logs in (100.4) with the saved account when "auto login" is on. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Pointing the app at the test servers must come before any screen starts, because the
        // launcher logs in without any click from the test.
        Servers.pointApp(app);
        prefs = app.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
    }

    @Test
    public void savedAccountLogsInToStartPage() {
        Activity_login_Info splash = startWithSavedAccount(Shell.TRIAL_USER, Shell.PASSWORD);
        Activity_PageHome_main home = Screens.next(splash, Activity_PageHome_main.class, 8000);
        // The server's session user, the application's login user and its customer type must all
        // agree for the login to count as done.
        assertEquals(Shell.TRIAL_USER, Servers.shell.sessionUser());
        assertEquals(Shell.TRIAL_USER, ((ENOSystem) app).getLoginUser());
        assertEquals("体验客户", ((ENOSystem) app).getCustomerType());
        // The start page is asked to show the notices.
        assertTrue(home.getIntent().getBooleanExtra("isShowNotice", false));
    }

    @Test
    public void wrongSavedPasswordIsClearedAndLoginFormShows() {
        Activity_login_Info splash = startWithSavedAccount(Shell.TRADE_USER, "654321");
        Screens.waitUntil("the refusal", 8000, () -> Shell.dialog() != null);
        assertEquals("密码错误，请重新输入！", shadowOf(Shell.dialog()).getMessage().toString());
        // Pressing the negative button moves on from the refusal, and the checks below are made
        // after it.
        Shell.press(AlertDialog.BUTTON_NEGATIVE);

        // The account stays saved with its password cleared, which is why the form below shows the
        // user but no password.
        AccountInfo saved = AccountStore.parseAccounts(prefs.getString("lxzq_user", "")).get(0);
        assertEquals(Shell.TRADE_USER, saved.getAccount());
        assertEquals("", saved.getEncodedPassword());
        Activity_login_check form = Screens.next(splash, Activity_login_check.class, 8000);
        assertEquals(Shell.TRADE_USER, ((EditText) form.findViewById(R.id.editUser)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.editPwd)).getText().toString());
    }

    /** The launcher on a later run, with the account saved by an earlier login with both boxes checked. */
    private Activity_login_Info startWithSavedAccount(String user, String password) {
        AccountInfo account = new AccountInfo(user);
        account.setPassword(password);
        account.setStatus(1);
        Vector<AccountInfo> accounts = new Vector<AccountInfo>();
        accounts.add(account);
        // versionCode 1 marks this as a later run rather than a first one. commit writes the
        // values synchronously before the launcher is started to read them.
        prefs.edit().putInt("versionCode", 1).putBoolean("isAutoLogin", true)
                .putString("lxzq_user", AccountStore.saveAccounts(accounts)).commit();
        return Screens.start(Activity_login_Info.class, new Intent(app, Activity_login_Info.class));
    }
}
