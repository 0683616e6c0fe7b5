/*
 * Makes the test quote server push a warning or a close order into the ranking screen's replies,
 * then checks what the app does. The checks cover the WarnActivity and its dialog, the warning id
 * kept both in the KeyValueStore and in GlobalState, and the finishing of every open screen.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.CashRankingScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/** Replies the server adds to a screen's requests: a warning (2946) and the order to close (2907). */
@RunWith(RobolectricTestRunner.class)
public class ServerWarningTest {

    @Test
    public void warningOpensPromptOnceAndIsNotSentAgain() throws Exception {
        CashRankingScreen screen = QuoteApp.ranking();
        Servers.quote.warn("系统将于今晚22:00维护，届时暂停行情服务。");
        WarnActivity warn = Screens.next(screen, WarnActivity.class, 20000);
        assertEquals(100, warn.getIntent().getIntExtra("type", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统将于今晚22:00维护，届时暂停行情服务。", shadowOf(dialog).getMessage().toString());
        // Reads the stored id through a fresh store on the same context and closes it at once.
        KeyValueStore store = new KeyValueStore(screen);
        int seen = store.getInt("WARNING_ID");
        store.close();
        assertTrue(seen > 0);
        assertEquals(seen, GlobalState.warnId);
        // requests already on their way may still carry the old id; the refreshes after them send
        // the id of the warning seen, so the server does not repeat it
        run(2000);
        // The empty loop drains every activity started so far, so only starts from the next twelve
        // seconds are checked.
        while (shadowOf(screen.getApplication()).getNextStartedActivity() != null) {
        }
        run(12000);
        Intent again;
        while ((again = shadowOf(screen.getApplication()).getNextStartedActivity()) != null) {
            assertTrue(!again.getComponent().getClassName().equals(WarnActivity.class.getName()));
        }
    }

    /** A warning stays posted for every new device: later tests' starts would get it first. */
    @After
    public void withdrawWarnings() {
        Servers.quote.withdrawWarnings();
    }

    /** Lets the screen run for the time, its replies arriving meanwhile. */
    private static void run(long millis) throws InterruptedException {
        // Runs in 50 ms idle steps with a 20 ms sleep after each, which gives other threads real
        // time; 12000 ms is 240 steps.
        for (long t = 0; t < millis; t += 50) {
            Screens.idle(50);
            Thread.sleep(20);
        }
    }

    @Test
    public void closeOrderShowsReasonAndClosesEveryScreen() throws Exception {
        CashRankingScreen screen = QuoteApp.ranking();
        Servers.quote.close(1);
        WarnActivity warn = Screens.next(screen, WarnActivity.class, 20000);
        assertEquals(10, warn.getIntent().getIntExtra("type", 0));
        assertEquals("您的账户已在其他设备登录，系统即将退出。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The close order (type 10) must finish the screen it came through and every screen on
        // GlobalState.windowStack, and must clear sessionHandler.
        assertTrue(screen.isFinishing());
        for (Object open : GlobalState.windowStack) {
            assertTrue(((WindowsManager) open).isFinishing());
        }
        assertNull(GlobalState.sessionHandler);
    }
}
