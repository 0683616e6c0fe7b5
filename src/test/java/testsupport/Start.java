/*
 * Runs the app from a launcher and reports the screen where it comes to rest. Each round of the
 * loop waits for an activity the app started and starts it under Robolectric. When none comes in
 * time, the round presses the positive button of a showing alert dialog instead, or, once only,
 * fills the phone number on InitVerifedBySmsPwd. A round with none of these to do ends the loop,
 * as does the tenth round. The last screen's texts are then printed and its picture written.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.trade.fund.InitVerifedBySmsPwd;
import com.talvirex.lx.mobile.page.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: `mvn -q test -Dtest=Start [-Dlauncher=dzh]`. Starts the replacement servers,
 * points the app at them through its own settings, starts a launcher (Activity_login_Info by
 * default, or dzh), follows the screens it opens until one stays (confirming each message
 * dialog that shows meanwhile, as a user on a first run would), prints that screen's visible
 * texts and writes target/start-LAUNCHER.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String launcher = System.getProperty("launcher", "Activity_login_Info");
        // Any value other than dzh starts Activity_login_Info, but the value as given still names
        // the PNG file, e.g. -Dlauncher=x writes target/start-x.png.
        String cls = launcher.equals("dzh") ? "com.ixsatia.dzh.dzh" : "com.talvirex.lx.mobile.page.Activity_login_Info";
        Application app = RuntimeEnvironment.getApplication();
        Servers.pointApp(app);
        // the phone permission of the manifest, granted as a device grants it
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Activity current = Screens.start((Class<Activity>) Class.forName(cls), new Intent(app, Class.forName(cls)));
        boolean registered = false;
        // At most ten rounds, each screen, dialog press or registration counting as one, so a
        // chain that never settles still ends on whatever screen is current then.
        for (int i = 0; i < 10; i++) {
            final Intent[] next = new Intent[1];
            try {
                // The lambda cannot assign a local, so the started intent goes into a one-element
                // array; a timeout arrives as AssertionError and means no screen was started
                // within 8000 ms.
                Screens.waitUntil("the next screen", 8000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            } catch (AssertionError settled) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // No showing dialog with a positive button: the app is waiting on the user, so
                // only the registration below can move it on.
                if (dialog == null || !dialog.isShowing() || dialog.getButton(AlertDialog.BUTTON_POSITIVE) == null) {
                    // The registration is typed once only; if the screen is still current
                    // afterwards, the next timeout ends the loop.
                    if (current instanceof InitVerifedBySmsPwd && !registered) {
                        // the quote part's first start registers the phone, as its user does
                        registered = true;
                        ((EditText) current.findViewById(R.id.phoneInput)).setText("13912345678");
                        System.out.println("Phone: 13912345678 -> 注册");
                        current.findViewById(R.id.confirm_button).performClick();
                        continue;
                    }
                    break;
                }
                System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " -> "
                        + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                continue;
            }
            // Robolectric only records a started intent, so the test builds the next activity
            // itself from the intent's class name, passing the intent on for its extras.
            current = Screens.start((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
        }
        // Half a second of looper time lets the last screen finish its posted work before its
        // texts and picture are read.
        Screens.idle(500);
        System.out.println("Screen: " + current.getClass().getName());
        for (String text : Screens.texts(current)) {
            System.out.println(text);
        }
        File png = new File("target/start-" + launcher + ".png");
        Screens.screenshot(current, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
