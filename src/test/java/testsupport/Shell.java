/*
 * Drives the shell's screens through the app's own UI. loginForm points the app at the servers,
 * starts the launcher and confirms its first-run dialog. login fills and sends the form, waits for
 * the home page, then calls settle. settle waits until PushClient's private pending list is empty,
 * read by reflection. dialog and press act on the latest AlertDialog that Robolectric has
 * recorded.
 */
package testsupport;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.talvirex.lx.mobile.page.Activity_login_Info;
import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.lx.request.PushClient;
import com.talvirex.system.ENOSystem;

/**
 * The broker shell's start for tests: the launcher Activity_login_Info on a first run, through its
 * one-time notice and the version check to the login form, and a login through that form.
 * The shell server's seeded users: TRADE_USER (交易客户) and TRIAL_USER (体验客户), both PASSWORD.
 */
public final class Shell {
    public static final String TRADE_USER = "13800000001";
    public static final String TRIAL_USER = "13800000002";
    public static final String PASSWORD = "123456";

    /** Points the app at the servers, starts the launcher, confirms the first run's notice and returns the login form. */
    public static Activity_login_check loginForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.pointApp(app);
        Activity_login_Info splash = Screens.start(Activity_login_Info.class, new Intent(app, Activity_login_Info.class));
        // press fails the test when no dialog shows within 8000 ms; Screens.next then waits as
        // long for the launcher to start the login form.
        press(AlertDialog.BUTTON_POSITIVE);
        return Screens.next(splash, Activity_login_check.class, 8000);
    }

    /** Logs in as a user does (launcher, login form): returns the start page, the home page on a first run. */
    public static Activity_PageHome_main login(String mobile, String password) throws Exception {
        Activity_login_check form = loginForm();
        ((EditText) form.findViewById(R.id.editUser)).setText(mobile);
        ((EditText) form.findViewById(R.id.editPwd)).setText(password);
        // The click only sends the login; the answer comes from the shell server, hence the wait
        // for the next screen below.
        form.findViewById(R.id.eno_login_button1).performClick();
        Activity_PageHome_main home = Screens.next(form, Activity_PageHome_main.class, 8000);
        settle();
        return home;
    }

    /**
     * Waits until the shell's requests sent so far are answered and their answers handled (after a
     * login: the home page's notice 1100.20, advice 565.26 and unread count 202.7), so what they
     * start or show is there before the test goes on. The answers come in real time, while
     * Screens.idle only runs the main looper's clock.
     */
    public static void settle() {
        Screens.waitUntil("the shell's answers", 8000, () -> pending() == 0);
        // The 100 ms of looper time runs what the last answers posted to the main thread, so their
        // dialogs or views exist when settle returns.
        Screens.idle(100);
    }

    /** The requests of the app's executor not answered yet. */
    private static int pending() {
        try {
            PushClient client = ((ENOSystem) RuntimeEnvironment.getApplication()).getRequestManager();
            // PushClient's field is private and read by name, so renaming it breaks every caller
            // of settle at run time with IllegalStateException.
            Field field = PushClient.class.getDeclaredField("pending");
            field.setAccessible(true);
            List<?> pending = (List<?>) field.get(client);
            // The size is read while holding the list's own monitor, so it waits out any code that
            // changes the list under that same lock.
            synchronized (pending) {
                return pending.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The alert dialog showing now, or null. */
    public static AlertDialog dialog() {
        // The latest alert dialog is returned even after it was dismissed, hence the isShowing
        // check; an older dialog still showing beneath a newer one is not found.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for an alert dialog to show and presses its button (AlertDialog.BUTTON_...). */
    public static void press(int button) {
        Screens.waitUntil("a dialog", 8000, () -> dialog() != null);
        // A missing button fails with a named assertion instead of a NullPointerException on the
        // click below.
        assertNotNull("dialog button", dialog().getButton(button));
        dialog().getButton(button).performClick();
        // Lets the work posted by the button's listener run before the caller looks at the screen.
        Screens.idle(100);
    }
}
