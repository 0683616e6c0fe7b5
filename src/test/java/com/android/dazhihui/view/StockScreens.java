/*
 * Helpers that open one stock's screens and read what custom-drawn views show. tap draws the view,
 * then dispatches a down and up pair; drawn renders a view onto an off-screen canvas that records
 * every text passed to drawText. menu, tapKlineCell and openFirstRow build on tap to move between
 * screens. serverReply asks the quote server directly over a socket of its own, apart from the
 * app's connection.
 */
package com.android.dazhihui.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.TableLayout;
import com.talvirex.lx.mobile.page.R;

import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/** One stock's screens as the quote part opens them, and the texts its drawn views show. */
final class StockScreens {

    /**
     * A finger down and up at one point of the view (or, for an activity's window, of its decor),
     * on the view as last drawn (the views settle their scrolling when they draw).
     */
    static void tap(View view, float x, float y) {
        // Drawing first lets the views settle their scrolling, so the coordinates match what was
        // last shown.
        drawn(view);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // The 100 ms idle lets the click's handlers and any started activity run before the caller
        // looks.
        Screens.idle(100);
    }

    /**
     * The texts a view draws on its canvas at a readable size (the quote charts draw their figures,
     * not text views); text drawn smaller than 8 px is left out.
     */
    static List<String> drawn(View view) {
        final List<String> texts = new ArrayList<String>();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a view
        // not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap) {
            private void add(String text, Paint paint) {
                // Small text is dropped; e.g. a 6 px label is skipped while a 12 px one is kept,
                // trimmed of spaces.
                if (paint.getTextSize() >= 8) {
                    texts.add(text.trim());
                }
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                add(text, paint);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                add(text.substring(start, end), paint);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                add(text.subSequence(start, end).toString(), paint);
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                add(new String(text, index, count), paint);
            }
        };
        // drawn as inside its window, under the saves of the views around it (the charts restore
        // one clip more than they save)
        for (int i = 0; i < 4; i++) {
            canvas.save();
        }
        view.draw(canvas);
        return texts;
    }

    /** The menu key, then the item of the screen's popup grid at the position; returns the item's title. */
    static String menu(WindowsManager screen, int position) {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu key opens a popup window, and its grid is found through the application's
        // latest popup.
        GridView grid = (GridView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_gridview);
        // getView builds a fresh item view for the position; the same view is clicked and then
        // read for its title.
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
        Screens.idle(100);
        return ((android.widget.TextView) item.findViewById(R.id.menuTitle)).getText().toString();
    }

    /** Taps K线, the second cell of the minute screen's top menu strip (MenuBarView: the strip's width over its cells). */
    static void tapKlineCell(MinuteScreen minute) {
        // Cell width is the menu background's width divided by the first menu config's entry
        // count; e.g. 480 px over 4 cells gives 120, and 1.5 cells in puts x at 180, the middle of
        // the second cell.
        int cell = GlobalState.menuBackground.getWidth() / ((int[]) GlobalState.menuConfigs.elementAt(0)).length;
        tap(minute.getWindow().getDecorView(), cell * 3 / 2, 4 + GlobalState.contentTop);
    }

    /** The first quote screen's table, its rows loaded from the quote server. */
    static TableLayout rankingTable(CashRankingScreen ranking) {
        return (TableLayout) ranking.findViewById(R.id.cash_ranking_table);
    }

    /** Taps the table's first row and follows to the minute screen, once its minutes are in. */
    static MinuteScreen openFirstRow(CashRankingScreen ranking) {
        // The point (10, 60) is in the table's own coordinates and lands on its first row.
        tap(rankingTable(ranking), 10, 60);
        return loaded(Screens.next(ranking, MinuteScreen.class, 5000));
    }

    /** Waits until the screen's chart holds the server's minutes. */
    static MinuteScreen loaded(final MinuteScreen screen) {
        // Polls up to 20 s for minute points in the chart, then idles a further 200 ms before
        // returning.
        Screens.waitUntil("the minute chart", 20000, () -> screen.minuteView.getPointCount() > 0);
        Screens.idle(200);
        return screen;
    }

    static CashRankingScreen ranking() throws Exception {
        return QuoteApp.ranking();
    }

    /** The quote server's own answer to one box, asked on a connection of its own. */
    static byte[] serverReply(PacketWriter box) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Servers.quote.port())) {
            // The request is written whole, and shutdownOutput ends the sending side; the loop
            // then reads until the server closes the stream.
            socket.getOutputStream().write(new RequestPacket(box, 100).getData());
            socket.shutdownOutput();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                all.write(buffer, 0, n);
            }
            Response response = new Response();
            // The collected bytes are parsed as records, and only the reply of the box's own type
            // is returned.
            response.parseRecords(all.toByteArray(), true);
            return response.getBytes(box.getType());
        }
    }
}
