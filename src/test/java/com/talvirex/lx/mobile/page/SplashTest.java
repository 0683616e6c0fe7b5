/*
 * Tests the launcher screen Activity_login_Info: its first-run notice, the version check sent to
 * the shell test server, and the forced and optional update dialogs. It also covers the fallback
 * that still reaches quotes when no server answers. setUp points the app at the test servers.
 * tearDown resets the update offer so that no test inherits another's. startAgain stores
 * versionCode 1 first, so the notice counts as already seen and the launch behaves like a later
 * run.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.view.CashRankingScreen;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The launcher's splash, its first-run notice and the version check (100.1). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Servers.pointApp(app);
    }

    @After
    public void tearDown() {
        // Sets the offer back to zero and empty values, replacing whatever offerUpdate call a test
        // made.
        Servers.shell.offerUpdate(0, false, "", "");
    }

    @Test
    public void firstRunShowsNoticeThenVersionCheckLeadsToLoginForm() {
        // Requests already on the server are skipped, so the checks below see only what this
        // launch sends.
        int before = Servers.shell.requests().size();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent launcher = null;
        // Resolves the package's MAIN/LAUNCHER activities and keeps the entry for
        // Activity_login_Info. If that entry is not declared as the launcher, launcher stays null.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(Activity_login_Info.class.getName())) {
                launcher = new Intent(main).setClassName(app, info.activityInfo.name);
            }
        }
        Activity_login_Info splash = Screens.start(Activity_login_Info.class, launcher);
        assertEquals(app.getString(R.string.update_information), shadowOf(Shell.dialog()).getMessage().toString());
        // The notice from update_information is on screen, and no request has been sent yet.
        assertEquals(before, Servers.shell.requests().size());

        // Only after the notice is accepted does the version check go out and the login form
        // follow.
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        Activity_login_check form = Screens.next(splash, Activity_login_check.class, 8000);
        List<String> sent = Servers.shell.requests();
        // The exact query string is searched among the new requests only. It carries version 1 and
        // ostype android.
        assertTrue(sent.subList(before, sent.size()).contains("TC_MFUNCNO=100&TC_SFUNCNO=1&version=1&ostype=android"));
        // bypassLogin stays false because the server answered.
        assertFalse(Activity_login_check.bypassLogin);
        assertTrue(Screens.texts(form).contains("登录"));
    }

    @Test
    public void forcedUpdateOffersNoCancel() {
        // Offers version 2 with the forced flag set, so the splash must not continue past the
        // dialog.
        Servers.shell.offerUpdate(2, true, "http://127.0.0.1:9/app.apk", "新版本");
        startAgain();
        Screens.waitUntil("the update dialog", 8000, () -> Shell.dialog() != null);
        AlertDialog dialog = Shell.dialog();
        assertEquals("您的版本过低，点击确定更新，下载时您的程序将关闭！", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // The negative button is hidden, so a forced update cannot be cancelled.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        Screens.idle(500);
        // After idling, nothing has been started: the launch stops at the update dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCancelledGoesOnToLoginForm() {
        Servers.shell.offerUpdate(2, false, "http://127.0.0.1:9/app.apk", "新版本");
        Activity_login_Info splash = startAgain();
        // Cancelling an optional update lets startup continue to the login form.
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        Screens.next(splash, Activity_login_check.class, 8000);
    }

    @Test
    public void unreachableServerLetsTheFormIntoQuotes() throws Exception {
        // The static address array is overwritten in place for every entry, so no server can be
        // reached.
        for (int i = 0; i < ENOSystem.serverAddresses.length; i++) {
            ENOSystem.serverAddresses[i] = "127.0.0.1:1";
        }
        try {
            Activity_login_check form = Screens.next(startAgain(), Activity_login_check.class, 8000);
            // The failed version check sets the static bypassLogin flag on the form.
            assertTrue(Activity_login_check.bypassLogin);
            ((EditText) form.findViewById(R.id.editUser)).setText(Shell.TRADE_USER);
            ((EditText) form.findViewById(R.id.editPwd)).setText(Shell.PASSWORD);
            form.findViewById(R.id.eno_login_button1).performClick();
            Activity_PageHome_main home = Screens.next(form, Activity_PageHome_main.class, 8000);
            // With the bypass, the login goes through the home page and on to CashRankingScreen.
            Screens.next(home, CashRankingScreen.class, 8000);
        } finally {
            // Both the flag and the server addresses are static, so they are reset here even when
            // an assertion above fails.
            Activity_login_check.bypassLogin = false;
            Servers.pointApp(app);
        }
    }

    /** The launcher on a later run: the notice of this version was shown before. */
    private Activity_login_Info startAgain() {
        // commit writes synchronously, so the stored versionCode is in place before Screens.start
        // launches the activity that reads it.
        app.getSharedPreferences("lxzq", Context.MODE_PRIVATE).edit().putInt("versionCode", 1).commit();
        return Screens.start(Activity_login_Info.class, new Intent(app, Activity_login_Info.class));
    }
}
