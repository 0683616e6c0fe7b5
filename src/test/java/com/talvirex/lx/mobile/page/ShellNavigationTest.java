/*
 * Logs in as Shell.TRADE_USER and checks where the home page's bottom frame and title-bar buttons
 * lead. Most checks read the intents recorded by the application shadow instead of waiting for
 * real screens. setUp empties that record, so each test sees only the intents started by its own
 * clicks. activityClass turns a recorded intent back into a class, so that Screens.start can
 * launch the screen when its content matters.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.view.CashRankingScreen;
import com.talvirex.lx.mobile.page.information.Activity_Information_main;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_cpcs;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_main;

import testsupport.Screens;
import testsupport.Shell;

/** The bottom frame and the title bar of the screens after the login. */
@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest {
    private Application app;
    private Activity_PageHome_main home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        home = Shell.login(Shell.TRADE_USER, Shell.PASSWORD);
        Screens.idle(500);
        // The empty loop works because getNextStartedActivity removes one intent per call. This
        // discards everything started during login and the idle after it.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void bottomFrameOpensEachPart() {
        ViewGroup bottom = (ViewGroup) home.findViewById(R.id.bottom);
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < bottom.getChildCount(); i++) {
            bottom.getChildAt(i).performClick();
            Screens.idle(100);
            // Each child must start exactly one activity. A child that starts none leaves intent
            // null at the next line.
            Intent intent = shadowOf(app).getNextStartedActivity();
            opened.add(intent.getComponent().getClassName());
            // Only children 0, 1, 2 and 5 are launched, to check that each carries the same bottom
            // frame. Children 3 and 4 are checked by class name alone.
            if (i == 0 || i == 1 || i == 2 || i == 5) {
                Activity tab = Screens.start(activityClass(intent), intent);
                assertNotNull(tab.findViewById(R.id.bottom));
            }
        }
        // The expected list follows child index order: 0 is Activity_Serve_cpcs and 5 is
        // Activity_seting_main.
        assertEquals(Arrays.asList(Activity_Serve_cpcs.class.getName(), Activity_Serve_main.class.getName(),
                Activity_Information_main.class.getName(), CashRankingScreen.class.getName(),
                TradeLogin.class.getName(), Activity_seting_main.class.getName()), opened);
    }

    @Test
    public void titleBarSearchHomeAndBack() {
        home.findViewById(R.id.imageSerach).performClick();
        // The search screen is not started; only the recorded intent's class is compared.
        assertEquals(Activity_gg_serach.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(5).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity settings = Screens.start(activityClass(intent), intent);
        // The settings screen's home icon starts the home page and finishes the settings screen
        // itself.
        settings.findViewById(R.id.imageHome).performClick();
        assertEquals(Activity_PageHome_main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        assertFalse(home.isFinishing());
        // The back icon finishes the home page directly, without asking first.
        home.findViewById(R.id.imageBack).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnTabScreenAsksToExit() {
        // A true return means the key was consumed: the page shows the exit dialog instead of
        // finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = Shell.dialog();
        assertEquals("是否要退出本系统！", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The neutral button closes the dialog, and the home page stays open.
        Shell.press(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(home.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            // The unchecked cast is needed because the intent gives only the class name. A missing
            // class becomes an AssertionError, so callers need no throws clause.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
