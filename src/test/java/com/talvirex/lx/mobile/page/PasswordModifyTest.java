/*
 * Changes the service password from the user centre. A customer added to the test server logs in
 * with "auto login" and opens the change page from the centre. The change is refused with a wrong
 * old password, then succeeds with the right one. Success must change the password on the server,
 * clear the saved password and the auto-login flag, and lead back to the login form with only the
 * user filled. savedPassword decodes the first saved account, and type fills the old, new and
 * confirm boxes.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_cont;
import com.talvirex.system.AccountInfo;
import com.talvirex.system.AccountStore;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.ShadowManagedDialogs;
import testsupport.Shell;

/** Change of password: PasswordModifyFragment (ACTION 7) from the user centre (settings type 0). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class PasswordModifyTest {

    @Test
    public void changedPasswordClearsTheSavedOneAndGoesBackToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
        String mobile = "13800000031";
        Servers.start();
        Servers.shell.addUser(mobile, "123456", true, "100031");
        Activity_login_check form = Shell.loginForm();
        ((EditText) form.findViewById(R.id.editUser)).setText(mobile);
        ((EditText) form.findViewById(R.id.editPwd)).setText("123456");
        ((CheckBox) form.findViewById(R.id.lxautologin)).setChecked(true);
        form.findViewById(R.id.eno_login_button1).performClick();
        Activity_PageHome_main home = Screens.next(form, Activity_PageHome_main.class, 8000);
        // With lxautologin checked, the password is saved, and this is the value the change must
        // later clear.
        assertEquals("123456", savedPassword(form, prefs));

        // textView5 on the home page opens the user centre, and relative1 in the centre opens the
        // change page.
        home.findViewById(R.id.textView5).performClick();
        Activity_seting_cont centre = Screens.next(home, Activity_seting_cont.class, 8000);
        assertEquals("用户中心", ((TextView) centre.findViewById(R.id.textCenterView)).getText().toString());
        centre.findViewById(R.id.relative1).performClick();
        Activity_show_dialog_group page = Screens.next(centre, Activity_show_dialog_group.class, 8000);
        assertEquals("修改服务密码", ((TextView) page.findViewById(R.id.textCenterView)).getText().toString());

        type(page, "654321", "abcdef", "abcdef");
        page.findViewById(R.id.okBtn).performClick();
        Screens.waitUntil("the refusal", 8000, () -> Shell.dialog() != null);
        assertEquals("很遗憾，密码修改失败，请重新修改！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        // After the refusal the old-password box is emptied for a new try, and type sets all three
        // boxes again.
        assertEquals("", ((EditText) page.findViewById(R.id.textView1_2)).getText().toString());

        type(page, "123456", "abcdef", "abcdef");
        page.findViewById(R.id.okBtn).performClick();
        Screens.waitUntil("the answer", 8000, () -> Shell.dialog() != null);
        assertEquals("密码修改成功，下次登录请使用新的密码！", shadowOf(Shell.dialog()).getMessage().toString());
        // The success dialog is closed with its negative button, and the checks after it rest on
        // that press.
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("abcdef", Servers.shell.password(mobile));
        // An empty decoded password shows the saved password was removed, not replaced by the new
        // one.
        assertEquals("", savedPassword(form, prefs));
        // With true as the default, the check fails if the key is missing, so isAutoLogin must be
        // stored as false.
        assertFalse(prefs.getBoolean("isAutoLogin", true));
        assertTrue(page.isFinishing());
        // The login form comes back with the user filled but no password, so the next login has to
        // type the new one.
        form = Screens.next(page, Activity_login_check.class, 8000);
        assertEquals(mobile, ((EditText) form.findViewById(R.id.editUser)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.editPwd)).getText().toString());
    }

    /**
     * Takes the first saved account and decodes its password with the key stored beside it.
     */
    private static String savedPassword(Activity_login_check form, SharedPreferences prefs) {
        AccountInfo saved = AccountStore.parseAccounts(prefs.getString("lxzq_user", "")).get(0);
        return form.decodePassword(saved.getEncodedPassword(), saved.getPasswordKey());
    }

    private static void type(Activity_show_dialog_group page, String old, String password, String confirm) {
        ((EditText) page.findViewById(R.id.textView1_2)).setText(old);
        ((EditText) page.findViewById(R.id.textView2_2)).setText(password);
        ((EditText) page.findViewById(R.id.textView3_2)).setText(confirm);
    }
}
