/*
 * Checks the idle lock. After login the test starts the protection service by hand and sets a five
 * minute timeout through ProtectorForm. It then moves the clock forward to show that a touch
 * restarts the time and that, once the time runs out, a lock screen asks for the trade password.
 * Only the correct password closes the lock and resets the login state and the timeout flag.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.fund.ProtectorForm;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.TradeLogins;

/**
 * After the chosen idle time ProtectorForm asks for the trade password
 * again. TradeManager's package is instrumented so that its System.currentTimeMillis follows
 * Robolectric's clock as Screens.idle advances it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.dazhihui.trade.checksum")
public class TradeTimeoutTest {
    /**
     * One minute in milliseconds, the unit that Screens.idle advances the clock by.
     */
    private static final long MINUTE = 60000L;

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @Test
    public void idleTimeLocksUntilTheTradePassword() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        // The login started the protection service; Android creates it.
        Intent started = shadowOf(menu.getApplication()).getNextStartedService();
        // The next started service must be ProtectorServe.
        assertEquals(ProtectorServe.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service but does not run it, so the test builds it from
        // the same intent and calls create and startCommand itself.
        Robolectric.buildService(ProtectorServe.class, started).create().startCommand(0, 1);

        TradeLogins.choose(menu, "交易设置", "超时保护");
        ProtectorForm setting = Screens.next(menu, ProtectorForm.class, 5000);
        ((Spinner) setting.findViewById(R.id.timeout_spinner)).setSelection(0);
        // The idle lets the spinner's selection reach its listener before the confirm click reads
        // it.
        Screens.idle(100);
        setting.findViewById(R.id.confirm_button).performClick();
        assertTrue(setting.isFinishing());
        // Index 0 is the entry named 5分钟 in TIMEOUT_NAMES.
        assertEquals("5分钟", TradeManager.TIMEOUT_NAMES[TradeManager.getInstance().getTimeoutIndex()]);

        // A touch within the time starts it again.
        Screens.idle(4 * MINUTE);
        long now = SystemClock.uptimeMillis();
        // A touch at the fourth minute; four more minutes make eight since setting, but only four
        // since the touch, so nothing is started.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Screens.idle(4 * MINUTE);
        assertNull(shadowOf(menu.getApplication()).getNextStartedActivity());

        // Two more minutes make six since the touch, past the five minute limit, so the lock
        // screen opens.
        Screens.idle(2 * MINUTE);
        ProtectorForm lock = Screens.next(menu, ProtectorForm.class, 5000);
        assertTrue(Screens.texts(lock).contains("长时间未操作，请输入交易密码"));
        EditText password = (EditText) lock.findViewById(R.id.password_input);
        password.setText("000000");
        lock.findViewById(R.id.confirm_button).performClick();
        // A wrong password gives a dialog, and the lock stays open with loginState still 1.
        assertEquals("交易密码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(lock.isFinishing());
        assertEquals(1, TradeStatus.loginState);

        password.setText(TradeLogins.PASSWORD);
        lock.findViewById(R.id.confirm_button).performClick();
        assertTrue(lock.isFinishing());
        // The right password closes the lock, sets loginState to 0 and clears the timeout flag.
        assertEquals(0, TradeStatus.loginState);
        assertFalse(TradeManager.getInstance().isTimedOut());
    }
}
