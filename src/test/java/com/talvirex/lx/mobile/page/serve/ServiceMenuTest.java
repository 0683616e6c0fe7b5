/*
 * Checks the service tab's six-row menu and the message centre behind its first row.
 * eachMenuRowOpensItsPage walks the rows by index over three parallel lists: the fragment class
 * expected in fragment_fw_right_id, a text that shows once the page's data arrives, and the title.
 * Row 2 opens the product mall, a different activity, so its entries are null and it is handled
 * apart. The message test changes server-side read state and puts it back in a finally block,
 * because the shell server is shared by every test in the run.
 */
package com.talvirex.lx.mobile.page.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** Jobs 1 and 2 of the services: the service menu (3100.2) and the message centre (202.4, 202.5). */
@RunWith(RobolectricTestRunner.class)
public class ServiceMenuTest {

    @Test
    public void eachMenuRowOpensItsPage() throws Exception {
        Activity_Serve_main menu = ServicesTab.open(Shell.TRADE_USER);
        assertTrue(Screens.texts(menu).containsAll(Arrays.asList("消息中心", "到价提醒", "产品超市", "我的收藏", "联讯介绍", "投资者保护")));
        // Index i of `pages`, `shows` and `names` all describe menu row i; the null entries at
        // index 2 are never read because that row takes the `continue` branch.
        List<Class<?>> pages = Arrays.<Class<?>>asList(MessageFragment.class, PriceAlertFragment.class, null,
                FavoriteListFragment.class, ProductListFragment2.class, PartnerListFragment.class);
        List<String> shows = Arrays.asList("晨报已更新", "上涨到达价:13.00", null, "平安银行：息差企稳", "营业网点", "投资学苑");
        String[] names = { "消息中心", "到价提醒", "产品超市", "我的收藏", "联讯介绍", "投资者保护" };
        for (int i = 0; i < 6; i++) {
            // Row 2 starts Activity_Serve_cpcs rather than an Activity_Serve_page, so the only
            // check is that it starts within the timeout.
            if (i == 2) {
                shadowOf((ListView) menu.findViewById(R.id.list_id)).performItemClick(2);
                Screens.next(menu, Activity_Serve_cpcs.class, 8000);
                continue;
            }
            Activity_Serve_page page = ServicesTab.row(menu, i);
            String show = shows.get(i);
            // The page's list is filled from the server after it opens, so the check waits for a
            // row text instead of reading the views at once.
            Screens.waitUntil(show, 8000, () -> Screens.texts(page).contains(show));
            assertEquals(names[i], ((TextView) page.findViewById(R.id.textCenterView)).getText().toString());
            Fragment right = page.getSupportFragmentManager().findFragmentById(R.id.fragment_fw_right_id);
            assertEquals(pages.get(i), right.getClass());
        }
    }

    @Test
    public void messageCentreListsOpensAndMarksRead() throws Exception {
        // Row 0 of the service menu is the message centre.
        Activity_Serve_page list = ServicesTab.page(Shell.TRADE_USER, 0);
        try {
            Screens.waitUntil("the messages", 8000, () -> Screens.texts(list).contains("晨报已更新"));
            assertTrue(Screens.texts(list).contains("系统消息   2014-03-01 09:00:00"));
            // The message must be unread before it is opened; otherwise the later wait for
            // isRead(2) would prove nothing.
            assertFalse(Servers.shell.isRead(2));
            // the pull-to-refresh list counts its header as row 0
            shadowOf((ListView) list.findViewById(R.id.list_id)).performItemClick(1);
            Activity_Serve_page detail = Screens.next(list, Activity_Serve_page.class, 8000);
            assertEquals("消息中心", ((TextView) detail.findViewById(R.id.textCenterView)).getText().toString());
            assertTrue(Screens.texts(detail).containsAll(Arrays.asList("晨报已更新", "【2014-03-05 08:35:00】",
                    "今日晨会纪要已发布，请到资讯中心查看。")));
            // The read mark reaches the server through a request sent after the detail page opens,
            // so it is polled rather than checked once.
            Screens.waitUntil("message 2 read", 8000, () -> Servers.shell.isRead(2));
        } finally {
            // Puts message 2 back to unread even if an assertion failed, so later tests and reruns
            // see the same starting state.
            Servers.shell.setRead(2, false);
        }
    }
}
