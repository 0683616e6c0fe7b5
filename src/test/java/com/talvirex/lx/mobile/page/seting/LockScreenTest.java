/*
 * Checks the lock screen page reached from system settings and the Activity_lock_app it starts.
 * lockPage switches locking on and sets the minutes, which the page writes straight into the
 * "lxzq" preferences. One test locks at once and shows that only the login password unlocks; push
 * stays blocked while locked. The other test turns the screen off and moves the idle clock. With 2
 * minutes set, nothing starts after 100 s, but the lock starts by 130 s.
 */
package com.talvirex.lx.mobile.page.seting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.Activity_lock_app;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Shell;

/** The lock screen page (type 7, from system settings) and Activity_lock_app. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The lock page keeps its switch under "lockSreen" and its minutes under "time" in these
     * preferences, which the tests read back.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("lxzq", Context.MODE_PRIVATE);

    @Test
    public void lockNowThenOnlyTheLoginPasswordUnlocks() throws Exception {
        Activity_seting_cont page = lockPage(1);
        page.findViewById(R.id.BtnLock).performClick();
        Activity_lock_app lock = Screens.next(page, Activity_lock_app.class, 8000);
        // Locking blocks push messages in the application until the right password is entered.
        assertTrue(((ENOSystem) app).isPushBlocked());

        EditText password = (EditText) lock.findViewById(R.id.editView);
        // Any password other than the login password is refused, and the lock activity and the
        // push block both stay.
        password.setText("654321");
        lock.findViewById(R.id.btn1).performClick();
        assertEquals("密码错误，请重新输入！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(lock.isFinishing());
        assertTrue(((ENOSystem) app).isPushBlocked());

        password.setText(Shell.PASSWORD);
        lock.findViewById(R.id.btn1).performClick();
        assertTrue(lock.isFinishing());
        assertFalse(((ENOSystem) app).isPushBlocked());
    }

    @Test
    public void screenOffLocksAfterTheSetMinutes() throws Exception {
        Activity_seting_cont page = lockPage(2);
        // Worked value: setProgress(2) shows "2分" and stores 2 under "time".
        assertEquals("2分", ((TextView) page.findViewById(R.id.textView2)).getText().toString());
        assertEquals(2, prefs.getInt("time", 0));
        // Puts the keyguard shadow into restricted input mode, the device state in which this test
        // expects the screen-off lock.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // 100 s is still short of the 2 minutes (120 s) set, so nothing may have started yet.
        Screens.idle(100 * 1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // After another 30 s, 130 s have passed in all, beyond the 120 s limit, so the lock
        // activity must have been started from the application.
        Screens.idle(30 * 1000);
        assertEquals(Activity_lock_app.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((ENOSystem) app).isPushBlocked());
    }

    /** System settings' lock row opens the lock page; its switch on and the minutes set. */
    private Activity_seting_cont lockPage(int minutes) throws Exception {
        // Row 1 of the settings menu is system settings, whose ralative4 row opens the lock page.
        Activity_seting_cont settings = SettingsPages.open(SettingsPages.menu(Shell.TRADE_USER), 1);
        settings.findViewById(R.id.ralative4).performClick();
        Activity_seting_cont page = Screens.next(settings, Activity_seting_cont.class, 8000);
        page.findViewById(R.id.toggleBtn2).performClick();
        // The switch writes its preference at once, before any save step.
        assertTrue(prefs.getBoolean("lockSreen", false));
        ((SeekBar) page.findViewById(R.id.seekbar)).setProgress(minutes);
        return page;
    }
}
