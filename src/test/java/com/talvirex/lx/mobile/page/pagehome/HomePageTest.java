/*
 * Logs in as the trade user before each test and checks the home page and three of its news menus.
 * setUp stores that user's saved stock codes before the login. It then waits for the static
 * ENOSystem.adviseContent to be filled and drains the activities the login started, so each test
 * sees only the intents it causes itself. tearDown empties the static again, so a later test
 * cannot pass on advice left over from this one.
 */
package com.talvirex.lx.mobile.page.pagehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.information.Activity_show_news_menu;
import com.talvirex.system.ENOSystem;

import testsupport.Lists;
import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The home page after the login (user info, advice 565.26, menu, open-account banner) and its news menus. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private Application app;
    private Activity_PageHome_main home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // It is emptied first because the wait below treats any non-empty content as the arrival
        // of this login's advice.
        ENOSystem.adviseContent = "";
        // the stock codes an earlier run kept for the user
        app.getSharedPreferences("lxzq", Context.MODE_PRIVATE).edit()
                .putString("codes" + Shell.TRADE_USER, "000001.1|600000.2").commit();
        home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        Screens.waitUntil("the advice", 8000, () -> ENOSystem.adviseContent.length() > 0);
        // A short idle lets activities started just after the advice land in the queue before it
        // is drained.
        Screens.idle(500);
        // The body is empty on purpose: each call removes one started intent until none remain.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        ENOSystem.adviseContent = "";
    }

    @Test
    public void userInfoAdviceAndBanner() {
        // The expected text is built from the server's unread count for the user, so it follows
        // whatever messages the server holds.
        String unread = "您有" + Servers.shell.unread(Shell.TRADE_USER) + "条未读消息";
        Screens.waitUntil("the unread count", 8000, () -> Screens.texts(home).contains(unread));
        List<String> texts = Screens.texts(home);
        assertTrue(texts.toString(), texts.contains("138****0001,欢迎您！"));
        assertTrue(texts.toString(), texts.contains("交易客户"));

        String advice = shadowOf((WebView) home.findViewById(R.id.iv_gg)).getLastLoadData().data;
        assertTrue(advice, advice.contains("今日投资建议"));
        // Both names match the two codes seeded in setUp, so the advice reflects this user's saved
        // stocks.
        assertTrue(advice, advice.contains("平安银行(000001)") && advice.contains("浦发银行(600000)"));

        home.findViewById(R.id.openAccount).performClick();
        assertEquals("您暂未安装示例手机开户客户端，是否安装使用？", shadowOf(Shell.dialog()).getMessage().toString());
        // The negative button declines the install, and the null check proves nothing was
        // launched.
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void menusOpenNewsListsOfTheUsersStocks() {
        assertEquals("[今日提示：平安银行除息, 今日提示：沪市新股申购]", newsList(R.id.mainMenu_tishi, "今日提示").toString());
        assertEquals("[关于系统升级的公告, 关于调整营业时间的公告]", newsList(R.id.mainMenu_gonggao, "示例公告").toString());
        assertEquals("[今日提示：平安银行除息, 平安银行：息差企稳, 浦发银行：资产质量稳定]", newsList(R.id.mainMenu_zixuan, "自选股资讯").toString());
    }

    /** Taps the menu icon and returns the titles of the news list it opens. */
    private List<String> newsList(int icon, String title) {
        // Each call consumes the activity the icon started, so the three menus can be checked one
        // after another in a single test.
        home.findViewById(icon).performClick();
        Activity_show_news_menu list = Screens.next(home, Activity_show_news_menu.class, 8000);
        assertEquals(title, ((TextView) list.findViewById(R.id.textCenterView)).getText().toString());
        ListView view = (ListView) list.findViewById(R.id.list_id);
        Screens.waitUntil("the news list", 8000, () -> Lists.count(view) > 0);
        return Lists.texts(view, R.id.item_list_TextView1);
    }
}
