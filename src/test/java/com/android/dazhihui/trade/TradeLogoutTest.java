/*
 * Logs in through TradeLogins, picks 切换账号 or 退出 from the menu and confirms its dialog. It then
 * checks that the session's parts are gone, the menu is finishing and TradeLogin opens next. After
 * a switch, the second tab logs in the credit account to MarginMenu, and that menu's own switch is
 * checked the same way.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.TradeLogins;

/** Switching the account and leaving trading clear the session; TradeLogin shows again. */
@RunWith(RobolectricTestRunner.class)
public class TradeLogoutTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /** Chooses the menu item and confirms the dialog it shows. */
    private static void chooseAndConfirm(WindowsManager menu, String groupName, String itemName) {
        TradeLogins.choose(menu, groupName, itemName);
        // The item must show a confirm dialog; its positive button is pressed and the test idles
        // so the closing and the next start can happen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
    }

    /**
     * Each check covers one part of the session a login sets: the trade parameter provider, the
     * packet session key and the name-code table.
     */
    private static void assertSessionCleared() {
        assertFalse(TradeHelper.hasParamProvider());
        assertNull(TradePacket.sessionKey);
        assertNull(TradeHelper.nameCodeTable);
    }

    /** 切换账号 in TradeMenu, then in MarginMenu: each opens TradeLogin without the session, and another account logs in. */
    @Test
    public void switchAccountReturnsToLogin() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        chooseAndConfirm(menu, "交易设置", "切换账号");
        assertSessionCleared();
        assertTrue(menu.isFinishing());
        TradeLogin form = Screens.next(menu, TradeLogin.class, 5000);
        TradeLogins.waitReady();
        // The account that was switched out is still shown in the account field.
        assertEquals(TradeLogins.ACCOUNT, ((EditText) form.findViewById(R.id.accountEdit)).getText().toString());

        form.findViewById(R.id.tabTwoButton).performClick();
        TradeLogins.submit(form, TradeLogins.CREDIT_ACCOUNT, TradeLogins.PASSWORD);
        MarginMenu margin = Screens.next(form, MarginMenu.class, 10000);
        // The tab-two login leaves TradeLogin.loggedInType at 1.
        assertEquals(1, TradeLogin.loggedInType);

        chooseAndConfirm(margin, "系统设置", "切换账号");
        assertSessionCleared();
        assertTrue(margin.isFinishing());
        Screens.next(margin, TradeLogin.class, 5000);
        TradeLogins.waitReady();
    }

    /** 退出 closes the trade screens without the session; the trade entry then opens TradeLogin, not the menu. */
    @Test
    public void logoutLeavesTradingUntilTheNextLogin() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        chooseAndConfirm(menu, "交易设置", "退出");
        assertSessionCleared();
        assertTrue(menu.isFinishing());
        // With the session cleared, the trade entry must open TradeLogin.
        DzhHelper.openTradeScreen(menu);
        Screens.next(menu, TradeLogin.class, 5000);
    }
}
