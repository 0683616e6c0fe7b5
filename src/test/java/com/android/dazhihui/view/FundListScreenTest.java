/*
 * Walks the fund screens. Item 3 of the popup opens the fund list, whose first open-fund row is
 * checked cell by cell; switching to the money-fund tab and back must reload the rows each time.
 * Tapping a row opens FundTabHost, and tab() starts each of its five tabs as its own activity from
 * the intent carried by that tab's spec. The trend chart is redrawn until it paints the last NAV
 * label. The text, holdings, shares and holders tabs are then checked against fixed values whose
 * columns are consistent with one another.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TabHost;

import com.android.dazhihui.chart.TrendView;
import com.talvirex.lx.mobile.page.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** Open and money funds (2601/2602: 2300/2301) and a fund's five tabs (2310-2315). */
@RunWith(RobolectricTestRunner.class)
public class FundListScreenTest {

    /** The tab's screen, started with the intent FundTabHost gives the tab. */
    @SuppressWarnings("unchecked")
    private static Activity tab(TabHost tabs, int index) throws Exception {
        // Selecting the tab first makes getCurrentTabSpec return this tab's spec. The activity
        // class to start is read from the component name of that spec's intent.
        tabs.setCurrentTab(index);
        Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        return Screens.start((Class<Activity>) Class.forName(content.getComponent().getClassName()), content);
    }

    @Test
    public void fundListsAndTheTabsOfAFund() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        QuoteLists.popup(ranking, 3);
        FundListScreen funds = Screens.next(ranking, FundListScreen.class, 5000);
        // name, unit NAV, change of the last two NAVs, accumulated NAV, date, previous NAV
        assertEquals(Arrays.asList("易方达消费行业", "1.0669", "-0.07%", "1.8559", "20140808", "1.0677", "110022"),
                Arrays.asList(QuoteLists.waitRows(funds, 1).get(0)));

        QuoteLists.tab(funds, 1);
        // Each wait checks the first row's name, so a list left over from the other tab does not
        // satisfy it. Checking for emptiness first keeps get(0) from throwing while the rows are
        // reloading.
        Screens.waitUntil("the money funds", 10000,
                () -> !QuoteLists.rows(funds).isEmpty() && QuoteLists.rows(funds).get(0)[0].equals("天弘增利宝"));
        QuoteLists.tab(funds, 0);
        Screens.waitUntil("the open funds", 10000,
                () -> !QuoteLists.rows(funds).isEmpty() && QuoteLists.rows(funds).get(0)[0].equals("易方达消费行业"));

        QuoteLists.tapRow(funds, 0);
        FundTabHost host = Screens.next(funds, FundTabHost.class, 5000);
        TabHost tabs = (TabHost) host.findViewById(R.id.tabHostView);

        // the NAV trend (2310/2311) up to the last NAV
        Activity trend = tab(tabs, 0);
        TrendView chart = QuoteLists.find(trend.getWindow().getDecorView(), TrendView.class);
        // On every poll a fresh 320×300 bitmap canvas is drawn on. The shadow canvas's text
        // history is then searched for the label that pairs the newest date with its NAV.
        Screens.waitUntil("the trend", 10000, () -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888));
            chart.draw(canvas);
            for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
                if (shadowOf(canvas).getDrawnTextEvent(i).text.equals("20140808  1.0669")) {
                    return true;
                }
            }
            return false;
        });

        Activity text = tab(tabs, 1);
        Screens.waitUntil("the fund's text", 10000,
                () -> Screens.texts(text).get(0).startsWith("易方达消费行业股票型基金"));

        // holdings: shares, weight, shares before and their change
        List<String[]> holdings = QuoteLists.waitRows(tab(tabs, 2), 3);
        assertEquals(Arrays.asList("贵州茅台", "五粮液", "海康威视"), QuoteLists.column(holdings, 0));
        // The held share count of 420 against 380 before gives (420 - 380) / 380 = 10.526%, which
        // is shown as +10.52%.
        assertEquals(Arrays.asList("贵州茅台", "420", "4.04%", "9.15%", "380", "+10.52%", "600519"), Arrays.asList(holdings.get(0)));

        // shares of each report: opening, subscribed, redeemed, closing and net
        List<String[]> shares = QuoteLists.waitRows(tab(tabs, 3), 2);
        // The row must add up: 837300 opening + 104800 subscribed - 86100 redeemed = 856000
        // closing, and the net is 104800 - 86100 = 18700.
        assertTrue(shares.toString(), shares.stream().anyMatch(row -> Arrays.asList(row).equals(
                Arrays.asList("20140630", "837300", "104800", "86100", "856000", "18700"))));

        // holders: institutional and individual shares and their parts
        List<String[]> holders = QuoteLists.waitRows(tab(tabs, 4), 2);
        // The shares 298400 and 557600 add up to 856000, the closing shares of the same report,
        // and 34.85% and 65.14% are their parts of that total.
        assertEquals(Arrays.asList("20140630", "161800", "52904", "298400", "34.85%", "557600", "65.14%"),
                Arrays.asList(holders.get(1)));
    }
}
