/*
 * Logs in and drives the stock search screen (Activity_gg_serach) through its on-screen keypad. It
 * checks the matches' name, code and market columns, then taps a match. That tap must leave the
 * prefixed stock code in GlobalState.pendingStockCode and open MinuteScreen. Each type call first
 * waits until the listed names change, so every step's expected list must differ from the one
 * before it.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.view.MinuteScreen;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Lists;
import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Shell;

/** The title bar's stock search with its own keypad (191.6); a tapped match opens the minute chart. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {
    private Activity_gg_serach search;
    private ListView list;

    @Test
    public void digitsAndLettersListMatchesAndTapOpensMinuteChart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuoteApp.newProcess();
        Activity_PageHome_main home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        home.findViewById(R.id.imageSerach).performClick();
        search = Screens.next(home, Activity_gg_serach.class, 8000);
        list = (ListView) search.findViewById(R.id.simple_list_view);

        // One key press of btn600 lists three matches.
        type(R.id.btn600);
        assertEquals(Arrays.asList("浦发银行", "招商银行", "贵州茅台"), Lists.texts(list, R.id.s_name));
        assertEquals(Arrays.asList("600000", "600036", "600519"), Lists.texts(list, R.id.s_code));

        type(R.id.btnABC, R.id.btnP, R.id.btnA);
        // btnABC adds no character of its own: after it, P and A leave exactly "PA".
        assertEquals("PA", search.searchEdit.getText().toString());
        assertEquals(Arrays.asList("平安银行"), Lists.texts(list, R.id.s_name));

        // the index and the bank share the code: the market tells them apart
        type(R.id.btn123, R.id.btn000, R.id.btn0, R.id.btn0, R.id.btn1);
        assertEquals(Arrays.asList("上证指数", "平安银行"), Lists.texts(list, R.id.s_name));
        // s_place tells the two rows apart: row 0 is the Shanghai index, row 1 the Shenzhen bank.
        assertEquals(Arrays.asList("上海", "深圳"), Lists.texts(list, R.id.s_place));
        // The code is cleared first, so the assertion after the tap proves that the tap set it.
        GlobalState.pendingStockCode = "";
        Lists.click(list, 0);
        // Drains started intents until one names MinuteScreen and discards the others. The wait
        // allows 30000 instead of the usual 8000.
        Screens.waitUntil("the minute chart", 30000, () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(MinuteScreen.class.getName())) {
                    return true;
                }
            }
            return false;
        });
        // Row 0 becomes the market prefix SH plus code 000001.
        assertEquals("SH000001", GlobalState.pendingStockCode);
        assertTrue(search.isFinishing());
    }

    /** Presses the keypad keys, then waits for the matches of the search the last key starts after its pause. */
    private void type(int... keys) {
        // A snapshot of the names. If the new matches equal the old ones, the wait below times out
        // after 8000.
        List<String> before = Lists.texts(list, R.id.s_name);
        for (int key : keys) {
            search.findViewById(key).performClick();
        }
        Screens.waitUntil("the matches", 8000, () -> !Lists.texts(list, R.id.s_name).equals(before));
    }
}
