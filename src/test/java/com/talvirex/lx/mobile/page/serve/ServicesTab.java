/*
 * Shared navigation for the serve tests, chaining home, open, row and page. Login is followed by a
 * drain of the activities already started. The services tab is opened from bottom-frame child 1
 * and its menu is awaited until it has exactly six rows. A menu row is then tapped and its page
 * taken. Every step waits at most 8000 ms for the next activity, so a missing screen fails the
 * test instead of hanging it.
 */
package com.talvirex.lx.mobile.page.serve;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Shell;

/** The services tab after a login, as the bottom frame opens it, and its menu rows. */
final class ServicesTab {

    /** Logs in and returns the start page with the started activities taken. */
    static Activity_PageHome_main home(String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_PageHome_main home = Shell.login(user, Shell.PASSWORD);
        // Gives the asynchronous work after login time to start any activities before the queue is
        // drained.
        Screens.idle(500);
        // Empties the application's started-activity queue, so later Screens.next calls see only
        // activities started by the test's own taps.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Logs in and opens the services tab from the bottom frame, its menu loaded (3100.2). */
    static Activity_Serve_main open(String user) throws Exception {
        Activity_PageHome_main home = home(user);
        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(1).performClick();
        Activity_Serve_main menu = Screens.next(home, Activity_Serve_main.class, 8000);
        ListView list = (ListView) menu.findViewById(R.id.list_id);
        // The menu is loaded from the server, so the test waits for an adapter with exactly six
        // rows, the count that ServiceMenuTest walks.
        Screens.waitUntil("the service menu", 8000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return menu;
    }

    /** Taps the menu row and returns the page it opens. */
    static Activity_Serve_page row(Activity_Serve_main menu, int row) {
        // The row index is passed straight to the click, so row 0 is the first menu entry; this
        // list has no header row.
        shadowOf((ListView) menu.findViewById(R.id.list_id)).performItemClick(row);
        return Screens.next(menu, Activity_Serve_page.class, 8000);
    }

    /** Logs in, opens the services tab and the page of the row. */
    static Activity_Serve_page page(String user, int row) throws Exception {
        return row(open(user), row);
    }
}
