/*
 * Runs the registration screen end to end under Robolectric, with the shell test server
 * (Servers.shell) recording every request and every user it creates. The helpers must be called in
 * a fixed order. open presses the login form's register button and returns the new
 * Activity_show_dialog_group. askCode requests the SMS code and reads the issued code back from
 * the server. fill types the other four fields. answer reads the result dialog and closes it,
 * which finishes the page. login then uses the same login form that opened the page.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.ShadowManagedDialogs;
import testsupport.Shell;

/** Registration: RegisterFragment (Activity_show_dialog_group, ACTION 1) from the login form's button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class RegisterTest {

    @Test
    public void trialUserRegistersAndLogsIn() throws Exception {
        Activity_login_check form = Shell.loginForm();
        Activity_show_dialog_group page = open(form);
        ((ViewGroup) page.findViewById(R.id.tabSwitcher)).getChildAt(0).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.relative1).getVisibility());
        String mobile = "13800000011";
        String code = askCode(page, mobile);
        fill(page, code, "", "654321", "654321");
        page.findViewById(R.id.okBtn).performClick();
        // answer has already asserted that the page is finishing, so only the login form is left
        // to act on.
        assertEquals("注册成功，您是体验客户，请使用手机号码和密码登录！", answer(page));
        assertEquals("体验客户", Servers.shell.level(mobile));

        login(form, mobile, "654321");
        assertEquals(mobile, Servers.shell.sessionUser());
    }

    @Test
    public void tradeUserGetsServerMessageForWrongCodeThenRegistersWithCustomerNumber() throws Exception {
        Activity_login_check form = Shell.loginForm();
        Activity_show_dialog_group page = open(form);
        // Without a tab click the page opens with relative1 shown, and this path needs a customer
        // number ("100012").
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative1).getVisibility());
        String mobile = "13800000012";
        String code = askCode(page, mobile);
        // The wrong code always differs from the issued one. If the server issued 111111, the test
        // sends 222222; otherwise it sends 111111.
        String wrong = code.equals("111111") ? "222222" : "111111";
        fill(page, wrong, "100012", "654321", "654321");
        page.findViewById(R.id.okBtn).performClick();
        assertEquals("动态码错误，请重新获取！", answer(page));
        // A rejected code must create no user on the server.
        assertFalse(Servers.shell.hasUser(mobile));

        // The error dialog finished the first page, so a new one is opened. askCode is not called
        // again: the code issued earlier is reused and still succeeds after the failed attempt.
        page = open(form);
        // The new page's mobile field starts empty, so the number is typed again by hand.
        type(page, R.id.textView1_2, mobile);
        fill(page, code, "100012", "654321", "654321");
        page.findViewById(R.id.okBtn).performClick();
        assertEquals("注册成功，您是交易客户，请使用手机号码和密码登录！", answer(page));
        assertEquals("100012", Servers.shell.customerNo(mobile));

        login(form, mobile, "654321");
        assertEquals(mobile, Servers.shell.sessionUser());
    }

    @Test
    public void formChecksStopTheRequestAndPhoneWatcherClearsThePassword() throws Exception {
        Activity_login_check form = Shell.loginForm();
        ((EditText) form.findViewById(R.id.editPwd)).setText("123456");
        ((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
        ((EditText) form.findViewById(R.id.editUser)).setText("1380000000");
        // Typing into the user field cleared the password and unchecked checkBox1, both of which
        // were set just before it.
        assertEquals("", ((EditText) form.findViewById(R.id.editPwd)).getText().toString());
        assertFalse(((CheckBox) form.findViewById(R.id.checkBox1)).isChecked());

        Activity_show_dialog_group page = open(form);
        // Baseline request count. Every check below must stop on the device, so the count must
        // still match at the end.
        int sent = Servers.shell.requests().size();
        // A ten-digit number is refused before any code is requested.
        type(page, R.id.textView1_2, "1380000001");
        page.findViewById(R.id.textView2_3).performClick();
        assertEquals("请输入正确的手机号码", error(page, R.id.textView1_2));

        type(page, R.id.textView1_2, "");
        page.findViewById(R.id.okBtn).performClick();
        assertEquals("请输入手机号码", error(page, R.id.textView1_2));
        type(page, R.id.textView1_2, "13800000013");
        page.findViewById(R.id.okBtn).performClick();
        assertEquals("请输入正确的动态码", error(page, R.id.textView2_2));
        // Each call fixes the previous field and leaves the next one wrong. This walks the
        // validation order: mobile, code, customer number, password length, confirmation.
        fill(page, "123456", "", "", "");
        page.findViewById(R.id.okBtn).performClick();
        assertEquals("请输入客户号（交易号）", error(page, R.id.textView3_2));
        fill(page, "123456", "100013", "12345", "12345");
        page.findViewById(R.id.okBtn).performClick();
        // Five characters fall short of the six-character minimum.
        assertEquals("密码不足六位！", error(page, R.id.textView4_2));
        fill(page, "123456", "100013", "123456", "123457");
        page.findViewById(R.id.okBtn).performClick();
        assertEquals("两次输入的密码不一致，请重新输入", error(page, R.id.textView5_2));
        // A mismatched confirmation is also emptied, not just marked with an error.
        assertEquals("", ((EditText) page.findViewById(R.id.textView5_2)).getText().toString());
        // The idle gives any request still in flight time to be counted before the comparison.
        Screens.idle(500);
        assertEquals(sent, Servers.shell.requests().size());

        ((ViewGroup) page.findViewById(R.id.tabSwitcher)).getChildAt(0).performClick();
        // Switching tabs clears both the mobile and the code fields.
        assertEquals("", ((EditText) page.findViewById(R.id.textView1_2)).getText().toString());
        assertEquals("", ((EditText) page.findViewById(R.id.textView2_2)).getText().toString());
    }

    private static Activity_show_dialog_group open(Activity_login_check form) {
        // button3 on the login form is the register button. Screens.next waits up to 8000 for the
        // page, and the title check confirms the page is in registration mode.
        form.findViewById(R.id.button3).performClick();
        Activity_show_dialog_group page = Screens.next(form, Activity_show_dialog_group.class, 8000);
        assertEquals("用户注册", ((android.widget.TextView) page.findViewById(R.id.textCenterView)).getText().toString());
        return page;
    }

    /** Asks for the SMS code (100.15) and returns the one the server issued. */
    private static String askCode(Activity_show_dialog_group page, String mobile) {
        type(page, R.id.textView1_2, mobile);
        // textView2_3 is the code trigger. The dialog that follows must carry the "code sent"
        // message.
        page.findViewById(R.id.textView2_3).performClick();
        Screens.waitUntil("the code", 8000, () -> Shell.dialog() != null);
        assertEquals("动态码已发出，请留意手机短信！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        // A successful request leaves no error on the mobile field.
        assertNull(error(page, R.id.textView1_2));
        // The code comes from the server's record, not from the UI.
        return Servers.shell.lastCode(mobile);
    }

    private static void fill(Activity_show_dialog_group page, String code, String customerNo, String password,
            String confirm) {
        type(page, R.id.textView2_2, code);
        type(page, R.id.textView3_2, customerNo);
        type(page, R.id.textView4_2, password);
        type(page, R.id.textView5_2, confirm);
    }

    /** The text of the dialog that answers the registration; its button closes the screen. */
    private static String answer(Activity_show_dialog_group page) {
        // The negative button closes the answer dialog. The assertion that follows requires the
        // page to finish, whatever the outcome was.
        Screens.waitUntil("the answer", 8000, () -> Shell.dialog() != null);
        String text = shadowOf(Shell.dialog()).getMessage().toString();
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
        return text;
    }

    private static void login(Activity_login_check form, String user, String password) {
        ((EditText) form.findViewById(R.id.editUser)).setText(user);
        ((EditText) form.findViewById(R.id.editPwd)).setText(password);
        // Screens.next waits for the home page, so a refused login fails here by timing out.
        form.findViewById(R.id.eno_login_button1).performClick();
        Screens.next(form, Activity_PageHome_main.class, 8000);
    }

    private static void type(Activity_show_dialog_group page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String error(Activity_show_dialog_group page, int id) {
        CharSequence e = ((EditText) page.findViewById(id)).getError();
        // Returns null when no error is set, which lets askCode use assertNull.
        return e == null ? null : e.toString();
    }
}
