/*
 * Static helpers that the fund tests use to work the screens as a user would: tap a list row by
 * its label, tap a drawn table row, read table rows, fill views and press dialog buttons. Almost
 * every action ends by idling or settling, so that the replies from the trade socket have arrived
 * before the next step reads or sends anything. Views are located by walking the window's view
 * tree depth-first and taking the first match.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.widget.TableLayoutTrade;

import testsupport.Screens;
import testsupport.TradeLogins;

/** What the fund tests do on the screens: open a menu row, read a table, answer a dialog. */
final class FundScreens {

    /** Logs ACCOUNT in and opens the 其他业务 item (开放基金, 场内基金, ETF申赎, 实时申赎货币基金) as the given menu. */
    static <T extends Activity> T menu(String item, Class<T> cls) throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeLogins.choose(menu, "其他业务", item);
        T next = Screens.next(menu, cls, 5000);
        // Settling here means the menu's own startup requests are answered before the caller taps
        // anything.
        settle();
        return next;
    }

    /** Taps the row of the screen's list that shows the label and opens the screen it starts. */
    static <T extends Activity> T open(Activity screen, String label, Class<T> cls) {
        tap(screen, label);
        T next = Screens.next(screen, cls, 5000);
        settle();
        return next;
    }

    /** Taps the row of the screen's list that shows the label, as a user's tap does. */
    static void tap(Activity screen, String label) {
        // Takes the first ListView found depth-first, so screens with several lists always use the
        // outer one.
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh view for every position, so rows that are not laid out on screen can
            // still be matched; a row matches if any TextView in it equals the label exactly.
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(label)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                Screens.idle(100);
                return;
            }
        }
        // No row shows the label: the test fails here rather than waiting for a screen that will
        // never start.
        throw new AssertionError("no row " + label);
    }

    /** Waits until no request is pending and returns the rows the trade table shows. */
    static List<String[]> rows(Activity screen) {
        TableLayoutTrade table = find(screen.getWindow().getDecorView(), TableLayoutTrade.class);
        // Settles before reading, so the rows are those of the latest reply; a table with no data
        // gives an empty list.
        settle();
        List<String[]> rows = new ArrayList<String[]>();
        if (table.getData() != null) {
            for (Object row : table.getData()) {
                rows.add((String[]) row);
            }
        }
        return rows;
    }

    /** The headers of the screen's trade table. */
    static String[] headers(Activity screen) {
        return find(screen.getWindow().getDecorView(), TableLayoutTrade.class).getHeaders();
    }

    /** The row of the rows whose column holds the value. */
    static String[] row(List<String[]> rows, int column, String value) {
        for (String[] row : rows) {
            // The value is compared as the receiver, so a null cell is simply skipped.
            if (value.equals(row[column])) {
                return row;
            }
        }
        throw new AssertionError("no row with " + value);
    }

    /** Taps the table's row (0 = first data row) as a finger does on the drawn screen. */
    static void tapRow(Activity screen, int row) {
        TableLayoutTrade table = find(screen.getWindow().getDecorView(), TableLayoutTrade.class);
        View root = screen.getWindow().getDecorView();
        // Draws the whole window into a bitmap once, so the table has drawn its rows before it
        // receives the touch.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch goes to the vertical centre of the row, e.g. with a header of 40 and rows of
        // 30, row 2 is at 40 + 60 + 15 = 115; x = 20 stays inside the first column.
        int y = GlobalState.headerHeight + GlobalState.rowHeight * row + GlobalState.rowHeight / 2;
        long now = SystemClock.uptimeMillis();
        table.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        table.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, y, 0));
        Screens.idle(100);
    }

    /**
     * Runs the looper until no progress dialog shows, and on for a while, as a user who reads the
     * screen before typing on: a reply of a request sent without a progress dialog comes in that
     * time (the trade socket pairs a reply with the request sent last).
     */
    static void settle() {
        // The first idle lets a request just triggered put up its dialog before busy is checked.
        Screens.idle(200);
        Screens.waitUntil("the reply", 8000, () -> !TradeLogins.busy());
        long end = System.currentTimeMillis() + 300;
        // After the replies, the looper runs at least 300 ms more and ends only when nothing is
        // pending; both waits fail after 8000 ms.
        Screens.waitUntil("a while", 8000, () -> System.currentTimeMillis() > end && !TradeLogins.busy());
    }

    /** The newest alert dialog (not a progress dialog) showing now, after the pending replies came. */
    static AlertDialog dialog() {
        settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back; ProgressDialog is a subclass of AlertDialog,
        // so it has to be excluded explicitly.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        // Returns null when no dialog shows; message and press turn that into an assertion
        // failure.
        return null;
    }

    /** The message of the dialog showing now. */
    static String message() {
        AlertDialog dialog = dialog();
        assertNotNull("no dialog shows", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE...) of the dialog showing now. */
    static void press(int which) {
        AlertDialog dialog = dialog();
        assertNotNull("no dialog shows", dialog);
        dialog.getButton(which).performClick();
        Screens.idle(100);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the view once a reply has filled it. */
    static String filled(Activity screen, int id) {
        // Fails after 5000 ms if the view stays empty.
        Screens.waitUntil("a text in the view", 5000, () -> text(screen, id).length() > 0);
        return text(screen, id);
    }

    static void enter(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        // Typing can start a request, such as a code lookup, so the entry is followed by a settle.
        settle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Screens.idle(100);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /**
     * Collects texts in depth-first pre-order, a parent before its children.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first view of the class in depth-first order, or null if none exists; callers
     * use the result without a null check.
     */
    static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
