/*
 * Walks the forgotten-password page opened from the login form. A new user is put on the test
 * server, the page asks for an SMS code for the number, and the code the server issued is typed
 * back with a new password entered twice. The same form, still under the closed page, then logs in
 * with the new password, which proves the server stored it.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.ShadowManagedDialogs;
import testsupport.Shell;

/** Forgotten password: ForgotPasswordFragment (Activity_show_dialog_group, ACTION 3) from the login form's button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class ForgotPasswordTest {

    @Test
    public void newPasswordWorksAtTheNextLogin() throws Exception {
        String mobile = "13800000021";
        // Servers.start and addUser come before the login form opens, so the form talks to a
        // server that already knows the number.
        Servers.start();
        Servers.shell.addUser(mobile, "123456", false, "");
        Activity_login_check form = Shell.loginForm();
        form.findViewById(R.id.button4).performClick();
        Activity_show_dialog_group page = Screens.next(form, Activity_show_dialog_group.class, 8000);
        assertEquals("忘记密码", ((TextView) page.findViewById(R.id.textCenterView)).getText().toString());

        type(page, R.id.textView1_2, mobile);
        // textView2_3 asks for the code, and the server's answer comes back as a dialog naming the
        // number.
        page.findViewById(R.id.textView2_3).performClick();
        Screens.waitUntil("the code", 8000, () -> Shell.dialog() != null);
        assertEquals("动态码已发送至" + mobile + "，请查收短信！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        // lastCode reads back the code the test server issued for this number, so no SMS is
        // needed.
        type(page, R.id.textView2_2, Servers.shell.lastCode(mobile));
        type(page, R.id.textView4_2, "246810");
        type(page, R.id.textView5_2, "246810");
        // The new password is typed the same into both boxes, so only the number and the code
        // decide the answer.
        page.findViewById(R.id.okBtn).performClick();
        Screens.waitUntil("the answer", 8000, () -> Shell.dialog() != null);
        assertEquals("密码重置成功，请使用新密码登录！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        // Closing the success dialog with its negative button finishes the page and leaves the
        // login form on top.
        assertTrue(page.isFinishing());

        ((EditText) form.findViewById(R.id.editUser)).setText(mobile);
        ((EditText) form.findViewById(R.id.editPwd)).setText("246810");
        form.findViewById(R.id.eno_login_button1).performClick();
        Screens.next(form, Activity_PageHome_main.class, 8000);
        // The old password was 123456, so a session for this mobile shows the login used 246810.
        assertEquals(mobile, Servers.shell.sessionUser());
    }

    private static void type(Activity_show_dialog_group page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }
}
