/*
 * Seeds two saved codes for the trade user, logs in and opens the my-stocks list. Its rows are
 * checked against the prices Servers.shell reports. One price is then raised on the server, and
 * the test waits for the periodic refresh to show it. A tap on the first row must start
 * MinuteScreen with GlobalState.pendingStockCode set. The price field keeps the original server
 * price so tearDown can restore it. It stays 0 if the test fails before reading it, and then
 * nothing is restored.
 */
package com.talvirex.lx.mobile.page.pagehome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.view.MinuteScreen;
import com.talvirex.lx.mobile.page.Activity_Zixuan;
import com.talvirex.lx.mobile.page.R;

import testsupport.Lists;
import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** My stocks (Activity_Zixuan, ZxgpFragment) from the home page: quotes 191.4, the refresh, a tap opens the minute chart. */
@RunWith(RobolectricTestRunner.class)
public class MyStocksTest {
    private double price;

    @After
    public void tearDown() {
        if (price > 0) {
            Servers.shell.setPrice("600000.2", price);
        }
    }

    @Test
    public void quotesOfTheUsersCodesRefreshAndOpenMinuteChart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuoteApp.newProcess();
        app.getSharedPreferences("lxzq", Context.MODE_PRIVATE).edit()
                .putString("codes" + Shell.TRADE_USER, "600000.2|000001.1").commit();
        Activity_PageHome_main home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        home.findViewById(R.id.textView6).performClick();
        Activity_Zixuan zixuan = Screens.next(home, Activity_Zixuan.class, 8000);
        ListView list = (ListView) zixuan.findViewById(R.id.list_zxgp);
        Screens.waitUntil("the quotes", 8000, () -> Lists.count(list) == 2);
        // Rows follow the saved order, so 600000 comes before 000001 as seeded.
        assertEquals(Arrays.asList("600000", "000001"), Lists.texts(list, R.id.item_list_TextView1));
        assertEquals(Arrays.asList("浦发银行", "平安银行"), Lists.texts(list, R.id.item_list_TextView2));
        price = Servers.shell.price("600000.2");
        // money formats with two decimals under Locale.US, so the decimal point is always '.'; for
        // example 8.1 becomes "8.10".
        assertEquals(Arrays.asList(money(price), money(Servers.shell.price("000001.1"))), Lists.texts(list, R.id.item_list_TextView3));
        // The change is parsed as a number so the refresh can be checked as a difference: raising
        // the price by 0.5 must raise this value by 0.5, within 0.001.
        double change = Double.parseDouble(Lists.texts(list, R.id.item_list_TextView4).get(0));

        // the list asks again every 15 seconds
        Servers.shell.setPrice("600000.2", price + 0.5);
        // Idles one full 15-second period before polling for the new price.
        Screens.idle(15000);
        Screens.waitUntil("the refresh", 8000, () -> Lists.texts(list, R.id.item_list_TextView3).get(0).equals(money(price + 0.5)));
        assertEquals(change + 0.5, Double.parseDouble(Lists.texts(list, R.id.item_list_TextView4).get(0)), 0.001);

        // Cleared first so the final assertion sees the code this tap set, not one left from an
        // earlier test.
        GlobalState.pendingStockCode = "";
        Lists.click(list, 0);
        Screens.waitUntil("the minute chart", 30000, () -> {
            Intent intent;
            // Each poll drains every started intent and succeeds on the first MinuteScreen one,
            // because other activities may be started before it.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(MinuteScreen.class.getName())) {
                    return true;
                }
            }
            return false;
        });
        // The tapped row's code 600000 arrives with an SH prefix.
        assertEquals("SH600000", GlobalState.pendingStockCode);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
