/*
 * Tests the trade-account application screen, which is opened by tapping the level text
 * (textView8) on the home page. A trial user enters a customer number. The server refuses one
 * number and accepts another, and the user must then log in again, after which the home page shows
 * the new level. The second test checks that a trade customer's level text starts nothing but
 * intents with ACTION 9.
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
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.ShadowManagedDialogs;
import testsupport.Shell;

/** Application for a trade account: TradeAccountFragment (ACTION 8) from the home page's level text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class TradeAccountTest {

    @Test
    public void trialUserBecomesTradeCustomerAndLogsInAgain() throws Exception {
        String mobile = "13800000051";
        // The servers must be running before addUser, and the user must exist before Shell.login.
        Servers.start();
        // The user is created directly on the test server. The next assertions show that it starts
        // as a trial customer.
        Servers.shell.addUser(mobile, "123456", false, "");
        Activity_PageHome_main home = Shell.login(mobile, "123456");
        TextView level = (TextView) home.findViewById(R.id.textView8);
        assertEquals("体验客户", level.getText().toString());
        level.performClick();
        Activity_show_dialog_group page = Screens.next(home, Activity_show_dialog_group.class, 8000);
        assertEquals("交易用户申请", ((TextView) page.findViewById(R.id.textCenterView)).getText().toString());
        // The mobile field is filled in from the logged-in user.
        assertEquals(mobile, ((EditText) page.findViewById(R.id.textView2_2)).getText().toString());

        EditText customerNo = (EditText) page.findViewById(R.id.textView1_2);
        customerNo.setText("100001");
        page.findViewById(R.id.okBtn).performClick();
        Screens.waitUntil("the refusal", 8000, () -> Shell.dialog() != null);
        assertEquals("交易用户申请失败！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        // A refused number leaves the level on the server unchanged and the page open for another
        // try.
        assertEquals("体验客户", Servers.shell.level(mobile));

        customerNo.setText("100051");
        page.findViewById(R.id.okBtn).performClick();
        Screens.waitUntil("the answer", 8000, () -> Shell.dialog() != null);
        assertEquals("交易用户申请成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("交易客户", Servers.shell.level(mobile));
        assertEquals("100051", Servers.shell.customerNo(mobile));
        // On success the page finishes and the login form follows, so the new level only takes
        // effect after logging in again.
        assertTrue(page.isFinishing());
        Activity_login_check form = Screens.next(page, Activity_login_check.class, 8000);

        ((EditText) form.findViewById(R.id.editUser)).setText(mobile);
        ((EditText) form.findViewById(R.id.editPwd)).setText("123456");
        form.findViewById(R.id.eno_login_button1).performClick();
        home = Screens.next(form, Activity_PageHome_main.class, 8000);
        assertEquals("交易客户", ((TextView) home.findViewById(R.id.textView8)).getText().toString());
    }

    @Test
    public void tradeCustomerLevelTextOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_PageHome_main home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        // Casting the application to ENOSystem confirms that the session really is a trade
        // customer.
        assertEquals("交易客户", ((ENOSystem) app).getCustomerType());
        home.findViewById(R.id.textView8).performClick();
        Intent started;
        // Passes when nothing is started. The -1 default makes any intent without an ACTION extra
        // fail the check.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals("only the notices", 9, started.getIntExtra("ACTION", -1));
        }
    }
}
