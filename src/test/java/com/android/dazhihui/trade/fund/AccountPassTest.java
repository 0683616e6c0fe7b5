/*
 * Tests the trade and fund password change screens, which share the ap2_ field ids and are driven
 * by the same fill helper. Each case first tries inputs the form refuses itself (an empty or
 * mismatched new password), then a wrong old password, then a valid change, and checks the
 * server's stored passwords after each step. The trade password case ends by logging in again to
 * show that only the new password works.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;

/**
 * 交易设置 修改交易密码 (AccountPass) and 修改资金密码 (AccountPass2), 11108: the form's own checks,
 * the server's check of the old password, and the next login with the new trade password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPassTest {

    /**
     * Restores both passwords before and after each test, since every test here changes one of
     * them.
     */
    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
        Servers.trade.setSettings(TradeLogins.ACCOUNT, TradeLogins.PASSWORD, TradeLogins.FUND_PASSWORD, "112233", "春暖花开", false);
    }

    /**
     * Fills all three fields and then clicks submit, so every call is one complete attempt.
     */
    private static void fill(Activity form, String old, String next, String repeat) {
        FundScreens.enter(form, R.id.ap2_oldpass, old);
        FundScreens.enter(form, R.id.ap2_newpass, next);
        FundScreens.enter(form, R.id.ap2_confirmpass, repeat);
        FundScreens.click(form, R.id.ap2_submitBtn);
    }

    @Test
    public void tradePasswordChangedAndTheNextLoginNeedsIt() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeLogins.choose(menu, "交易设置", "修改交易密码");
        AccountPass form = Screens.next(menu, AccountPass.class, 5000);
        // This screen shows the account in full, unlike the masked communication password form.
        assertEquals(TradeLogins.ACCOUNT, FundScreens.text(form, R.id.ap2_anyAccount));
        fill(form, TradeLogins.PASSWORD, "802468", "802469");
        assertEquals("  “确认密码”与“新的密码”填写不一致！", ShadowToast.getTextOfLatestToast());
        fill(form, "000000", "802468", "802468");
        // A wrong old trade password is refused with a toast rather than a server dialog, and the
        // stored password stays unchanged.
        assertEquals("  “旧的密码”填写错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(TradeLogins.PASSWORD, Servers.trade.account(TradeLogins.ACCOUNT).tradePassword());

        fill(form, TradeLogins.PASSWORD, "802468", "802468");
        assertEquals("交易密码修改成功，请牢记新密码。", FundScreens.message());
        assertEquals("802468", Servers.trade.account(TradeLogins.ACCOUNT).tradePassword());
        // Changing the trade password leaves the fund password as it was.
        assertEquals(TradeLogins.FUND_PASSWORD, Servers.trade.account(TradeLogins.ACCOUNT).fundPassword());

        TradeLogin login = TradeLogins.open(TradeLogins.ACCOUNT);
        TradeLogins.submit(login, TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        // The old trade password no longer logs in.
        assertEquals("交易密码错误，请重新输入。", FundScreens.message());
        FundScreens.press(android.app.AlertDialog.BUTTON_POSITIVE);
        TradeLogins.submit(login, TradeLogins.ACCOUNT, "802468");
        // The new one reaches TradeMenu within 10 s.
        Screens.next(login, TradeMenu.class, 10000);
    }

    @Test
    public void fundPasswordCheckedByTheServerThenChanged() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeLogins.choose(menu, "交易设置", "修改资金密码");
        AccountPass2 form = Screens.next(menu, AccountPass2.class, 5000);
        fill(form, TradeLogins.FUND_PASSWORD, "", "");
        // An empty new password is refused by the form before the old one matters.
        assertEquals("  没有填写“新的密码”！", ShadowToast.getTextOfLatestToast());
        fill(form, TradeLogins.FUND_PASSWORD, "802468", "802469");
        assertEquals("  “确认密码”与“新的密码”填写不一致！", ShadowToast.getTextOfLatestToast());
        fill(form, "000000", "802468", "802468");
        // Unlike the trade password screen, a wrong old fund password is refused by the server in
        // a dialog.
        assertEquals("原资金密码错误。", FundScreens.message());
        FundScreens.press(android.app.AlertDialog.BUTTON_POSITIVE);

        fill(form, TradeLogins.FUND_PASSWORD, "802468", "802468");
        assertEquals("资金密码修改成功，请牢记新密码。", FundScreens.message());
        assertEquals("802468", Servers.trade.account(TradeLogins.ACCOUNT).fundPassword());
        // Changing the fund password leaves the trade password as it was.
        assertEquals(TradeLogins.PASSWORD, Servers.trade.account(TradeLogins.ACCOUNT).tradePassword());
    }
}
