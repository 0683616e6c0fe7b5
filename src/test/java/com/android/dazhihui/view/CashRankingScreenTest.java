/*
 * Checks the gain/loss ranking screen and its market tabs. The first screen must list exactly the
 * instruments of server list 0, and each tapped tab must start a new CashRankingScreen whose rows
 * match another list. assertRanking compares the names as sets, then recomputes each row's change
 * from its price columns and requires the change to be non-increasing down the table.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** The gain/loss ranking: its market tabs (asset market_type.txt), each a new ranking screen of the server's list. */
@RunWith(RobolectricTestRunner.class)
public class CashRankingScreenTest {

    /** The rows are the list's instruments, each change (last - close) / close, sorted by it falling. */
    private static void assertRanking(List<String[]> rows, int list) throws Exception {
        // The names are compared as sets, so only the loop below checks the order, and a repeated
        // name would go unnoticed here.
        assertEquals(new HashSet<>(QuoteLists.listNames(list)), new HashSet<>(QuoteLists.column(rows, 0)));
        // Starting from Double.MAX_VALUE lets any first row pass. Each later change may equal the
        // one above it but not exceed it.
        double previous = Double.MAX_VALUE;
        for (String[] row : rows) {
            double last = Double.parseDouble(row[1]);
            double close = Double.parseDouble(row[4]);
            double change = QuoteLists.percent(row[2]);
            // Column 1 is the last price and column 4 the close. For example, a last of 10.50 over
            // a close of 10.00 gives 0.50 × 100 / 10.00 = 5.00, and the shown percentage must
            // match it within 0.01.
            assertEquals((last - close) * 100 / close, change, 0.01);
            assertTrue(change <= previous);
            previous = change;
        }
    }

    @Test
    public void marketTabsOpenRankingsOfTheirLists() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        assertTrue(Screens.texts(ranking).containsAll(java.util.Arrays.asList("沪深A股", "上证A股", "板块监测")));
        assertRanking(QuoteLists.rows(ranking), 0);

        // a tab opens the ranking of its market as a new screen in the same session
        QuoteLists.tab(ranking, 2);
        CashRankingScreen sectors = Screens.next(ranking, CashRankingScreen.class, 5000);
        assertEquals(20105, sectors.getIntent().getIntExtra("screenId", 0));
        assertRanking(QuoteLists.waitRows(sectors, 2), 105);

        QuoteLists.tab(sectors, 3);
        CashRankingScreen shenzhen = Screens.next(sectors, CashRankingScreen.class, 5000);
        assertRanking(QuoteLists.waitRows(shenzhen, 4), 21);
    }
}
