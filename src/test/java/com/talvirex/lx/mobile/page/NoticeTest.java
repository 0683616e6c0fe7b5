/*
 * Checks the notice page that the start page opens after a login. The first login shows the
 * server's notice until it is dismissed, and a later login with no new notice opens only the start
 * page. A notice added on the server makes the page show again with both notices. login repeats a
 * later start through the launcher and the saved account. It waits until the notice query was sent
 * and answered, and count finds that query among the server's requests.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** System notices (1100.20): NoticeFragment (ACTION 9) opened by the start page after a login. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void noticesShowUntilSeenAndAgainWhenANewOneComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_PageHome_main home = Shell.login(Shell.TRIAL_USER, Shell.PASSWORD);
        Activity_show_dialog_group page = Screens.next(home, Activity_show_dialog_group.class, 8000);
        assertEquals("系统公告", ((TextView) page.findViewById(R.id.textCenterView)).getText().toString());
        assertTrue(Screens.texts(page).contains("系统升级公告"));
        // btnShowNotice closes the page, after which this notice counts as seen.
        page.findViewById(R.id.btnShowNotice).performClick();
        assertTrue(page.isFinishing());

        login(app);
        Intent started;
        // Draining the started intents shows that only the start page was opened, so the seen
        // notice no longer brings up the notice page.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(Activity_PageHome_main.class.getName(), started.getComponent().getClassName());
        }

        // The new notice gets id "2", and removeNotice in the finally block takes it away even
        // when a check fails.
        Servers.shell.addNotice("2", "关于端午节休市的通知", "端午节休市一天。");
        try {
            home = login(app);
            page = Screens.next(home, Activity_show_dialog_group.class, 8000);
            List<String> texts = Screens.texts(page);
            assertTrue(texts.toString(), texts.contains("系统升级公告") && texts.contains("关于端午节休市的通知"));
        } finally {
            Servers.shell.removeNotice("2");
        }
    }

    /** A later start: the launcher, the login form filled with the saved account, the start page once the notices were asked. */
    private static Activity_PageHome_main login(Application app) {
        Activity_login_Info splash = Screens.start(Activity_login_Info.class, new Intent(app, Activity_login_Info.class));
        Activity_login_check form = Screens.next(splash, Activity_login_check.class, 8000);
        ((EditText) form.findViewById(R.id.editPwd)).setText(Shell.PASSWORD);
        // The count taken before the click tells the new notice query apart from the earlier ones.
        int asked = count("tc_sfuncno=20");
        form.findViewById(R.id.eno_login_button1).performClick();
        Activity_PageHome_main home = Screens.next(form, Activity_PageHome_main.class, 8000);
        Screens.waitUntil("the notices asked", 8000, () -> count("tc_sfuncno=20") > asked);
        // When no notice page opens, no screen shows that the answer was handled, so a fixed
        // second is waited out after the request. The limit of 3000 only bounds that wait.
        long until = System.currentTimeMillis() + 1000;
        Screens.waitUntil("the answer handled", 3000, () -> System.currentTimeMillis() > until);
        return home;
    }

    private static int count(String part) {
        int n = 0;
        for (String q : Servers.shell.requests()) {
            // Requests are lowercased before the search, so part must be given in lowercase. For
            // example, a request holding "TC_SFUNCNO=20" matches "tc_sfuncno=20".
            if (q.toLowerCase().contains(part)) {
                n++;
            }
        }
        return n;
    }
}
