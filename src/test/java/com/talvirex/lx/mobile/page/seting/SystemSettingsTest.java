/*
 * Drives the system settings page (type 1) against the replacement servers and checks each control
 * through the state it leaves behind: the server choice in ENOSystem and the "addressIndex"
 * preference, the other options in the "lxzq" preferences, the brightness in system settings, and
 * the share action in the started intents. Tests that switch servers overwrite entries of the
 * static ENOSystem.serverAddresses table, and tearDown points the app back at the replacement
 * servers after every test.
 */
package com.talvirex.lx.mobile.page.seting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.Activity_login_Info;
import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.information.Activity_Information_main;
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The system settings page (type 1). */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the app reads its settings from, so values written here
     * reach the page and values the page writes can be asserted.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("lxzq", Context.MODE_PRIVATE);

    @After
    public void tearDown() throws Exception {
        // Runs after every test, because the server tests change the chosen server and the stored
        // address index.
        Servers.pointApp(app);
    }

    @Test
    public void serverChoiceSwitchesServerAndRestarts() throws Exception {
        Activity_seting_main menu = SettingsPages.menu(Shell.TRADE_USER);
        String other = "localhost:" + Servers.shell.port();
        // Entry 1 of the address table is pointed at the shell server so that the chosen server
        // answers; spinner position 2 then stores index 2 and uses this entry.
        ENOSystem.serverAddresses[1] = other;
        Activity_seting_cont page = SettingsPages.open(menu, 1);
        // the page's own red title bar only, no platform title bar above it
        assertTrue(page.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("移动总站", text(page, R.id.serverNameView));

        ((Spinner) page.findViewById(R.id.spinner1)).setSelection(2);
        // The notice is shown only after the switch has been made, so the name, address and index
        // can be checked once it appears.
        Screens.waitUntil("the restart notice", 8000, () -> Shell.dialog() != null);
        assertEquals("设置成功，您当前选择的是：电信总站！即将为您重启软件，请重新登录！", shadowOf(Shell.dialog()).getMessage().toString());
        assertEquals("电信总站", text(page, R.id.serverNameView));
        assertEquals(other, ((ENOSystem) app).getCurrentAddress());
        assertEquals(2, prefs.getInt("addressIndex", 0));
        // The negative button of this notice leads to the restart: first the splash screen, then
        // the login form.
        Shell.press(AlertDialog.BUTTON_NEGATIVE);
        Activity_login_Info splash = Screens.next(page, Activity_login_Info.class, 8000);
        Screens.next(splash, Activity_login_check.class, 8000);
        // The chosen address is still current after the restart, so it comes back from the stored
        // settings.
        assertEquals(other, ((ENOSystem) app).getCurrentAddress());
    }

    @Test
    public void automaticChoiceTakesTheServerThatAnswers() throws Exception {
        Activity_seting_main menu = SettingsPages.menu(Shell.TRADE_USER);
        String answering = "localhost:" + Servers.shell.port();
        // The first two entries get addresses that do not answer, so the automatic choice has to
        // fall through to entry 2.
        ENOSystem.serverAddresses[0] = "127.0.0.1:1";
        ENOSystem.serverAddresses[1] = "127.0.0.1:1";
        ENOSystem.serverAddresses[2] = answering;
        Activity_seting_cont page = SettingsPages.open(menu, 1);

        ((Spinner) page.findViewById(R.id.spinner1)).setSelection(0);
        // The automatic probe runs asynchronously, so the test waits on the current address rather
        // than on the spinner.
        Screens.waitUntil("the chosen server", 8000, () -> answering.equals(((ENOSystem) app).getCurrentAddress()));
        assertEquals("联通沈阳", text(page, R.id.serverNameView));
        // The default here is 1, so reading 0 proves that the automatic choice (index 0) was
        // actually stored and not defaulted.
        assertEquals(0, prefs.getInt("addressIndex", 1));
    }

    @Test
    public void startPageAndPushOffServeTheNextLogin() throws Exception {
        Activity_seting_main menu = SettingsPages.menu(Shell.TRADE_USER);
        Activity_seting_cont page = SettingsPages.open(menu, 1);
        ((Spinner) page.findViewById(R.id.spinner3)).setSelection(1);
        page.findViewById(R.id.toggleBtn).performClick();
        Screens.idle(200);
        // The default is true, so false proves that the toggle wrote the push-off setting.
        assertFalse(prefs.getBoolean("openTs", true));

        // Logs out through the user centre (type 0), which leads to the login form.
        SettingsPages.open(menu, 0).findViewById(R.id.relative3).performClick();
        // Drains the services started so far, so that the final assertNull sees only what the new
        // login starts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        Activity_login_check form = Screens.next(menu, Activity_login_check.class, 8000);
        ((EditText) form.findViewById(R.id.editUser)).setText(Shell.TRADE_USER);
        ((EditText) form.findViewById(R.id.editPwd)).setText(Shell.PASSWORD);
        form.findViewById(R.id.eno_login_button1).performClick();
        // Start page choice 1 makes the login open the information page.
        Screens.next(form, Activity_Information_main.class, 8000);
        // With push turned off, the login starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pageShowsUsageClearsCacheDimsAndShares() throws Exception {
        Activity_seting_main menu = SettingsPages.menu(Shell.TRADE_USER);
        prefs.edit().putInt("tjmobileNetwork" + Shell.TRADE_USER, 2048).commit();
        // One MiB of zeros in the app's cache folder on external storage; 1048576 bytes shows as
        // 缓存：1.00 M.
        File cache = new File(Environment.getExternalStorageDirectory(), "lxzq/report_2001.pdf");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[1024 * 1024]);
        }
        Activity_seting_cont page = SettingsPages.open(menu, 1);
        assertEquals("本月已使用：1.60 M", text(page, R.id.lltj_result_TV));
        assertEquals("缓存：1.00 M", text(page, R.id.textView2));

        // Clearing deletes the cache file, shows 0.00 M and confirms in a dialog, which is closed
        // with the positive button.
        page.findViewById(R.id.ralative7).performClick();
        assertFalse(cache.exists());
        assertEquals("缓存：0.00 M", text(page, R.id.textView2));
        assertEquals("已成功清除缓存文件！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);

        ((Spinner) page.findViewById(R.id.spinner2)).setSelection(2);
        Screens.idle(200);
        // Spinner position 2 is stored as "textSizeIndex" 2.
        assertEquals(2, prefs.getInt("textSizeIndex", 0));

        // The brightness before night mode (255 if it was never set), which turning night mode off
        // must restore.
        int before = Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        page.findViewById(R.id.toggleBtn_night).performClick();
        assertTrue(prefs.getBoolean("isNightMode", false));
        // Night mode sets the system brightness to 30; the second click puts back the saved value.
        assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));
        page.findViewById(R.id.toggleBtn_night).performClick();
        assertEquals(before, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));

        page.findViewById(R.id.shareRL).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying the text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("要理财，快快下载星辰财富客户端！"));
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
