/*
 * Drives the quote app under Robolectric and checks three list screens against the stub quote
 * server: the browsed-stock history seeded into the key-value store, the domestic and key index
 * pages reached as the start page, and the world tab behind them. Each test seeds storage first
 * and starts a screen by intent. It then follows each newly started activity with Screens.next and
 * waits for table rows with QuoteLists.waitRows. assertChanges is the shared check that every
 * row's percentage agrees with its own last price and previous close.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.storage.KeyValueStore;
import com.ixsatia.dzh.dzh;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** Browsed stocks (1110, list 106 of the stored history), domestic indices (1200, list 101), key indices (1300, list 17 + 2964) and their world tab (WorldMarketScreen 5001, list 102). */
@RunWith(RobolectricTestRunner.class)
public class StockListScreenTest {

    /**
     * Column 1 is the last price, column 4 the previous close and column 2 the shown percent, and
     * the name in column 0 labels a failure. For example, last 10.50 and close 10.00 give 0.50 *
     * 100 / 10.00 = 5.0, so a shown 5.00% passes within the 0.01 tolerance.
     */
    private static void assertChanges(List<String[]> rows) {
        for (String[] row : rows) {
            double last = Double.parseDouble(row[1]);
            double close = Double.parseDouble(row[4]);
            assertEquals(row[0], (last - close) * 100 / close, QuoteLists.percent(row[2]), 0.01);
        }
    }

    @Test
    public void browsedStocksShowTheStoredHistoryAndClear() throws Exception {
        Application app = QuoteApp.fresh();
        // The history is written in the order the stocks were browsed, so the last element is the
        // newest; the screen lists it reversed, which is why the expected names start with the
        // index.
        Vector<String> history = new Vector<>(Arrays.asList("SH600519", "SZ000858", "SH000001"));
        PacketWriter writer = new PacketWriter();
        writer.writeStrings(history);
        KeyValueStore store = new KeyValueStore(app);
        // Seeded and closed before any screen starts, so the history screen finds the codes when
        // it first loads.
        store.putBlob("STOCK_LATER", writer.toBytes());
        store.close();
        CashRankingScreen ranking = Screens.start(CashRankingScreen.class,
                new Intent(app, CashRankingScreen.class).putExtra("screenId", 20000));
        // The popup is used only after the ranking shows at least one row from the server.
        QuoteLists.waitRows(ranking, 1);

        // Popup item 0 of the ranking leads to the browsed-stock list.
        QuoteLists.popup(ranking, 0);
        StockListScreen browsed = Screens.next(ranking, StockListScreen.class, 5000);
        List<String[]> rows = QuoteLists.waitRows(browsed, 3);
        // the last browsed first
        assertEquals(Arrays.asList("上证指数", "五粮液", "贵州茅台"), QuoteLists.column(rows, 0));
        assertChanges(rows);

        // its popup's first item clears the history, also the stored one
        QuoteLists.popup(browsed, 0);
        // The test polls up to 10 s for the table to empty, then reopens the store and expects the
        // STOCK_LATER blob still present but holding zero strings.
        Screens.waitUntil("an empty list", 10000, () -> QuoteLists.rows(browsed).isEmpty());
        store = new KeyValueStore(app);
        assertEquals(0, new PacketReader(store.getBlob("STOCK_LATER")).readStringVector().size());
        store.close();
    }

    @Test
    public void indexPagesAsStartPageAndTheirTabs() throws Exception {
        Application app = QuoteApp.fresh();
        KeyValueStore store = new KeyValueStore(app);
        // FIRST_WARN and FIRST_VIEW steer the launch flow; with FIRST_VIEW at 4 the test expects
        // the domestic index page (1200) after the notice.
        store.putInt("FIRST_WARN", 1);
        store.close();
        store.putInt("FIRST_VIEW", 4);
        store.close();
        Activity launcher = Screens.start(dzh.class, new Intent(app, dzh.class));
        InitScreen init = Screens.next(launcher, InitScreen.class, 5000);
        BulletScreen notice = Screens.next(init, BulletScreen.class, 30000);
        // The notice dialog may appear late, so the test waits for it; its positive button
        // dismisses it and lets the start page open.
        Screens.waitUntil("the notice", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);

        StockListScreen domestic = Screens.next(notice, StockListScreen.class, 5000);
        assertEquals(1200, domestic.pageId);
        // Rows must match list 101's names in their order.
        List<String[]> rows = QuoteLists.waitRows(domestic, 4);
        assertEquals(QuoteLists.listNames(101), QuoteLists.column(rows, 0));
        assertChanges(rows);

        QuoteLists.tab(domestic, 1);
        StockListScreen key = Screens.next(domestic, StockListScreen.class, 5000);
        assertEquals(1300, key.pageId);
        rows = QuoteLists.waitRows(key, 3);
        assertEquals(QuoteLists.listNames(17), QuoteLists.column(rows, 0));
        assertChanges(rows);
        // the index statistics (2964) of the same indices: their close and market date
        for (String[] row : rows) {
            // Column 18, the statistics close, must equal the last price in column 1, and column
            // 19 must hold the market date of the stub data.
            assertEquals(row[1], row[18]);
            assertEquals("2014-08-08", row[19]);
        }
        assertTrue(Screens.texts(key).contains("重点指数"));

        // the third tab: the world indices (WorldMarketScreen 5001, list 102)
        QuoteLists.tab(key, 2);
        WorldMarketScreen world = Screens.next(key, WorldMarketScreen.class, 5000);
        assertEquals(5001, world.getIntent().getIntExtra("screenId", 0));
        rows = QuoteLists.waitRows(world, 2);
        // Compared as sets, so only membership in list 102 counts, not the row order.
        assertEquals(new java.util.HashSet<>(QuoteLists.listNames(102)), new java.util.HashSet<>(QuoteLists.column(rows, 0)));
        assertChanges(rows);
    }
}
