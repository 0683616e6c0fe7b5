/*
 * Tests a product's news list, opened from the information grid: paging by 20, the detail screen,
 * toggling a favourite, and an item removed after the list loaded. setUp starts the test servers.
 * The first test adds 21 items with ids 7000 to 7020 to product 101. tearDown removes all 21 ids
 * in every case, including in the test that adds only one. openProduct is static and
 * package-visible, so it can open any grid position from a fresh login.
 */
package com.talvirex.lx.mobile.page.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Lists;
import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** A product's news list from the information grid (1100.8, pages of 20), the detail (1100.3), favourite (1100.5) and its removal (560.19). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * One more than a page of 20, so the list must load a second page.
     */
    private static final int ADDED = 21;

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() {
        for (int i = 0; i < ADDED; i++) {
            Servers.shell.removeItem(7000 + i);
        }
    }

    @Test
    public void pagedListDetailAndFavourite() throws Exception {
        for (int i = 0; i < ADDED; i++) {
            Servers.shell.addNews(7000 + i, 101, "快讯" + i, "<p>快讯正文" + i + "</p>");
        }
        // Cell 0 is the first subscription, 101, which is the product the news was added to.
        Activity_show_news_menu menu = openProduct(0);
        assertEquals("晨会纪要", ((TextView) menu.findViewById(R.id.textCenterView)).getText().toString());
        ListView list = (ListView) menu.findViewById(R.id.list_id);
        Screens.waitUntil("the first page", 8000, () -> Lists.count(list) == 20);
        // The footer row is the control that loads the next page.
        assertEquals(1, list.getFooterViewsCount());
        // The adapter's last position is the footer view. Clicking it requests the second page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The 21 added items plus the two the server already had. Once everything is loaded the
        // footer is removed.
        Screens.waitUntil("the second page", 8000, () -> Lists.count(list) == ADDED + 2);
        assertEquals(0, list.getFooterViewsCount());
        List<String> titles = Lists.texts(list, R.id.item_list_TextView1);
        // The server's own two items come after all the added ones.
        assertEquals("午评：沪指小幅上扬", titles.get(ADDED));
        assertEquals("早盘：两市有望延续震荡", titles.get(ADDED + 1));

        // The last row is the item the favourite checks refer to by id 1001.
        Lists.click(list, ADDED + 1);
        Activity_show_news detail = Screens.next(menu, Activity_show_news.class, 8000);
        // The detail loads asynchronously, so the test waits until the title is no longer empty.
        Screens.waitUntil("the detail", 8000, () -> text(detail, R.id.news_title).length() > 0);
        assertEquals("早盘：两市有望延续震荡", text(detail, R.id.news_title));
        assertEquals("2014-03-05 08:30", text(detail, R.id.news_time));
        // The body is read from the HTML passed to loadDataWithBaseURL.
        String html = shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("预计今日两市延续震荡"));

        ImageView collect = (ImageView) detail.findViewById(R.id.imageCollect);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertFalse(Servers.shell.favorites(Shell.TRADE_USER).contains(1001));
        collect.performClick();
        Screens.waitUntil("the favourite", 8000, () -> Shell.dialog() != null);
        assertEquals("本条资讯收藏成功，可到服务中“我的收藏”查看!", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Servers.shell.favorites(Shell.TRADE_USER).contains(1001));

        // The same icon toggles: a second press removes the favourite.
        collect.performClick();
        Screens.waitUntil("the removal", 8000, () -> Shell.dialog() != null);
        assertEquals("取消收藏资讯成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(Servers.shell.favorites(Shell.TRADE_USER).contains(1001));
    }

    @Test
    public void itemWithdrawnAfterTheListShowsTheServersMessage() throws Exception {
        Servers.shell.addNews(7000, 101, "快讯0", "<p>快讯正文0</p>");
        Activity_show_news_menu menu = openProduct(0);
        ListView list = (ListView) menu.findViewById(R.id.list_id);
        // One added item plus the server's two.
        Screens.waitUntil("the list", 8000, () -> Lists.count(list) == 3);
        // The item is withdrawn after the list loaded, so only the detail request meets the
        // refusal.
        Servers.shell.removeItem(7000);
        Lists.click(list, 0);
        Activity_show_news detail = Screens.next(menu, Activity_show_news.class, 8000);
        Screens.waitUntil("the refusal", 8000, () -> Shell.dialog() != null);
        assertEquals("该资讯不存在！", shadowOf(Shell.dialog()).getMessage().toString());
        // On refusal the detail stays empty and the favourite icon is hidden.
        assertEquals("", text(detail, R.id.news_title));
        assertEquals(View.GONE, detail.findViewById(R.id.imageCollect).getVisibility());
    }

    /** Logs in, opens the information tab and taps the grid cell of the product at the position. */
    static Activity_show_news_menu openProduct(int position) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_PageHome_main home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        Screens.idle(500);
        // Discards the intents recorded during login.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(2).performClick();
        Activity_Information_main info = Screens.next(home, Activity_Information_main.class, 8000);
        GridView grid = (GridView) info.findViewById(R.id.infor_gridView);
        // Three subscriptions plus the add cell.
        Screens.waitUntil("the grid", 8000, () -> grid.getChildCount() == 4);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return Screens.next(info, Activity_show_news_menu.class, 8000);
    }

    private static String text(android.app.Activity a, int id) {
        // Casts the view to TextView, so the id must name one.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
