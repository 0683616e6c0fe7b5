/*
 * Reaches the stock pool screen the way a user would and checks it against the stub quote server's
 * data file. entries reads the ponditem lines of market.txt for one pool, and price formats an
 * entry's price as text. The test compares these with the table rows and with the drawn chart
 * texts. The login through the permission prompt grants limit bit 11, which brings the pushed pool
 * alert. The finally block revokes the bit on the server and resets GlobalState.limits so later
 * tests start without it.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.PriceFormat;
import com.talvirex.lx.mobile.page.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;
import testsupport.Servers;

/**
 * The stock pool (StockPondScreen 5200) as a user reaches it: with the pool alert bit (11) the
 * login brings the pool menus (2949), the server pushes its newest pool entry (2952) and the
 * alert's 查看 opens that pool, whose table (2950) shows the pool's stocks and entry prices; the
 * sub menu's other pool shows its stocks as charts (2951).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockPondScreenTest {

    /** The ponditem lines of the quote server's data file for the pool. */
    private static List<String[]> entries(int pool) throws Exception {
        // Lines are split on spaces: field 0 is the record kind, field 1 the pool id, field 2 the
        // code with its market prefix and field 5 the entry price as an integer. Matches are kept
        // in file order, the order the table is expected to show.
        List<String[]> entries = new ArrayList<String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream("stubs/quoteserver/market.txt"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split(" ");
                if (f[0].equals("ponditem") && f[1].equals(String.valueOf(pool))) {
                    entries.add(f);
                }
            }
        }
        return entries;
    }

    private static String price(String[] entry) {
        // Formatted with PriceFormat to 2 decimals so it can be compared as text with the table
        // cell and the chart labels.
        return PriceFormat.formatPrice(Integer.parseInt(entry[5]), 2);
    }

    @Test
    public void pushedAlertOpensThePoolWithItsEntries() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        // the login the permission prompt of the period statistics (popup item 8) offers
        QuoteLists.popup(ranking, 8);
        try {
            // Grants the pool alert bit 11 to the test account through the login the prompt
            // offers.
            QuoteLists.loginThroughPrompt(ranking, 1L << 11);
            // another tab of the ranking: its request brings the pushed alert
            QuoteLists.tab(ranking, 1);
            // Opening another tab makes a new request, and the alert comes with its answer; the
            // wait accepts only a dialog whose message contains 进入.
            CashRankingScreen shanghai = Screens.next(ranking, CashRankingScreen.class, 5000);
            Screens.waitUntil("the pool alert", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("进入"));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // the newest entry of the data set: 东方财富 into the first pool of the first group
            assertTrue(shadowOf(alert).getMessage().toString(), shadowOf(alert).getMessage().toString().startsWith("东方财富 10:15 进入短线精选"));
            assertEquals("查看", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StockPondScreen pond = Screens.next(shanghai, StockPondScreen.class, 5000);

            List<String[]> entries = entries(101);
            // Expects as many rows as pool 101 has lines in the file, in the same order.
            List<String[]> rows = QuoteLists.waitRows(pond, entries.size());
            assertEquals(entries.size(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                // the code (shown without its market), the entry price
                assertEquals(entries.get(i)[2].substring(2), rows.get(i)[6]);
                assertEquals(price(entries.get(i)), rows.get(i)[2]);
            }
            // the list's first column is named; the sub menu names the group's pools
            assertTrue(StockScreens.drawn(QuoteLists.table(pond)).contains("股票名称"));
            List<String> menu = StockScreens.drawn(((ViewGroup) pond.findViewById(R.id.stock_pond_menu)).getChildAt(0));
            assertTrue(menu.toString(), menu.contains("短线精选") && menu.contains("强势追踪"));

            // the second pool of the sub menu (强势追踪) shows its stocks as charts (2951)
            StockScreens.drawn(pond.getWindow().getDecorView());
            long now = SystemClock.uptimeMillis();
            // The touch point is three quarters across and 2 px below the menu bar bitmap, where
            // the sub menu's second pool lies.
            int x = GlobalState.menuBarBitmap.getWidth() * 3 / 4;
            int y = GlobalState.menuBarBitmap.getHeight() + 2;
            pond.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            pond.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // The title 1/1 marks the chart page as loaded.
            Screens.waitUntil("the charts", 20000, () -> "1/1".equals(String.valueOf(pond.getTitle())));
            List<String> charts = StockScreens.drawn(((ViewGroup) pond.findViewById(R.id.stock_pond_content)).getChildAt(0));
            String[] entry = entries(102).get(0);
            // The first entry of pool 102 must appear among the drawn chart texts, by its code
            // without the market prefix and by its price.
            assertTrue(charts.toString(), charts.contains(entry[2].substring(2)) && charts.contains(price(entry)));
        } finally {
            Servers.quote.revokeLimits(QuoteLists.ACCOUNT, 1L << 11);
            GlobalState.limits = 0;
        }
    }
}
