package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.widget.LXBottomFrame;
import com.talvirex.lx.mobile.page.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** The popup grid (Menu key or the task bar's menu icon), the task bar icons and the bottom frame's 排行 between the list screens. */
@RunWith(RobolectricTestRunner.class)
public class PopupGridTest {

    private static List<String> gridLabels() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        GridView grid = (GridView) window.getContentView().findViewById(R.id.popup_gridview);
        ListAdapter adapter = grid.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(QuoteLists.find(adapter.getView(i, null, grid), TextView.class).getText().toString());
        }
        return labels;
    }

    @Test
    public void popupGridAndTaskBarBetweenTheLists() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        // the task bar's menu icon (5) opens the grid of the markets
        ranking.findViewById(5).performClick();
        Screens.idle(100);
        assertEquals(Arrays.asList(StockConstants.menuNames), gridLabels());
        QuoteLists.tapPopup(0);
        StockListScreen browsed = Screens.next(ranking, StockListScreen.class, 5000);
        assertEquals(1110, browsed.pageId);

        browsed.findViewById(5).performClick();
        Screens.idle(100);
        QuoteLists.tapPopup(5);
        HKMarketScreen hongKong = Screens.next(browsed, HKMarketScreen.class, 5000);

        // the Menu key opens the same grid
        QuoteLists.popup(hongKong, 6);
        BondScreen bonds = Screens.next(hongKong, BondScreen.class, 5000);
        assertEquals(20013, bonds.getIntent().getIntExtra("screenId", 0));
        // 债券 closes every screen but the main menu, the one it was chosen on among them
        assertTrue(ranking.isFinishing() && browsed.isFinishing() && hongKong.isFinishing());
        QuoteLists.popup(bonds, 7);
        StockMineListScreen mine = Screens.next(bonds, StockMineListScreen.class, 5000);
        QuoteLists.waitRows(mine, 1);

        // the left icon (13) opens the column settings of the watchlist's table
        mine.findViewById(13).performClick();
        HotKeySettingScreen columns = Screens.next(mine, HotKeySettingScreen.class, 5000);
        assertEquals(2, columns.getIntent().getIntExtra("type", -1));
        assertArrayEquals(GlobalState.hotkeyTitles3, columns.getIntent().getStringArrayExtra("hotkey"));
        assertEquals(GlobalState.hotkeyTitles3.length,
                ((android.widget.ListView) columns.findViewById(R.id.hot_key_setting_list)).getAdapter().getCount());

        // the bottom frame's 排行 (its fourth button) opens the ranking again in this session
        QuoteLists.find(mine.getWindow().getDecorView(), LXBottomFrame.class).getChildAt(3).performClick();
        CashRankingScreen again = Screens.next(mine, CashRankingScreen.class, 5000);
        QuoteLists.waitRows(again, 1);
    }
}
