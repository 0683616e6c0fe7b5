/*
 * Exercises the buttons of a stock's minute and K-line screens against the stub servers. The first
 * stock screen of a run sends the user to registration (502) and later ones do not. The task bars'
 * left buttons add and remove the current stock in the STOCK_FREE watchlist, and a tap on the
 * order book leads to the trade login. storedWatchlist reads storage directly after each click, so
 * the assertions see what was persisted rather than what the screen shows.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.widget.TaskBar;
import com.talvirex.lx.mobile.page.R;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Screens;

/** The minute and K-line screens' own buttons: registration once a run, watchlist add and remove, the trade screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockMenusTest {

    static Vector storedWatchlist(Application app) {
        KeyValueStore store = new KeyValueStore(app);
        byte[] blob = store.getBlob("STOCK_FREE");
        store.close();
        // A missing blob counts as an empty watchlist, so the check before the first add passes on
        // a fresh store.
        return blob == null ? new Vector() : new PacketReader(blob).readStringVector();
    }

    /** The task bar's left button: 3 adds the stock to the watchlist, 4 removes it. */
    static void leftButton(android.app.Activity screen, int barId, int id) {
        // The button is looked up inside the given task bar, so the same ids 3 and 4 work on both
        // the minute and the K-line bars.
        View button = ((TaskBar) screen.findViewById(barId)).findViewById(id);
        // performClick returns true only when a click listener ran, so a button without one fails
        // here.
        assertTrue(button.performClick());
        Screens.idle(100);
    }

    @Test
    public void registrationOnceWatchlistFromBothChartsAndTradeFromTheBoard() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        Application app = ranking.getApplication();
        MinuteScreen minute = StockScreens.openFirstRow(ranking);
        RegisterScreen register = Screens.next(minute, RegisterScreen.class, 5000);
        assertEquals(502, register.getIntent().getIntExtra("screenId", 0));

        // the next stock's screen asks no more
        StockScreens.tap(minute.getWindow().getDecorView(), minute.minuteView.nextButton.left + 2,
                minute.minuteView.nextButton.top + 2 + GlobalState.contentTop);
        // The tap lands 2 px inside the minute view's next button, shifted down by contentTop
        // because decor coordinates include the area above the content.
        MinuteScreen next = StockScreens.loaded(Screens.next(minute, MinuteScreen.class, 5000));
        Intent started;
        // Drains every activity started so far; none may be the registration screen, which shows
        // registration is asked only once per run.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent().getClassName().equals(RegisterScreen.class.getName()));
        }

        // add and remove with the minute screen's task bar, stored as STOCK_FREE
        String code = GlobalState.pendingStockCode;
        assertFalse(storedWatchlist(app).contains(code));
        leftButton(next, R.id.task_bar, 3);
        assertTrue(storedWatchlist(app).contains(code));
        leftButton(next, R.id.task_bar, 4);
        assertFalse(storedWatchlist(app).contains(code));

        // and with the K-line screen's
        StockScreens.tapKlineCell(next);
        KlineScreen kline = Screens.next(next, KlineScreen.class, 5000);
        leftButton(kline, R.id.klineTaskBar, 3);
        assertTrue(storedWatchlist(app).contains(code));
        leftButton(kline, R.id.klineTaskBar, 4);
        assertFalse(storedWatchlist(app).contains(code));
        kline.finish();

        // a price of the board's book: the trade login first
        ScreenRect board = next.priceView.rect;
        // A board row is a sixteenth of the board's height but at least 12 px; e.g. a 320 px board
        // gives 20 px rows, a 160 px board 12 px.
        int rowHeight = Math.max(board.height / 16, 12);
        int[] at = new int[2];
        next.priceView.getLocationInWindow(at);
        // Taps the middle of the fourth row (index 3), offset by the view's position in the window
        // and by contentTop.
        StockScreens.tap(next.getWindow().getDecorView(), board.left + board.width / 2,
                at[1] + board.top + rowHeight * 3 + rowHeight / 2 + GlobalState.contentTop);
        Screens.next(next, TradeLogin.class, 5000);
    }
}
