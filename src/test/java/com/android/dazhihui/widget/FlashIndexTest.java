/*
 * Checks the index ticker in the ranking screen's task bar. It first shows the first index with
 * its price, change and turnover formatted from the server's figures, then steps through the next
 * indices and wraps back to the first. shown reads one of the ticker's text views by id.
 */
package com.android.dazhihui.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.android.dazhihui.view.CashRankingScreen;
import com.talvirex.lx.mobile.page.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.Screens;

/** The index ticker of the task bar, filled from reply 2207. */
@RunWith(RobolectricTestRunner.class)
public class FlashIndexTest {

    private static String shown(CashRankingScreen screen, int id) {
        return ((TextView) screen.flashIndex.findViewById(id)).getText().toString();
    }

    @Test
    public void tickerShowsServerIndicesInTurn() throws Exception {
        CashRankingScreen screen = QuoteApp.ranking();
        // The wait is on the name, so the figures asserted next are read while the first index is
        // on show.
        Screens.waitUntil("the first index", 10000, () -> shown(screen, R.id.flash_index_name).equals("上证指数"));
        // last 204420 and close 203746 with 2 decimals, turnover 13648460 (10^4 yuan)
        assertEquals("2044", shown(screen, R.id.flash_index_price));
        // The change is last minus close in hundredths: 204420 − 203746 = 674, shown as 6.74,
        // while the price 2044.20 is shown without its decimals as 2044.
        assertEquals("6.74", shown(screen, R.id.flash_index_change));
        // 13648460 units of 10^4 yuan make 1364.846 units of 10^8 (亿), shown without the fraction.
        assertEquals("1364亿", shown(screen, R.id.flash_index_turnover));
        Screens.waitUntil("the next index", 10000, () -> shown(screen, R.id.flash_index_name).equals("深证成指"));
        Screens.waitUntil("the third index", 10000, () -> shown(screen, R.id.flash_index_name).equals("沪深300"));
        // Seeing the first name again proves the ticker wraps after the third index.
        Screens.waitUntil("the first again", 10000, () -> shown(screen, R.id.flash_index_name).equals("上证指数"));
    }
}
