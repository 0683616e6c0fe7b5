/*
 * Checks that the forex quote screen, reached from the ranking screen's popup after a login with
 * the needed permission, lists exactly the server's list 104. It also checks that each row's
 * change agrees with that row's own prices. The test drives the screens through the testsupport
 * helpers, and assertQuotes holds the row checks.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** Forex (5002, list 104, permission bit 1) with the server's quotes; the world indices (5001) are StockListScreenTest's third index tab. */
@RunWith(RobolectricTestRunner.class)
public class WorldMarketScreenTest {

    /**
     * Names are compared as sets, so row order is free. A duplicate name can pass the set check
     * only if another name is missing, and the size check then fails. The change is rebuilt from
     * column 1 (last) and column 4 (close): last 7.20 and close 7.10 give 0.10 × 100 / 7.10 ≈
     * 1.41, and the shown percent must be within 0.01 of that. row[0] names the failing row.
     */
    private static void assertQuotes(List<String[]> rows, int list) throws Exception {
        assertEquals(QuoteLists.listNames(list).size(), rows.size());
        assertEquals(new java.util.HashSet<>(QuoteLists.listNames(list)), new java.util.HashSet<>(QuoteLists.column(rows, 0)));
        for (String[] row : rows) {
            double last = Double.parseDouble(row[1]);
            double close = Double.parseDouble(row[4]);
            assertEquals(row[0], (last - close) * 100 / close, QuoteLists.percent(row[2]), 0.01);
        }
    }

    @Test
    public void forexAfterTheLogin() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        QuoteLists.popup(ranking, 4);
        QuoteLists.loginThroughPrompt(ranking, 1L << 1);

        // The popup is opened again after the login, and only this second opening is expected to
        // lead to the forex screen.
        QuoteLists.popup(ranking, 4);
        WorldMarketScreen forex = Screens.next(ranking, WorldMarketScreen.class, 5000);
        assertEquals(5002, forex.getIntent().getIntExtra("screenId", 0));
        assertQuotes(QuoteLists.waitRows(forex, 2), 104);

    }
}
