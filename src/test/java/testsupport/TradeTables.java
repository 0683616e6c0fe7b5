/*
 * Taps a row of a TableLayoutTrade by sending it a down and an up event at a point computed from
 * GlobalState's header and row heights.
 */
package testsupport;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.widget.TableLayoutTrade;

/** The trade part's tables (TableLayoutTrade) as a user touches them. */
public final class TradeTables {

    /** Taps the visible row (0 = first under the header), as a finger's down and up on it. */
    public static void tapRow(TableLayoutTrade table, int row) {
        // 20 px in from the left, or the last pixel column of a narrower table, so the point stays
        // inside it.
        float x = Math.min(20, table.getWidth() - 1);
        // The middle of the row, e.g. header 40, row height 30, row 2 gives 40 + 60 + 15 = 115.
        float y = GlobalState.headerHeight + GlobalState.rowHeight * row + GlobalState.rowHeight / 2f;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event's time is 50 ms after the down's, and both events sit at the same point.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(100);
    }
}
