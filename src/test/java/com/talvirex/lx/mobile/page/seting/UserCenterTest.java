/*
 * Checks the two ways out of the user centre (type 0): logout clears auto-login, stops the push
 * service and opens the login form as a user change; exit asks first, then stops push, finishes
 * the page and kills the process. Robolectric records the kill instead of ending the JVM, so
 * ShadowProcess can assert it.
 */
package com.talvirex.lx.mobile.page.seting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import com.android.dazhihui.util.Functions;
import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.push.PushMsgService;

import testsupport.Shell;

/** The user centre (type 0) logs out or exits. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** Exit ends the process on a device: the next test starts with no quote session of this one. */
    @After
    public void tearDown() {
        // This runs after both tests, so the next test starts as if the process had ended.
        Functions.killApp();
    }

    @Test
    public void logoutTurnsAutoLoginOffStopsPushAndShowsLoginForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
        Activity_seting_cont page = SettingsPages.open(SettingsPages.menu(Shell.TRADE_USER), 0);
        // This is set after the page opens, so the false read afterwards can only come from the
        // logout.
        prefs.edit().putBoolean("isAutoLogin", true).commit();

        page.findViewById(R.id.relative3).performClick();

        assertFalse(prefs.getBoolean("isAutoLogin", true));
        // The first stopped service is the push service.
        assertEquals(PushMsgService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_login_check.class.getName(), next.getComponent().getClassName());
        // The login form is opened with isChangeUser set, and the settings page finishes.
        assertTrue(next.getBooleanExtra("isChangeUser", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void exitAsksThenStopsPushAndEndsTheProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_seting_cont page = SettingsPages.open(SettingsPages.menu(Shell.TRADE_USER), 0);

        page.findViewById(R.id.exitBtn).performClick();
        // Nothing has been killed before the confirmation, so the exit really waits for the
        // dialog.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Shell.press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(PushMsgService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
