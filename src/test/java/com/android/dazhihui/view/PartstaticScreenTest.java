/*
 * Checks that the paid list screens show the permission prompt until a login grants their bits,
 * and that a fresh process reads the stored bits and opens the lists with correctly ordered rows.
 * The single test logs in through the prompt in one process and then starts a new one. From the
 * ranking screen's popup and decision menu it walks to each list. It compares each list's names
 * with the server's list as sets and checks the order with assertFalling.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;
import testsupport.Servers;

/**
 * The paid lists: period statistics (PartstaticScreen, bit 4), DDE ranking (Level2RankingScreen,
 * bit 12) and SV money flow (SVListScreen, bit 12). Without the bit the permission prompt shows;
 * the account's login takes the bits the server granted, and the next start opens the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PartstaticScreenTest {

    /**
     * Passes when each row's value in the column is no greater than the one before. Starting from
     * Double.MAX_VALUE lets any first row pass, equal neighbours are allowed, and an empty list
     * passes.
     */
    private static void assertFalling(List<String[]> rows, int column) {
        double previous = Double.MAX_VALUE;
        for (String[] row : rows) {
            // Strips percent and plus signs, so +3.25% parses as 3.25. A minus sign stays, so
            // falls compare below rises.
            double value = Double.parseDouble(row[column].replace("%", "").replace("+", ""));
            assertTrue(value <= previous);
            previous = value;
        }
    }

    @Test
    public void paidListsAfterTheLoginThatBringsTheirBits() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        QuoteLists.popup(ranking, 8);
        // 1L << 4 | 1L << 12 is 16 | 4096 = 4112: bit 4 for the statistics list, bit 12 for both
        // the DDE and the money-flow list.
        QuoteLists.loginThroughPrompt(ranking, 1L << 4 | 1L << 12);

        // the next start keeps the bits the login stored
        Application app = QuoteApp.newProcess();
        Servers.pointApp(app);
        // In the new process the ranking screen is started by intent with screenId 20000. Waiting
        // for its first row makes sure its data arrived before the popup is used.
        ranking = Screens.start(CashRankingScreen.class, new Intent(app, CashRankingScreen.class).putExtra("screenId", 20000));
        QuoteLists.waitRows(ranking, 1);
        QuoteLists.popup(ranking, 8);
        PartstaticScreen stats = Screens.next(ranking, PartstaticScreen.class, 5000);
        List<String[]> rows = QuoteLists.waitRows(stats, 8);
        // the A shares by their 7-day change, falling
        assertEquals(new HashSet<>(QuoteLists.listNames(0)), new HashSet<>(QuoteLists.column(rows, 0)));
        assertFalling(rows, 1);

        SubMenuScreen menu = QuoteLists.decisionMenu(ranking);
        QuoteLists.menuItem(menu, 0);
        Level2RankingScreen dde = Screens.next(menu, Level2RankingScreen.class, 5000);
        rows = QuoteLists.waitRows(dde, 8);
        // the A shares by the day's DDX, falling
        assertEquals(new HashSet<>(QuoteLists.listNames(0)), new HashSet<>(QuoteLists.column(rows, 0)));
        assertFalling(rows, 1);

        QuoteLists.menuItem(menu, 3);
        SVListScreen flow = Screens.next(menu, SVListScreen.class, 5000);
        rows = QuoteLists.waitRows(flow, 2);
        // the sectors' money flow: net = in - out
        assertEquals(new HashSet<>(QuoteLists.listNames(105)), new HashSet<>(QuoteLists.column(rows, 0)));
        // indexOf gives -1 when the sector is missing, and get then throws, failing the test.
        String[] liquor = rows.get(QuoteLists.column(rows, 0).indexOf("白酒板块"));
        // Columns 3 and 4 hold inflow and outflow and column 1 the net, so an inflow of 500 and an
        // outflow of 200 must show 300.
        assertEquals(Integer.parseInt(liquor[3]) - Integer.parseInt(liquor[4]), Integer.parseInt(liquor[1]));
    }
}
