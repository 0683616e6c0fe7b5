/*
 * Tests the information tab's grid. It has one cell per subscription of Shell.TRADE_USER plus a
 * trailing add cell, and each cell's icon is loaded for its product. The test then subscribes
 * through Activity_add_infoTitle and deletes with a long press. waitForCells, cell and colour all
 * read the shared grid field. tearDown unsubscribes product 103 even when the test fails partway,
 * so the next run starts with the same three subscriptions.
 */
package com.talvirex.lx.mobile.page.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Lists;
import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The information grid (560.60, icons 560.36, delete 560.11) and subscribing through Activity_add_infoTitle (560.3, 560.4, 1100.2). */
@RunWith(RobolectricTestRunner.class)
public class InformationGridTest {
    private GridView grid;

    @After
    public void tearDown() {
        Servers.shell.unsubscribe(Shell.TRADE_USER, 103);
    }

    @Test
    public void gridOfSubscriptionsSubscribeAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_PageHome_main home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        Screens.idle(500);
        // Discards the intents started during login, so the recorded-intent reads below see only
        // this test's.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(2).performClick();
        Activity_Information_main info = Screens.next(home, Activity_Information_main.class, 8000);
        grid = (GridView) info.findViewById(R.id.infor_gridView);
        // Three subscriptions plus the add cell make the four cells awaited next.
        assertEquals(Arrays.asList(101, 102, 105), Servers.shell.subscriptions(Shell.TRADE_USER));
        waitForCells(4);
        // each product's icon from 560.36, the add cell last
        Screens.waitUntil("the icons", 8000, () -> colour(0) == Color.parseColor("#C0392B")
                && colour(1) == Color.parseColor("#2E86C1") && colour(2) == Color.parseColor("#8E44AD"));

        // the add cell: the categories (560.3), the products of one (560.4), subscribe one (1100.2)
        grid.performItemClick(cell(3), 3, 3);
        // The add cell starts Activity_add_infoTitle for a result. The test launches it from the
        // recorded intent and hands its result back by hand at the end.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        Activity_add_infoTitle add = Screens.start(Activity_add_infoTitle.class, request.intent);
        ListView types = (ListView) add.findViewById(R.id.list_zxgp);
        // The test waits until three categories are loaded before reading them.
        Screens.waitUntil("the categories", 8000, () -> Lists.count(types) == 3);
        assertEquals(Arrays.asList("宏观策略", "行业个股", "视频课堂"), Lists.texts(types, R.id.item_list_TextView));
        // Tapping category 1 fills the same list_zxgp view with that category's products.
        Lists.click(types, 1);
        Screens.idle(100);
        ListView products = (ListView) add.findViewById(R.id.list_zxgp);
        Screens.waitUntil("the products", 8000, () -> Lists.texts(products, R.id.item_list_TextView).contains("个股点评"));
        assertEquals(Arrays.asList("个股点评", "行业周报"), Lists.texts(products, R.id.item_list_TextView));
        ListView shown = products;
        // getChildAt counts header views, so the header count is skipped to reach the first
        // product. Its top view subscribes it, and the server appends 103 after the existing
        // three.
        shown.getChildAt(shown.getHeaderViewsCount()).findViewById(R.id.item_list_topView).performClick();
        Screens.waitUntil("the subscription", 8000, () -> Shell.dialog() != null);
        assertEquals("添加资讯成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(101, 102, 105, 103), Servers.shell.subscriptions(Shell.TRADE_USER));
        add.findViewById(R.id.close).performClick();
        // The close button leaves result code 1, which is passed to the grid screen next.
        assertEquals(1, shadowOf(add).getResultCode());
        // Receiving the result makes the grid reload, and it grows to five cells.
        shadowOf(info).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitForCells(5);

        // a long press shows the delete marks; the new product's is pressed (560.11)
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(3), 3, 3);
        Screens.idle(100);
        // The new product is at index 3 because the add cell moved to index 4.
        View delete = grid.getChildAt(3).findViewById(R.id.item_delete_image);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Screens.waitUntil("the deletion", 8000, () -> Shell.dialog() != null);
        assertEquals("删除资讯成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(101, 102, 105), Servers.shell.subscriptions(Shell.TRADE_USER));
        // After the deletion the grid is back to four cells.
        waitForCells(4);
    }

    private void waitForCells(int n) {
        // Both the adapter count and the laid-out children must equal n, because cell and colour
        // read child views.
        Screens.waitUntil(n + " cells", 8000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == n
                && grid.getChildCount() == n);
    }

    private View cell(int i) {
        // A child index equals the adapter position only while the grid shows its first item at
        // the top, which holds while it is unscrolled.
        return grid.getChildAt(i);
    }

    /** The colour in the middle of the cell's icon, 0 without one. */
    private int colour(int i) {
        ImageView image = (ImageView) cell(i).findViewById(R.id.item_list_image);
        Bitmap b = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
        // Samples the centre pixel: for example, a 96×96 bitmap is read at (48, 48).
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
