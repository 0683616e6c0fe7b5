/*
 * Opens one stock's minute screen from a ranking row or from the shell. The checks compare its
 * drawn texts with the list row and with replies the test fetches from the server itself. The
 * arrow helper taps the chart's next or previous rectangle and waits for the following
 * MinuteScreen to load. storedHistory decodes the browse history kept under STOCK_LATER. One test
 * feeds the chart a rebuilt 2942 reply to check per-minute volumes; another checks that the task
 * bar's menu icon still opens the popup grid after the stock is added.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.PopupWindow;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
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
        // The first row's cells; indices 1, 2, 3, 4, 8 and 9 are compared with the drawn board and
        // header below.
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
        // The chart's bottom, top + height, must not pass the task bar's top edge.
        assertTrue(chart.top + chart.height <= minute.findViewById(R.id.task_bar).getTop());
        // the chart marks the time of the day's newest news that 2957 gives (none: no mark)
        com.android.dazhihui.net.PacketWriter box = new com.android.dazhihui.net.PacketWriter(2957);
        box.writeString((String) codes.elementAt(0));
        box.writeInt(0);
        assertEquals(new PacketReader(StockScreens.serverReply(box)).readInt() != 0, minute.minuteView.getHasInfo());

        // right: the next code of the list; left from the first: the list's last code
        MinuteScreen next = arrow(minute, true);
        // Moving on finishes the old screen, so screens do not pile up.
        assertTrue(minute.isFinishing());
        assertEquals(codes.elementAt(1), GlobalState.pendingStockCode);
        // Two left taps from the second code: back to the first, then wrapping round to the list's
        // last code.
        arrow(arrow(next, false), false);
        assertEquals(codes.elementAt(codes.size() - 1), GlobalState.pendingStockCode);

        // the browse history, newest last
        Vector history = storedHistory(ranking.getApplication());
        // After visiting codes 0, 1, 0 and the last code, the history ends [..., 1, 0, last], so
        // the third and second from the end are codes 1 and 0.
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
        // A code opened from the shell also goes to the end of the browse history.
        assertTrue(storedHistory(ranking.getApplication()).lastElement().equals("SH000001"));
    }

    /** A refresh of the day's minutes (from minute 0, as the screen asks) after the last minute traded on: that minute's own volume tops the volume scale. */
    @Test
    public void refreshFromAnEarlierMinuteGivesEachMinuteItsVolume() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, "SH600000");
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        // the server's minutes from the chart's position, the last one's running total 100000 higher
        PacketWriter box = new PacketWriter(2942);
        box.writeString("SH600000");
        // The chart's current position makes the server send the same minutes the screen holds.
        box.writeShort(minute.minuteView.getPosition());
        PacketReader day = new PacketReader(StockScreens.serverReply(box));
        PacketWriter refresh = new PacketWriter(2942);
        // the column flag, two bytes, the position; the count; each minute: time, price, running total, mean
        for (int i = 0; i < 5; i++) {
            // The five header bytes are copied unchanged.
            refresh.writeByte(day.readByte());
        }
        int n = day.readUnsignedShort();
        refresh.writeShort(n);
        int[] totals = new int[n];
        for (int i = 0; i < n; i++) {
            refresh.writeInt(day.readInt());
            refresh.writeInt(day.readInt());
            // Only the last running total is raised. With totals ending 5000 and 5200, these
            // become 5000 and 105200, so that minute's volume is 100200.
            totals[i] = day.readInt() + (i == n - 1 ? 100000 : 0);
            refresh.writeInt(totals[i]);
            refresh.writeInt(day.readInt());
        }
        // Offset 0 feeds the rebuilt minutes in as a refresh from minute 0.
        minute.minuteView.setMinuteData(0, refresh.toBytes(), (byte) 2);
        // the last minute's volume: its running total less the one before
        List<String> texts = StockScreens.drawn(minute.minuteView);
        assertTrue(texts.toString(), texts.contains(String.valueOf(totals[n - 1] - totals[n - 2])));
    }

    /** The user adds the stock to the watchlist from its minute screen: the task bar's menu icon still opens the popup grid. */
    @Test
    public void menuIconOpensTheGridAfterAddingToTheWatchlist() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, "SH600036");
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        // the left icon (3) adds the stock; the bar is drawn anew with the reload icon (4)
        minute.findViewById(3).performClick();
        Screens.idle(100);
        assertTrue(minute.findViewById(4) != null);
        // performClick returns true only if a listener handled the click, so the menu icon (5)
        // must still have one after the bar was redrawn.
        assertTrue(minute.findViewById(5).performClick());
        Screens.idle(100);
        PopupWindow popup = shadowOf(minute.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.popup_gridview) != null);
    }

    private static MinuteScreen arrow(MinuteScreen screen, boolean right) {
        // Chooses nextButton or prevButton, taps 2 px inside it, and returns the next MinuteScreen
        // once loaded.
        com.android.dazhihui.ScreenRect button = right ? screen.minuteView.nextButton : screen.minuteView.prevButton;
        StockScreens.tap(screen.getWindow().getDecorView(), button.left + 2, button.top + 2 + GlobalState.contentTop);
        return StockScreens.loaded(Screens.next(screen, MinuteScreen.class, 5000));
    }

    private static Vector storedHistory(Application app) {
        KeyValueStore store = new KeyValueStore(app);
        byte[] blob = store.getBlob("STOCK_LATER");
        // The store is closed before the blob is decoded, so the handle is released either way.
        store.close();
        return new PacketReader(blob).readStringVector();
    }
}
