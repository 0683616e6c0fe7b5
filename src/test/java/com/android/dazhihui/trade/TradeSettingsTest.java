/*
 * Drives the trade settings and appropriateness screens end to end under Robolectric against the
 * shared test trade server. Each test logs in, picks a menu entry, fills a form, and then checks
 * two things: what the app shows (toasts, alert dialogs, views) and what the server stored. The
 * helpers settle, dialog, message and press form a chain in which each one looks only after the
 * looper has run and no progress dialog remains, so a server reply has arrived before anything is
 * asserted. reset runs around every test, so one test's changed passwords or info never reach the
 * next.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.AccountPass;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import tradeserver.TradeServer;

/**
 * 交易设置 and 适当性管理 of TradeMenu: the communication password (13070), the customer data
 * (12364/12366), the reserved info (13036), the login notices (12362) and the risk information
 * (12282).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingsTest {
    /** The data file's account with login notices. */
    private static final String NOTICE_ACCOUNT = "30030001";

    /**
     * Runs both before and after each test, so the static mode flag and the server's stored
     * settings start and end at known values even when a test fails midway.
     */
    @Before
    @After
    public void reset() throws Exception {
        // With mode 0, 风险信息查询 answers with a dialog; riskInformationAndRiskTest sets 1 to get the
        // RiskInformation table instead.
        AppropriatenessMenu.mode = 0;
        TradeLogins.reset();
        // The main account gets communication password 112233 and reserved info 春暖花开, then key and
        // value pairs; the customer data test later reads the email back under 1025 and the
        // address under 1182.
        Servers.trade.setSettings(TradeLogins.ACCOUNT, TradeLogins.PASSWORD, TradeLogins.FUND_PASSWORD, "112233", "春暖花开", false,
                "1025", "wangming@mail.test", "1182", "北京市朝阳区建国路88号");
        // Also restores the notice account, whose passwords the notice test logs in with.
        Servers.trade.setSettings(NOTICE_ACCOUNT, "123456", "654321", "", "", false);
    }

    /**
     * The cast holds only if the login ends on TradeMenu; any other screen fails the test with a
     * ClassCastException.
     */
    private static TradeMenu login() throws Exception {
        return (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
    }

    /** Runs the looper until no progress dialog shows. */
    private static void settle() {
        // The first idle lets a click's request start and its progress dialog appear before busy
        // is polled; without it the wait could pass before anything was sent.
        Screens.idle(200);
        // Waits up to 8000 ms; the last idle then lets the UI act on the reply, for example by
        // showing the result dialog.
        Screens.waitUntil("the reply", 8000, () -> !TradeLogins.busy());
        Screens.idle(200);
    }

    /** The newest alert dialog that shows (not a progress dialog). */
    private static AlertDialog dialog() {
        settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks backwards so the newest dialog wins; dismissed dialogs stay in the shown list,
        // hence the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog is a subclass of AlertDialog, so without the second test the busy
            // spinner would be picked up.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Null when nothing shows: message turns this into a failed assertion, while press would
        // throw a NullPointerException.
        return null;
    }

    private static String message() {
        AlertDialog dialog = dialog();
        assertNotNull("no dialog shows", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * which is one of the AlertDialog.BUTTON_* constants.
     */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        Screens.idle(200);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void enter(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Settles after the click so that the reply to whatever the click sent is in before the caller
     * asserts.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /** 修改通讯密码: the repeat must match, the server checks the old one, the next login takes the new one. */
    @Test
    public void communicationPasswordChangedAndTheNextLoginNeedsIt() throws Exception {
        TradeMenu menu = login();
        TradeLogins.choose(menu, "交易设置", "修改通讯密码");
        AuthenticationPass form = Screens.next(menu, AuthenticationPass.class, 5000);
        // The account field shows the account as masked by TradeHelper.maskMiddle, not in full.
        assertEquals(TradeHelper.maskMiddle(TradeLogins.ACCOUNT), text(form, R.id.commAccountInput));
        enter(form, R.id.oldPasswordInput, "112233");
        enter(form, R.id.newPasswordInput, "556677");
        // The repeat differs from the new password in its last digit, so the form rejects it with
        // a toast rather than a dialog.
        enter(form, R.id.confirmPasswordInput, "556678");
        click(form, R.id.commConfirmButton);
        assertEquals("  “确认认证口令”与“新的认证口令”填写不一致！", ShadowToast.getTextOfLatestToast());
        // Now the repeat matches but the old password is wrong; the server's refusal comes back as
        // a dialog, and the stored password is then checked to be unchanged.
        enter(form, R.id.oldPasswordInput, "000000");
        enter(form, R.id.confirmPasswordInput, "556677");
        click(form, R.id.commConfirmButton);
        assertEquals("原通讯密码错误。", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("112233", Servers.trade.account(TradeLogins.ACCOUNT).commPassword());

        enter(form, R.id.oldPasswordInput, "112233");
        enter(form, R.id.newPasswordInput, "556677");
        enter(form, R.id.confirmPasswordInput, "556677");
        click(form, R.id.commConfirmButton);
        assertEquals("通讯密码修改成功。", message());
        assertEquals("556677", Servers.trade.account(TradeLogins.ACCOUNT).commPassword());

        // A fresh login screen, used to show that the server now wants the new communication
        // password.
        TradeLogin login = TradeLogins.open(TradeLogins.ACCOUNT);
        ((Spinner) login.findViewById(R.id.verifyTypeSpinner)).setSelection(1);
        // Selection 1 makes verifyEdit take the communication password; the idle lets the
        // spinner's listener run before the fields are filled.
        Screens.idle(100);
        ((EditText) login.findViewById(R.id.accountEdit)).setText(TradeLogins.ACCOUNT);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(TradeLogins.PASSWORD);
        ((EditText) login.findViewById(R.id.verifyEdit)).setText("112233");
        login.findViewById(R.id.loginButton).performClick();
        // The old communication password 112233 is refused.
        assertEquals("通讯密码错误。", message());
        press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(TradeLogins.PASSWORD);
        ((EditText) login.findViewById(R.id.verifyEdit)).setText("556677");
        login.findViewById(R.id.loginButton).performClick();
        // Reaching TradeMenu within 10 s shows that 556677 is accepted.
        Screens.next(login, TradeMenu.class, 10000);
    }

    /** 修改客户资料: the server's data fills the form; an edit is confirmed, sent and shows when the screen opens again. */
    @Test
    public void customerDataShownEditedAndSent() throws Exception {
        TradeMenu menu = login();
        TradeLogins.choose(menu, "交易设置", "修改客户资料");
        CustomerInformation form = Screens.next(menu, CustomerInformation.class, 5000);
        // The form is filled from a server reply, so the test waits for it before reading the
        // fields.
        settle();
        assertEquals("王明", text(form, R.id.customer_name));
        assertEquals("13800138000", text(form, R.id.mobile));
        assertEquals("wangming@mail.test", text(form, R.id.email));
        enter(form, R.id.email, "wm@mail.test");
        enter(form, R.id.address, "北京市东城区东长安街1号");
        click(form, R.id.submit_button);
        // Submitting first shows a confirmation that lists the new values; only the email line is
        // checked.
        assertTrue(message().contains("电子邮箱： wm@mail.test"));
        // On this confirmation it is the negative button that sends the change.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("客户资料修改成功。", message());
        // The email is stored under key 1025 and the address under 1182, the keys reset seeded.
        assertEquals("wm@mail.test", Servers.trade.account(TradeLogins.ACCOUNT).info("1025"));
        assertEquals("北京市东城区东长安街1号", Servers.trade.account(TradeLogins.ACCOUNT).info("1182"));
        press(AlertDialog.BUTTON_POSITIVE);

        // The same screen, reached from 适当性管理, loads again from the server and so proves the edit
        // was stored.
        TradeLogins.choose(menu, "适当性管理", "客户信息查询修改");
        CustomerInformation again = Screens.next(menu, CustomerInformation.class, 5000);
        settle();
        assertEquals("wm@mail.test", text(again, R.id.email));
    }

    /** 修改预留信息: Security shows the text, AccountVerify checks the password, EarmarkedEitor sends the new text, the next login shows it. */
    @Test
    public void reservedInfoVerifiedEditedAndShownAtTheNextLogin() throws Exception {
        TradeMenu menu = login();
        TradeLogins.choose(menu, "交易设置", "修改预留信息");
        Security security = Screens.next(menu, Security.class, 5000);
        // Security's account field shows the stored reserved info, not an account number.
        assertEquals("春暖花开", text(security, R.id.account));
        click(security, R.id.confirm);
        AccountVerify verify = Screens.next(security, AccountVerify.class, 5000);
        enter(verify, R.id.passwordInput, "000000");
        click(verify, R.id.confirm_button);
        // A wrong trade password at AccountVerify gives this dialog, and the screen stays open for
        // a retry.
        assertEquals("客户号或者密码错误！", message());
        press(AlertDialog.BUTTON_POSITIVE);
        enter(verify, R.id.passwordInput, TradeLogins.PASSWORD);
        click(verify, R.id.confirm_button);
        // Only the correct trade password leads on to the editor.
        EarmarkedEitor editor = Screens.next(verify, EarmarkedEitor.class, 5000);
        enter(editor, R.id.infoEdit, "夏日荷花");
        click(editor, R.id.confirm_button);
        assertEquals("预留信息修改成功，下次登录时显示。", message());
        assertEquals("夏日荷花", Servers.trade.account(TradeLogins.ACCOUNT).reservedInfo());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // Pressing OK on the success dialog finishes the editor with result code 256 for its
        // caller.
        assertEquals(256, shadowOf(editor).getResultCode());

        // A new login reads the reserved info again, now the edited text.
        TradeMenu next = login();
        TradeLogins.choose(next, "交易设置", "修改预留信息");
        assertEquals("夏日荷花", text(Screens.next(next, Security.class, 5000), R.id.account));
    }

    /**
     * 适当性管理: 风险信息查询 shows the server's level (12282) in a dialog, or with
     * AppropriatenessMenu.mode 1 in RiskInformation's table; 风险承受能力测评 opens the risk notice.
     */
    @Test
    public void riskInformationAndRiskTest() throws Exception {
        TradeMenu menu = login();
        TradeLogins.choose(menu, "适当性管理", "风险信息查询");
        // In mode 0 the level and type from 12282 show as one dialog line.
        assertEquals("风险级别：3,平衡型", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // mode is static and is read when the entry is chosen, so the next choose opens the table
        // screen.
        AppropriatenessMenu.mode = 1;
        TradeLogins.choose(menu, "适当性管理", "风险信息查询");
        RiskInformation info = Screens.next(menu, RiskInformation.class, 5000);
        settle();
        assertEquals("风险类型", ((TableLayoutTrade) info.findViewById(R.id.trade_table)).getHeaders()[1]);
        // The first three cells of row 0 are the level, the type and the score the server holds
        // for the account.
        assertEquals("[3, 平衡型, " + Servers.trade.account(TradeLogins.ACCOUNT).riskScore() + "]",
                Arrays.toString(Arrays.copyOf(info.rowData[0], 3)));

        TradeLogins.choose(menu, "适当性管理", "风险承受能力测评");
        WarnActivity warn = Screens.next(menu, WarnActivity.class, 5000);
        // The risk test entry opens WarnActivity with its type extra equal to
        // WarnActivity.warnType.
        assertEquals(WarnActivity.warnType, warn.getIntent().getIntExtra("type", -1));
    }

    /** The notices of the TradeLoginInfo that the menu opens after a login, each row a view. */
    private static View[] notices(TradeMenu menu) {
        // Waits for the TradeLoginInfo screen that the menu opens after this login.
        TradeLoginInfo info = Screens.next(menu, TradeLoginInfo.class, 5000);
        ListView list = (ListView) info.findViewById(R.id.infoList);
        View[] rows = new View[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build a new row view for every position, so all
            // rows can be read whatever the list has laid out.
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * 登录提示 after the login of an account with a simple password and a risk test over a year
     * old: 自行评测 opens the risk test notice, 维持不变 confirms the level (12362), 修改密码 opens
     * AccountPass.
     */
    @Test
    public void loginNoticesOpenRiskTestConfirmLevelAndOpenPasswordChange() throws Exception {
        // The notice account uses its own password 123456, which reset restores.
        TradeMenu menu = (TradeMenu) TradeLogins.login(NOTICE_ACCOUNT, "123456");
        View[] rows = notices(menu);
        // Two notices: the simple trade password first, then the risk test older than a year.
        assertEquals(2, rows.length);
        assertEquals("您的交易密码过于简单，请及时修改。", text(rows[0], R.id.label));
        assertEquals("修改密码", text(rows[0], R.id.primaryButton));
        assertEquals("您的风险承受能力测评已超过一年，当前等级为2级（稳健型），请重新测评或维持不变。", text(rows[1], R.id.label));
        assertEquals("自行评测", text(rows[1], R.id.primaryButton));
        // 自行评测 only opens the risk notice and confirms nothing, so the second notice comes back at
        // the next login.
        rows[1].findViewById(R.id.primaryButton).performClick();
        WarnActivity warn = Screens.next(menu, WarnActivity.class, 5000);
        assertEquals(WarnActivity.warnType, warn.getIntent().getIntExtra("type", -1));

        rows = notices((TradeMenu) TradeLogins.login(NOTICE_ACCOUNT, "123456"));
        // The second row also has a visible secondary button, which confirms the level unchanged.
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.secondaryButton).getVisibility());
        rows[1].findViewById(R.id.secondaryButton).performClick();
        // The confirmation repeats the level from the notice, 2级 稳健型.
        assertEquals("您的风险承受能力等级为2级（稳健型），已确认。", message());
        press(AlertDialog.BUTTON_POSITIVE);

        TradeMenu last = (TradeMenu) TradeLogins.login(NOTICE_ACCOUNT, "123456");
        rows = notices(last);
        // After the level was confirmed, only the password notice remains, so row 0's primary
        // button is 修改密码.
        assertEquals(1, rows.length);
        rows[0].findViewById(R.id.primaryButton).performClick();
        Screens.next(last, AccountPass.class, 5000);
    }

    /**
     * NetConfig shows the addresses in use and refuses a port that is no number; the trade host
     * and port it saves are where the next trade connection goes (a second trade server here).
     */
    @Test
    public void netConfigPointsTheNextTradeConnectionElsewhere() throws Exception {
        TradeMenu menu = login();
        // Port 0 lets the second server take any free port, read back later through port().
        TradeServer other = TradeServer.start(0);
        try {
            NetConfig config = Screens.start(NetConfig.class, new Intent(menu, NetConfig.class));
            List<EditText> edits = new ArrayList<EditText>();
            // Collects the EditTexts depth first in layout order; the asserts rely on index 2
            // being the trade host and index 3 the trade port.
            collect(config.getWindow().getDecorView(), edits);
            assertEquals("127.0.0.1", edits.get(2).getText().toString());
            assertEquals(String.valueOf(Servers.trade.port()), edits.get(3).getText().toString());
            // A port that is no number is refused with a toast, and GlobalState.tradePort keeps
            // the old server's port.
            edits.get(3).setText("端口");
            clickButton(config, "修改");
            assertEquals("输入非法参数", ShadowToast.getTextOfLatestToast());
            assertEquals(Servers.trade.port(), GlobalState.tradePort);
            edits.get(3).setText(String.valueOf(other.port()));
            clickButton(config, "修改");
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals(other.port(), GlobalState.tradePort);

            // Ending the app and clearing the session forces the trade screen to open a new
            // connection, which has to use the saved port.
            Functions.killApp();
            TradeMenu.clearSession();
            DzhHelper.openTradeScreen(menu);
            TradeLogin form = Screens.next(menu, TradeLogin.class, 5000);
            TradeLogins.waitReady();
            TradeLogins.submit(form, TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
            Screens.next(form, TradeMenu.class, 10000);
            // The second server, not the shared one, saw the login.
            assertTrue(other.loggedIn(TradeLogins.ACCOUNT));
        } finally {
            // Stopped in finally so that its port is freed even when an assertion fails.
            other.stop();
        }
    }

    /**
     * Recursion order follows getChildAt order, which fixes the index of each field in the list.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void clickButton(Activity screen, String label) {
        View root = screen.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; with no match get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
        Screens.idle(100);
    }
}
