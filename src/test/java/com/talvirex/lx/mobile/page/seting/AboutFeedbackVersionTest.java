/*
 * Checks four settings pages reached through SettingsPages: the intro and disclaimer texts (rows 3
 * and 4), feedback (row 5) and version (row 6). The feedback test first proves an empty form sends
 * nothing, then that a filled form reaches the server joined with "|". The update test makes the
 * shell server offer an update and logs in through the splash and login form. It then checks that
 * confirming the update starts the download view and kills the process. tearDown puts the offer
 * back and ends the app, so the next test starts from the same state.
 */
package com.talvirex.lx.mobile.page.seting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import com.android.dazhihui.util.Functions;
import com.talvirex.lx.mobile.page.Activity_login_Info;
import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The intro (type 3) and disclaimer (4) texts, feedback (5, 560.44) and version (6). */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackVersionTest {
    /**
     * The Robolectric application, whose shadow records the download intent and which is pointed
     * at the test servers in the update test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test: withdraws the update offer that the update test sets and calls
        // Functions.killApp, so no test inherits the previous one's server or app state.
        Servers.shell.offerUpdate(0, false, "", "");
        Functions.killApp();
    }

    @Test
    public void introAndDisclaimerShowTheirTexts() throws Exception {
        Activity_seting_main menu = SettingsPages.menu(Shell.TRIAL_USER);
        // The text is read with no wait, so these pages must have loaded their WebView by the time
        // open returns; otherwise html would throw on a null load.
        assertTrue(html(SettingsPages.open(menu, 3)).contains("本软件是证券公司的手机客户端"));
        assertTrue(html(SettingsPages.open(menu, 4)).contains("本着对投资者负责的态度"));
    }

    @Test
    public void feedbackNeedsTextThenReachesTheServer() throws Exception {
        Activity_seting_cont page = SettingsPages.open(SettingsPages.menu(Shell.TRIAL_USER), 5);
        // Records how many feedback entries the server holds so an empty submit can be shown to
        // add none.
        int sent = Servers.shell.feedback().size();
        page.findViewById(R.id.button1).performClick();
        // Leaves time for any request to go out, so the unchanged count below proves none was
        // sent.
        Screens.idle(500);
        // String.valueOf turns a null error into "null", so a missing error fails the assertion
        // instead of throwing.
        assertEquals("请输入意见反馈内容！", String.valueOf(((EditText) page.findViewById(R.id.editText1)).getError()));
        assertEquals(sent, Servers.shell.feedback().size());

        ((EditText) page.findViewById(R.id.editText1)).setText("资讯更新很及时");
        ((EditText) page.findViewById(R.id.editText2)).setText("user@mail.test");
        ((EditText) page.findViewById(R.id.editText3)).setText(Shell.TRIAL_USER);
        page.findViewById(R.id.button1).performClick();
        Screens.waitUntil("the thanks", 8000, () -> Shell.dialog() != null);
        assertEquals("您的意见提交成功,感谢您的宝贵意见！", shadowOf(Shell.dialog()).getMessage().toString());
        // The server stores each feedback as content, mail and phone joined by "|", newest last.
        assertEquals("资讯更新很及时|user@mail.test|" + Shell.TRIAL_USER,
                Servers.shell.feedback().get(Servers.shell.feedback().size() - 1));
    }

    @Test
    public void versionIsLatestUnlessTheServerOffersOne() throws Exception {
        Activity_seting_cont page = SettingsPages.open(SettingsPages.menu(Shell.TRIAL_USER), 6);
        // Without an offer from the server, the page shows version 1.0 and reports it as the
        // latest.
        assertEquals("1.0", ((TextView) page.findViewById(R.id.versionId)).getText().toString());
        page.findViewById(R.id.relative1).performClick();
        assertEquals("您的版本已经是最新的！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void offeredUpdateOpensTheDownloadAndEndsTheApp() throws Exception {
        // The download URL points at the shell server's own port, so the opened link stays on the
        // test machine.
        String url = "http://127.0.0.1:" + Servers.shell.port() + "/app.apk";
        Servers.shell.offerUpdate(2, false, url, "新版本");
        // The splash is started directly rather than through Shell.login, so the application must
        // be pointed at the test servers first.
        Servers.pointApp(app);
        Activity_login_Info splash = Screens.start(Activity_login_Info.class, new Intent(app, Activity_login_Info.class));
        // Answers, in order, the two dialogs the splash shows before the login form.
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        Activity_login_check form = Screens.next(splash, Activity_login_check.class, 8000);
        ((EditText) form.findViewById(R.id.editUser)).setText(Shell.TRIAL_USER);
        ((EditText) form.findViewById(R.id.editPwd)).setText(Shell.PASSWORD);
        form.findViewById(R.id.eno_login_button1).performClick();
        Activity_PageHome_main home = Screens.next(form, Activity_PageHome_main.class, 8000);
        ((android.view.ViewGroup) home.findViewById(R.id.bottom)).getChildAt(5).performClick();
        Activity_seting_cont page = SettingsPages.open(Screens.next(home, Activity_seting_main.class, 8000), 6);

        page.findViewById(R.id.relative1).performClick();
        assertEquals("您的版本过低，点击确定更新，下载时您的程序将关闭！", shadowOf(Shell.dialog()).getMessage().toString());
        // The process must still be alive before the update is confirmed; otherwise the later
        // check would prove nothing.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        // The download is started from the application as an ACTION_VIEW on the offered URL.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(url), download.getData());
        // Confirming the update both opens the download and kills the app's own process, as the
        // dialog text warns.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call on the page's WebView; it throws if
     * nothing was loaded yet.
     */
    private static String html(Activity_seting_cont page) {
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }
}
