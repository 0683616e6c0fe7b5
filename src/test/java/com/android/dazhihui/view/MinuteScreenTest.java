package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.widget.TableLayout;
import com.talvirex.lx.mobile.page.R;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Screens;

/** The minute chart and price board of one stock, opened from a list row and from the shell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteScreenTest {

    @Test
    public void rowOpensChartAndBoardAndArrowsBrowseTheListCodes() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        TableLayout table = StockScreens.rankingTable(ranking);
        String[] row = (String[]) table.getData().elementAt(0);
        Vector codes = table.getCode();
        MinuteScreen minute = StockScreens.openFirstRow(ranking);
        assertEquals(codes.elementAt(0), GlobalState.pendingStockCode);
        assertEquals(241, minute.minuteView.getPointCount());

        // the board (2939/2940) agrees with the list row (2955): change, close, high, low; the chart's header the last price
        List<String> board = StockScreens.drawn(minute.priceView);
        assertTrue(board.toString(), board.contains(row[3]) && board.contains(row[4]) && board.contains(row[8]) && board.contains(row[9]));
        assertTrue(board.contains("卖五") && board.contains("买一"));
        // the chart's header: the last price, its change and change rate (as the list row gives them)
        List<String> header = StockScreens.drawn(minute.minuteView);
        assertTrue(header.toString(), header.contains(row[1]) && header.contains(row[3]) && header.contains(row[2]));
        // the chart ends above the task bar
        ScreenRect chart = GlobalState.minuteRect;
        assertTrue(chart.top + chart.height <= minute.findViewById(R.id.task_bar).getTop());
        // the chart marks the time of the day's newest news that 2957 gives (none: no mark)
        com.android.dazhihui.net.PacketWriter box = new com.android.dazhihui.net.PacketWriter(2957);
        box.writeString((String) codes.elementAt(0));
        box.writeInt(0);
        assertEquals(new PacketReader(StockScreens.serverReply(box)).readInt() != 0, minute.minuteView.getHasInfo());

        // right: the next code of the list; left from the first: the list's last code
        MinuteScreen next = arrow(minute, true);
        assertTrue(minute.isFinishing());
        assertEquals(codes.elementAt(1), GlobalState.pendingStockCode);
        arrow(arrow(next, false), false);
        assertEquals(codes.elementAt(codes.size() - 1), GlobalState.pendingStockCode);

        // the browse history, newest last
        Vector history = storedHistory(ranking.getApplication());
        assertEquals(codes.elementAt(1), history.elementAt(history.size() - 3));
        assertEquals(codes.elementAt(0), history.elementAt(history.size() - 2));
    }

    @Test
    public void shellOpensIndexWithItsRisingAndFallingMembers() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, "SH000001");
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        List<String> board = StockScreens.drawn(minute.priceView);
        assertTrue(board.toString(), board.contains("涨家") && board.contains("跌家"));
        assertTrue(storedHistory(ranking.getApplication()).lastElement().equals("SH000001"));
    }

    private static MinuteScreen arrow(MinuteScreen screen, boolean right) {
        com.android.dazhihui.ScreenRect button = right ? screen.minuteView.nextButton : screen.minuteView.prevButton;
        StockScreens.tap(screen.getWindow().getDecorView(), button.left + 2, button.top + 2 + GlobalState.contentTop);
        return StockScreens.loaded(Screens.next(screen, MinuteScreen.class, 5000));
    }

    private static Vector storedHistory(Application app) {
        KeyValueStore store = new KeyValueStore(app);
        byte[] blob = store.getBlob("STOCK_LATER");
        store.close();
        return new PacketReader(blob).readStringVector();
    }
}
