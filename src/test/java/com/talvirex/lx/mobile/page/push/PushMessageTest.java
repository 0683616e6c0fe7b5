/*
 * Runs PushMsgService against Servers.shell. setUp logs in and takes the service intent the login
 * started. It runs the service by hand through a ServiceController and sends a connectivity
 * broadcast, after which the server must report the user's push registration. Each test has the
 * server push one kind of message and checks the dialog, notification or process kill that
 * results. tearDown destroys the service, clears the static connection, resets the quote statics
 * and the changed price, and waits for the registration to drop, so the next setUp starts
 * unregistered.
 */
package com.talvirex.lx.mobile.page.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.trade.TradeLogin;
import com.talvirex.lx.mobile.page.Activity_show_dialog_group;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** PushMsgService after the login, and the pushes it turns into dialogs or a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity_PageHome_main home;
    private ServiceController<PushMsgService> service;
    /**
     * This is the server price of 000001.1 at setup. It is restored in tearDown because the price
     * alert test changes it.
     */
    private double price;

    @Before
    public void setUp() throws Exception {
        quotePartAsInANewProcess();
        home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        price = Servers.shell.price("000001.1");
        // Robolectric only records the service start. The service runs once the controller creates
        // it and delivers startCommand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushMsgService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PushMsgService.class, started).create().startCommand(0, 1);
        // The user is not registered yet. Registration follows only the connectivity broadcast
        // sent next.
        assertFalse(Servers.shell.isPushRegistered(Shell.TRADE_USER));
        connectivityChanged();
        assertTrue(Servers.shell.awaitPushRegistered(Shell.TRADE_USER, 8000));
        // Drains the activities started so far, so each test's Screens.next finds only the screen
        // its push opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        // The connection is held in a static field that outlives the destroyed service, so it is
        // cleared by hand.
        PushMsgService.longConnection = null;
        quotePartAsInANewProcess();
        Servers.shell.setPrice("000001.1", price);
        // Waiting for the server to drop the registration keeps the next setUp's assertFalse from
        // seeing this connection.
        Screens.waitUntil("the push connection closed", 8000, () -> !Servers.shell.isPushRegistered(Shell.TRADE_USER));
    }

    @Test
    public void priceAlertOpensDialogWhoseButtonsLeadOn() throws Exception {
        // At 13.20 the alert fires, and the dialog text reports a rise target of 13.00 together
        // with this price.
        Servers.shell.setPrice("000001.1", 13.20);
        assertEquals(1, Servers.shell.pushPriceAlert(Shell.TRADE_USER, "000001.1"));
        DJTX_Dialog dialog = Screens.next(home, DJTX_Dialog.class, 8000);
        assertEquals("平安银行", text(dialog, R.id.msg_CodeName));
        assertEquals("平安银行上涨到达13.00，现价13.20", text(dialog, R.id.msg_cont));

        dialog.findViewById(R.id.BtnReset).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_show_dialog_group.class.getName(), edit.getComponent().getClassName());
        assertEquals(5, edit.getIntExtra("ACTION", 0));
        assertEquals("000001.1", edit.getBundleExtra("bundle").getString("code"));

        // The clicked dialog may finish, so a fresh DJTX_Dialog is started from the same intent
        // before each further button.
        dialog = Screens.start(DJTX_Dialog.class, dialog.getIntent());
        dialog.findViewById(R.id.BtnBuy).performClick();
        assertTrue(dialog.isFinishing());
        // nextScreen is used because the trade screen may start only after several idle rounds.
        assertEquals(TradeLogin.class.getName(), nextScreen().getComponent().getClassName());

        dialog = Screens.start(DJTX_Dialog.class, dialog.getIntent());
        dialog.findViewById(R.id.BtnSell).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(TradeLogin.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void messageOpensDialogWhoseOkMarksItRead() {
        int serino = Servers.shell.pushMessage(Shell.TRADE_USER, "服务通知", "新服务上线", "组合建议服务已上线。");
        Msg_Dialog dialog = Screens.next(home, Msg_Dialog.class, 8000);
        assertEquals("新服务上线", text(dialog, R.id.msg_title));
        assertEquals("组合建议服务已上线。", text(dialog, R.id.msg_cont));
        // The message is still unread before OK, so the later wait shows that the button itself
        // marked it.
        assertFalse(Servers.shell.isRead(serino));

        dialog.findViewById(R.id.BtnOK).performClick();
        assertTrue(dialog.isFinishing());
        // Marking the message read goes to the server, so the check polls instead of asserting at
        // once.
        Screens.waitUntil("the message marked read", 8000, () -> Servers.shell.isRead(serino));
    }

    @Test
    public void loginAlertAndLoggedInElsewhereOpenQuitDialog() {
        Servers.shell.pushLoginAlert(Shell.TRADE_USER, "您的账号已在另一台手机登录");
        Quit_Dialog alert = Screens.next(home, Quit_Dialog.class, 8000);
        assertEquals("您的账号已在另一台手机登录", text(alert, R.id.msg_cont));
        // Cancel only closes the alert, and the process stays alive for the second push.
        alert.findViewById(R.id.BtnCancel).performClick();
        assertTrue(alert.isFinishing());

        assertEquals(1, Servers.shell.pushLoggedInElsewhere(Shell.TRADE_USER));
        Quit_Dialog quit = Screens.next(home, Quit_Dialog.class, 8000);
        // Checked before OK, so the kill seen below can only come from the button.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        quit.findViewById(R.id.BtnOK).performClick();
        // The idle lets work the click queued on the looper run before the kill is checked.
        Screens.idle(100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void inTheBackgroundANotificationInstead() {
        // This runs before the push, so the service finds the process cached rather than showing a
        // screen.
        inBackground();

        Servers.shell.pushMessage(Shell.TRADE_USER, "服务通知", "新服务上线", "组合建议服务已上线。");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The poll waits until the push has arrived and a notification with id 1 exists.
        Screens.waitUntil("the notification", 8000, () -> shadowOf(manager).getNotification(1) != null);
        Notification notification = shadowOf(manager).getNotification(1);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Msg_Dialog.class.getName(), open.getComponent().getClassName());
        // No activity was started directly; the dialog is reachable only through the
        // notification's PendingIntent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reconnectsWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A disconnected mobile network replaces the active one, which is kept so it can be
        // restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        connectivityChanged();
        // With no network, the broadcast must make the service close its push link on the server.
        Screens.waitUntil("the push connection closed", 8000, () -> !Servers.shell.isPushRegistered(Shell.TRADE_USER));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        connectivityChanged();
        assertTrue(Servers.shell.awaitPushRegistered(Shell.TRADE_USER, 8000));
        // A push after reconnecting shows that the new connection delivers, not only that it
        // registered.
        assertEquals(1, Servers.shell.pushLoggedInElsewhere(Shell.TRADE_USER));
        Screens.next(home, Quit_Dialog.class, 8000);
    }

    /** No quote session left by an earlier test in this JVM (its timer died with that test's looper). */
    private static void quotePartAsInANewProcess() {
        DzhHelper.releaseResources();
        GlobalState.sessionHandler = null;
        ConnectionManager.finished = false;
        ConnectionManager.connected = false;
    }

    /** The next screen started, while the quote part's session (50 ms ticks) gets ready. */
    private Intent nextScreen() throws InterruptedException {
        // Runs at most 100 rounds of a 500 ms idle plus 20 ms of real sleep, giving the quote
        // timer's background work real time. peek leaves the intent queued, and the result is null
        // if nothing was started.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Screens.idle(500);
            Thread.sleep(20);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** The app's process as ActivityManager lists it when no screen of it shows. */
    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED is how this listing marks a process that shows no screen.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private void connectivityChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The idle lets the receiver handle the broadcast before the caller checks the server.
        Screens.idle(100);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
