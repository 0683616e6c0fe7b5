/*
 * Drives the trade login in Robolectric against the test trade server, checking both the screens
 * reached and the fields of the requests that server received. Requests are looked up by function
 * number ("13096" for phone registration, "11100" for login) and read by field number. The tests
 * cover four paths: phone registration with branch choice and login; a refused credit login
 * followed by an accepted one; a saved account reused after the session is cleared; and first-run
 * SMS registration followed by the trade login. TradeLogins.reset runs around every test.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.DepartTable;
import com.android.dazhihui.trade.fund.InitVerifedBySmsPwd;
import com.android.dazhihui.trade.fund.RegionTable;
import com.android.dazhihui.view.CashRankingScreen;
import com.ixsatia.dzh.dzh;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;
import testsupport.TradeLogins;

/** Phone registration and the trade login. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

    /**
     * Runs both before and after each test, so login state left by one test, even a failing one,
     * is cleared before the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /**
     * Builds the row from the adapter and fires performItemClick, so the list's item listener runs
     * without the row having to be laid out on screen.
     */
    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** From the shell's bottom bar: the phone registers, the branch is chosen, the captcha login opens TradeMenu. */
    @Test
    public void registersPhoneChoosesBranchAndLogsIn() throws Exception {
        // Logs the shell in as TRADE_USER; the fifth child of the bottom bar (index 4) is the
        // entry that opens TradeLogin.
        Activity_PageHome_main home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(4).performClick();
        TradeLogin form = Screens.next(home, TradeLogin.class, 8000);
        TradeLogins.waitReady();
        // Opening the form registers the shell user's phone: request 13096 carries the user in
        // field 2002, and the secret the server keeps for that phone lands in phoneCredentials[1].
        assertEquals(Shell.TRADE_USER, Servers.trade.lastRequest("13096").get("2002"));
        assertEquals(Servers.trade.phoneSecret(Shell.TRADE_USER), TradeSession.phoneCredentials[1]);
        Spinner types = (Spinner) form.findViewById(R.id.accountTypeSpinner);
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("资金帐户", types.getSelectedItem());

        form.findViewById(R.id.departEdit).performClick();
        RegionTable regions = Screens.next(form, RegionTable.class, 5000);
        ListView regionList = (ListView) regions.findViewById(R.id.listview);
        // The region list is filled asynchronously, so the test waits for the server's three
        // regions before tapping the first one.
        Screens.waitUntil("the regions", 8000, () -> regionList.getAdapter().getCount() == 3);
        clickRow(regionList, 0);
        DepartTable departs = Screens.next(regions, DepartTable.class, 5000);
        ListView departList = (ListView) departs.findViewById(R.id.departList);
        Screens.waitUntil("the branches", 8000, () -> departList.getAdapter().getCount() == 2);
        clickRow(departList, 0);
        // Choosing a branch opens a fresh TradeLogin, so the test waits for it to be ready again
        // before checking that the branch name fills departEdit.
        TradeLogin login = Screens.next(departs, TradeLogin.class, 5000);
        TradeLogins.waitReady();
        assertEquals("北京朝阳门营业部", ((EditText) login.findViewById(R.id.departEdit)).getText().toString());

        TradeLogins.submit(login, TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeMenu menu = Screens.next(login, TradeMenu.class, 10000);
        assertTrue(Screens.texts(menu).contains("普通交易"));
        // The login request carries the account in field 1016. hasParamProvider only turns true
        // after a login succeeds, as the refused case in the next test shows.
        assertEquals(TradeLogins.ACCOUNT, Servers.trade.lastRequest("11100").get("1016"));
        assertTrue(TradeHelper.hasParamProvider());
    }

    /** The credit tab: a wrong password shows the server's refusal, the right one opens MarginMenu. */
    @Test
    public void creditLoginRefusedThenOpensMarginMenu() throws Exception {
        TradeLogin form = TradeLogins.open(TradeLogins.CREDIT_ACCOUNT);
        TradeLogins.submit(form, TradeLogins.CREDIT_ACCOUNT, "000000");
        // A refusal shows an alert instead of opening a screen, so the test waits until the login
        // is no longer busy rather than for a new screen.
        Screens.waitUntil("the refusal", 8000, () -> !TradeLogins.busy());
        assertEquals("交易密码错误，请重新输入。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal empties the password field and leaves no parameter provider.
        assertEquals("", ((EditText) form.findViewById(R.id.passwordEdit)).getText().toString());
        assertFalse(TradeHelper.hasParamProvider());
        // The alert is dismissed before the retry, so the next alert read is a fresh one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TradeLogins.submit(form, TradeLogins.CREDIT_ACCOUNT, TradeLogins.PASSWORD);
        MarginMenu menu = Screens.next(form, MarginMenu.class, 10000);
        assertTrue(Screens.texts(menu).contains("融资融券"));
        // The credit login sends "1" in field 1552.
        assertEquals("1", Servers.trade.lastRequest("11100").get("1552"));
        // the leading count of the asked field lists (1325) is the number of lists that follow
        String[] lists = Servers.trade.lastRequest("11100").get("1325").split(",");
        // For example, "2,a,,b" splits into four parts; skipping the count leaves a, "" and b, and
        // filtering out the empty one leaves 2, which matches the leading count.
        assertEquals(Arrays.stream(lists).skip(1).filter(id -> !id.isEmpty()).count(), Long.parseLong(lists[0]));
        assertTrue(TradeHelper.hasParamProvider());
    }

    /** The account saved at a login (record 39) fills the form after a new start; the communication password logs it in. */
    @Test
    public void savedAccountFillsFormAndCommunicationPasswordLogsIn() throws Exception {
        TradeMenu first = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        // Clearing the session and the cached account rows makes the reopened form refill from the
        // saved record rather than from memory.
        TradeMenu.clearSession();
        TradeSession.accountRows = null;
        DzhHelper.openTradeScreen(first);
        TradeLogin form = Screens.next(first, TradeLogin.class, 5000);
        TradeLogins.waitReady();
        assertEquals(TradeLogins.ACCOUNT, ((EditText) form.findViewById(R.id.accountEdit)).getText().toString());
        assertEquals("北京朝阳门营业部", ((EditText) form.findViewById(R.id.departEdit)).getText().toString());

        ((Spinner) form.findViewById(R.id.verifyTypeSpinner)).setSelection(1);
        Screens.idle(100);
        ((EditText) form.findViewById(R.id.passwordEdit)).setText(TradeLogins.PASSWORD);
        ((EditText) form.findViewById(R.id.verifyEdit)).setText("112233");
        form.findViewById(R.id.loginButton).performClick();
        Screens.next(form, TradeMenu.class, 10000);
        assertEquals("112233", Servers.trade.lastRequest("11100").get("1324"));
    }

    /** A first run of the quote launcher asks for SMS registration (13028); the trade login then registers that phone (13096). */
    @Test
    @SuppressWarnings("unchecked")
    public void smsRegistrationOnFirstRunThenTradeLogin() throws Exception {
        // Follows each activity the launcher starts until the SMS registration screen appears,
        // starting every one by the class named in its intent.
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Screens.start(dzh.class, new Intent(app, dzh.class));
        while (!(screen instanceof InitVerifedBySmsPwd)) {
            // The next intent is kept in a one-element array because the lambda can only capture
            // effectively final locals.
            final Intent[] next = new Intent[1];
            Screens.waitUntil("the next screen", 15000, () -> {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Any showing alert that is not a progress dialog is accepted with its positive
                // button, so the launcher's chain of screens keeps moving.
                if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
            });
            screen = Screens.start((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
        }
        String phone = "13912345678";
        ((EditText) screen.findViewById(R.id.phoneInput)).setText(phone);
        // Confirming the phone opens CashRankingScreen, shows the registration toast, and leaves
        // the server holding an SMS code for that phone.
        screen.findViewById(R.id.confirm_button).performClick();
        Screens.next(screen, CashRankingScreen.class, 8000);
        assertEquals("注册成功,请查收短信验证码 。", ShadowToast.getTextOfLatestToast());
        assertNotNull(Servers.trade.smsCode(phone));

        // The trade login then registers this newly entered phone, not the shell user, in field
        // 2002 of request 13096.
        DzhHelper.openTradeScreen(screen);
        Screens.next(screen, TradeLogin.class, 5000);
        TradeLogins.waitReady();
        assertEquals(phone, Servers.trade.lastRequest("13096").get("2002"));
        assertEquals(Servers.trade.phoneSecret(phone), TradeSession.phoneCredentials[1]);
    }
}
