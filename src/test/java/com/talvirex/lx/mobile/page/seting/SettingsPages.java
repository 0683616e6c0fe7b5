/*
 * Shared navigation for the settings tests. menu logs in and drains the activities started around
 * login. It then opens the settings menu from bottom-frame child 5. open taps a menu row and
 * returns the Activity_seting_cont it starts, waiting at most 8000 ms each time.
 */
package com.talvirex.lx.mobile.page.seting;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Shell;

/** The settings tab as a user reaches it: login, the bottom frame's settings button, a row of the menu. */
final class SettingsPages {

    /** Logs in and taps the settings button of the bottom frame: the settings menu. */
    static Activity_seting_main menu(String mobile) throws Exception {
        Activity_PageHome_main home = Shell.login(mobile, Shell.PASSWORD);
        Screens.idle(500);
        // Empties the application's started-activity queue after login, so Screens.next finds the
        // settings menu and not an earlier screen.
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
        }
        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(5).performClick();
        return Screens.next(home, Activity_seting_main.class, 8000);
    }

    /** Taps the menu's row (0 用户中心 ... 6 版本升级): the page it opens. */
    static Activity_seting_cont open(Activity_seting_main menu, int row) {
        ListView list = (ListView) menu.findViewById(R.id.seting_list_menu);
        // Clicks through the real ListView, building the row view from the adapter; row is passed
        // as both position and id, and the page chosen depends on it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return Screens.next(menu, Activity_seting_cont.class, 8000);
    }
}
