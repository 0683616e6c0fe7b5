/*
 * Changes the phone number from the user centre. A customer added to the test server sees the
 * customer id and the old number. A 10-digit number is refused on the box without any request, and
 * an 11-digit one is stored on the server. A trial user is refused with a dialog before any page
 * opens. userCentre goes from the home page to the centre, and text reads a label on the page.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_cont;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.ShadowManagedDialogs;
import testsupport.Shell;

/** Change of phone number: PhoneModifyFragment (ACTION 10) from the user centre (settings type 0). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class PhoneModifyTest {

    @Test
    public void customerChangesTheNumber() throws Exception {
        Servers.start();
        Servers.shell.addUser("13800000041", "123456", true, "100041");
        Activity_seting_cont centre = userCentre(Shell.login("13800000041", "123456"));
        centre.findViewById(R.id.relative2).performClick();
        Activity_show_dialog_group page = Screens.next(centre, Activity_show_dialog_group.class, 8000);
        assertEquals("更改手机号码", ((TextView) page.findViewById(R.id.textCenterView)).getText().toString());
        // "100041" is the last argument given to addUser and is shown as the customer id, and
        // mobileOf later looks the number up by it.
        assertEquals("100041", text(page, R.id.textView1_khh));
        assertEquals("13800000041", text(page, R.id.textView1_oldphone));

        // The count taken before the click shows the short number is refused on the phone, not by
        // the server.
        int sent = Servers.shell.requests().size();
        ((EditText) page.findViewById(R.id.textView1_2)).setText("1380000004");
        page.findViewById(R.id.okBtn).performClick();
        // 1380000004 has ten digits, and the error is set on the box itself rather than shown in a
        // dialog.
        assertEquals("手机号码位数不足11位！", ((EditText) page.findViewById(R.id.textView1_2)).getError().toString());
        assertEquals(sent, Servers.shell.requests().size());

        ((EditText) page.findViewById(R.id.textView1_2)).setText("13800000042");
        page.findViewById(R.id.okBtn).performClick();
        Screens.waitUntil("the answer", 8000, () -> Shell.dialog() != null);
        assertEquals("手机号码修改成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
        // The server now holds 13800000042 for customer 100041.
        assertEquals("13800000042", Servers.shell.mobileOf("100041"));
    }

    @Test
    public void trialUserIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_seting_cont centre = userCentre(Shell.login(Shell.TRIAL_USER, Shell.PASSWORD));
        centre.findViewById(R.id.relative2).performClick();
        // For the trial user the refusal dialog appears at once on the click, with no page or
        // server answer to wait for.
        assertEquals("体验用户无法更换手机号码！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        Intent started;
        // Every started activity must carry ACTION 9, so the notice page from the login is the
        // only one and no phone page was opened.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals("only the notices", 9, started.getIntExtra("ACTION", -1));
        }
    }

    /** The user centre (settings type 0) from the home page's link. */
    private static Activity_seting_cont userCentre(Activity_PageHome_main home) {
        // textView5 is the home page's link to the user centre, the same one the password change
        // uses.
        home.findViewById(R.id.textView5).performClick();
        return Screens.next(home, Activity_seting_cont.class, 8000);
    }

    private static String text(Activity_show_dialog_group page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
