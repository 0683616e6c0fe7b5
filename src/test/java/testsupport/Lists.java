/*
 * Reads and taps list rows by adapter position while skipping header and footer views, so tests
 * count and address rows from 0 at the first data row.
 */
package testsupport;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads and taps the data rows of a list (header and footer views skipped), as a user sees and taps them. */
public final class Lists {

    /** The text of the given text view in each data row, in order. */
    public static List<String> texts(ListView list, int textViewId) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<String>();
        // Adapter positions include the headers and footers: with 1 header, 5 entries in all and 1
        // footer, the loop reads positions 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row view for each position.
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return out;
    }

    /** The number of data rows. */
    public static int count(ListView list) {
        // A list with no adapter yet counts as 0 rows, so wait conditions can poll it before it
        // loads.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the data row (0 = the first under the header views) as the list reports a touch. */
    public static void click(ListView list, int row) {
        // Row 0 is the first position after the header views, and that position is what the click
        // listener receives.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // Lets work posted by the click handler run before the caller asserts.
        Screens.idle(100);
    }
}
