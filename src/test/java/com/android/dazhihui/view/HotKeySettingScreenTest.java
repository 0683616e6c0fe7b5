/*
 * Changes the ranking's columns through the settings screen, which is opened from the view with id
 * 13 on the ranking's task bar. The result is checked three ways: the ranking's table after a
 * pause and resume, the first title stored under HOTKEY_TITLE in KeyValueStore, and a freshly
 * started ranking that must show the same column list.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.widget.TableLayout;
import com.talvirex.lx.mobile.page.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.Screens;

/** The column settings (page 700) of the ranking, opened from its task bar. */
@RunWith(RobolectricTestRunner.class)
public class HotKeySettingScreenTest {

    /** The column titles the ranking's table shows after the name. */
    private static List<String> columns(CashRankingScreen screen) {
        // columnIds maps each shown position to an index into the table's headers. Position 0 is
        // skipped, so the list starts with the column after the name.
        String[] headers = ((TableLayout) screen.findViewById(R.id.cash_ranking_table)).getHeaders();
        List<String> shown = new ArrayList<>();
        for (int i = 1; i < screen.columnCount; i++) {
            shown.add(headers[screen.columnIds[i]]);
        }
        return shown;
    }

    /**
     * Finds a settings row by its checkbox text among the list's current children. Rows that are
     * not laid out are not found, and the helper throws an AssertionError naming the title.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.hot_key_item_check)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void columnsChosenChangeTheRankingAndAreKept() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        assertEquals("[最新, 涨幅%, 涨跌, 昨收, 成交量, 成交额, 开盘, 最高]", columns(ranking).subList(0, 8).toString());
        ranking.findViewById(13).performClick();
        HotKeySettingScreen settings = Screens.next(ranking, HotKeySettingScreen.class, 5000);
        ListView list = (ListView) settings.findViewById(R.id.hot_key_setting_list);
        // Unchecking 涨跌 drops it, moving 最高 up puts it ahead of 开盘, and moving 最新 down swaps it
        // with 涨幅%. Together these give the order expected below, with 最低 moving into the first
        // eight.
        row(list, "涨跌").findViewById(R.id.hot_key_item_check).performClick();
        row(list, "最高").findViewById(R.id.hot_key_item_up).performClick();
        // Idling after each move lets the list update before the next row is looked up by its
        // title.
        Screens.idle(100);
        row(list, "最新").findViewById(R.id.hot_key_item_down).performClick();
        Screens.idle(100);
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // back on the ranking: the columns in the new order, without the one unchecked
        ranking.onPause();
        ranking.onResume();
        List<String> expected = new ArrayList<>(columns(ranking));
        assertEquals("[涨幅%, 最新, 昨收, 成交量, 成交额, 最高, 开盘, 最低]", expected.subList(0, 8).toString());
        KeyValueStore store = new KeyValueStore(ranking);
        // The stored title is 涨幅, without the % that the table's header shows.
        assertEquals("涨幅", store.getStringArray("HOTKEY_TITLE")[0]);
        store.close();

        // a new start reads them from HOTKEY_TITLE/CHECK/ID
        CashRankingScreen again = QuoteApp.ranking();
        assertEquals(expected, columns(again));
    }
}
