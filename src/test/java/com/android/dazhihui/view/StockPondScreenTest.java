package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.PriceFormat;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;
import testsupport.Servers;

/**
 * The stock pool (StockPondScreen 5200) as a user reaches it: with the pool alert bit (11) the
 * login brings the pool menus (2949), the server pushes its newest pool entry (2952) and the
 * alert's 查看 opens that pool, whose table (2950) shows the pool's stocks and entry prices.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPondScreenTest {

    @Test
    public void pushedAlertOpensThePoolWithItsEntries() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        // the login the permission prompt of the period statistics (popup item 8) offers
        QuoteLists.popup(ranking, 8);
        try {
            QuoteLists.loginThroughPrompt(ranking, 1L << 11);
            // another tab of the ranking: its request brings the pushed alert
            QuoteLists.tab(ranking, 1);
            CashRankingScreen shanghai = Screens.next(ranking, CashRankingScreen.class, 5000);
            Screens.waitUntil("the pool alert", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("进入"));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // the newest entry of the data set: 东方财富 into the first pool of the first group
            assertTrue(shadowOf(alert).getMessage().toString(), shadowOf(alert).getMessage().toString().startsWith("东方财富 10:15 进入短线精选"));
            assertEquals("查看", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StockPondScreen pond = Screens.next(shanghai, StockPondScreen.class, 5000);

            List<String[]> entries = new ArrayList<String[]>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream("stubs/quoteserver/market.txt"), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.split(" ");
                    if (f[0].equals("ponditem") && f[1].equals("101")) {
                        entries.add(f);
                    }
                }
            }
            List<String[]> rows = QuoteLists.waitRows(pond, entries.size());
            assertEquals(entries.size(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                // the code (shown without its market), the entry price
                assertEquals(entries.get(i)[2].substring(2), rows.get(i)[6]);
                assertEquals(PriceFormat.formatPrice(Integer.parseInt(entries.get(i)[5]), 2), rows.get(i)[2]);
            }
        } finally {
            Servers.quote.revokeLimits(QuoteLists.ACCOUNT, 1L << 11);
            GlobalState.limits = 0;
        }
    }
}
