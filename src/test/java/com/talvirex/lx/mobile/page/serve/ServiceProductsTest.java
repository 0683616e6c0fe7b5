/*
 * Orders and cancels service products paid with points, starting from the mall's service products
 * category. The services helper reaches that list. The button helper finds the order or cancel
 * button of a named row among the list's laid-out children. In the ordering test the trade user
 * starts at 500 points; ordering the daily item leaves 400 points and the order list [2, 1].
 * Cancelling it brings the list back to one order. The finally block restores the 500 points on
 * the shared server. The trial-user test checks that the order result is refused locally without
 * any request reaching the server.
 */
package com.talvirex.lx.mobile.page.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The service products for points (802.9 points, 802.7 list, 802.3 order, 802.4 cancel). */
@RunWith(RobolectricTestRunner.class)
public class ServiceProductsTest {

    @Test
    public void orderForPointsThenCancel() throws Exception {
        Activity_Serve_page page = services(Shell.TRADE_USER);
        try {
            // The application's point count mirrors the server's 500 for the trade user once the
            // page has loaded.
            assertEquals(500, ((ENOSystem) page.getApplication()).getPoints());
            // A row whose product is already ordered labels its button for cancelling, which is
            // the label the daily row gets after ordering below.
            assertEquals("取消订购", button(page, "【资讯服务】个股诊断").getText().toString());
            button(page, "【资讯服务】每日晨报").performClick();
            // The row button starts the order dialog for a result; the test then starts that
            // dialog itself from the captured intent and later hands its result back.
            IntentForResult toOrder = shadowOf(page).getNextStartedActivityForResult();
            Activity_show_dialog_group order = Screens.start(Activity_show_dialog_group.class, toOrder.intent);
            assertTrue(Screens.texts(order).containsAll(Arrays.asList("【资讯服务】每日晨报", "每个交易日开盘前推送晨会纪要",
                    "500", "100分/月", "1000分/年")));
            // Confirming sends the order, and the dialog finishes only after the server answers,
            // hence the wait on isFinishing.
            order.findViewById(R.id.okBtn).performClick();
            Screens.waitUntil("the order", 8000, order::isFinishing);
            // Worked trace: the trade user's orders go from one entry to the list [2, 1], and
            // points go from 500 to 400, matching the dialog's per-month price of 100.
            assertEquals(Arrays.asList(2, 1), Servers.shell.orders(Shell.TRADE_USER));
            assertEquals(400, Servers.shell.points(Shell.TRADE_USER));

            // Feeds the dialog's result code and intent back into the page so its result handling
            // runs and shows the success message.
            shadowOf(page).receiveResult(toOrder.intent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
            assertEquals("订阅成功!", shadowOf(Shell.dialog()).getMessage().toString());
            Shell.press(AlertDialog.BUTTON_POSITIVE);
            // After the result, the application's local point count is updated to the server's 400
            // without a reload.
            assertEquals(400, ((ENOSystem) page.getApplication()).getPoints());
            // Lets the list redraw so the row's button shows its new label.
            Screens.idle(100);
            assertEquals("取消订购", button(page, "【资讯服务】每日晨报").getText().toString());

            button(page, "【资讯服务】每日晨报").performClick();
            assertEquals("您是否取消订阅该服务？", shadowOf(Shell.dialog()).getMessage().toString());
            // In this dialog the neutral button is the one that confirms the cancel.
            Shell.press(AlertDialog.BUTTON_NEUTRAL);
            // The cancel goes out to the server in the background, so the order list is polled
            // until it is back to one entry.
            Screens.waitUntil("the cancel", 8000, () -> Servers.shell.orders(Shell.TRADE_USER).size() == 1);
            // The success message dialog appears only after the server answers, so it is waited
            // for separately.
            Screens.waitUntil("its message", 8000, () -> Shell.dialog() != null);
            assertEquals("取消订阅成功!", shadowOf(Shell.dialog()).getMessage().toString());
            Shell.press(AlertDialog.BUTTON_POSITIVE);
            // Once cancelled, the row's button goes back to its order-details label.
            assertEquals("订购详情", button(page, "【资讯服务】每日晨报").getText().toString());
        } finally {
            // Restores the trade user's points on the shared server whether or not the steps above
            // passed.
            Servers.shell.setPoints(Shell.TRADE_USER, 500);
        }
    }

    @Test
    public void trialUserMayNotOrder() throws Exception {
        Activity_Serve_page page = services(Shell.TRIAL_USER);
        // Counts the requests already logged so the end of the test can prove none was sent.
        int sent = Servers.shell.requests().size();
        // Rows are matched on their exact title, and for the trial user the daily product's row
        // title is the bare name without the bracketed prefix.
        button(page, "每日晨报").performClick();
        IntentForResult toOrder = shadowOf(page).getNextStartedActivityForResult();
        Activity_show_dialog_group order = Screens.start(Activity_show_dialog_group.class, toOrder.intent);
        order.findViewById(R.id.okBtn).performClick();
        // The dialog finishes at once, with no wait, because no server call is involved.
        assertTrue(order.isFinishing());
        shadowOf(page).receiveResult(toOrder.intent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        assertEquals("体验用户没有权限订阅!", shadowOf(Shell.dialog()).getMessage().toString());
        // An unchanged request count shows the refusal happened locally, before anything was sent.
        assertEquals(sent, Servers.shell.requests().size());
        assertEquals(Collections.emptyList(), Servers.shell.orders(Shell.TRIAL_USER));
    }

    /** Logs in, opens the product mall from the bottom frame and its service products. */
    private static Activity_Serve_page services(String user) throws Exception {
        // Child 0 of the bottom frame opens the product mall.
        Activity_PageHome_main home = ServicesTab.home(user);
        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(0).performClick();
        Activity_Serve_cpcs mall = Screens.next(home, Activity_Serve_cpcs.class, 8000);
        Screens.waitUntil("the categories", 8000, () -> Screens.texts(mall).contains("服务产品"));
        // Row 2 of the mall's category list is the service products category.
        shadowOf((ListView) mall.findViewById(R.id.list_id)).performItemClick(2);
        Activity_Serve_page page = Screens.next(mall, Activity_Serve_page.class, 8000);
        Screens.waitUntil("the service products", 8000, () -> Screens.texts(page).toString().contains("每日晨报"));
        return page;
    }

    /**
     * Only rows currently laid out as children of list_zxgp are scanned, so a product whose row is
     * not laid out is not found. A missing row ends in an AssertionError that lists every text on
     * the page.
     */
    private static Button button(Activity_Serve_page page, String name) {
        ListView list = (ListView) page.findViewById(R.id.list_zxgp);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_list_TextView1)).getText().toString())) {
                return (Button) row.findViewById(R.id.item_list_btn);
            }
        }
        throw new AssertionError("no row " + name + " in " + Screens.texts(page));
    }
}
