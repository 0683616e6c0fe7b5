/*
 * Tests the login form Activity_login_check. A good login with "auto login" opens the home page
 * and saves the account with a password that decodes back, and passwords holding '&' and '=' go
 * through. Empty boxes are refused on the phone and a wrong password by the server. The
 * saved-account popup lists the latest five accounts, and the server choice dialog picks a fixed
 * address or the fastest one. Shell.loginForm gives each test a form, and type, message and items
 * fill the boxes and read the latest dialog.
 */
package com.talvirex.lx.mobile.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;
import com.talvirex.system.AccountInfo;
import com.talvirex.system.AccountStore;
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The login form Activity_login_check, reached from the launcher on a first run. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
    }

    @Test
    public void loginWithAutoLoginKeepsAccountAndOpensHomePage() throws Exception {
        Activity_login_check form = Shell.loginForm();
        type(form, Shell.TRADE_USER, Shell.PASSWORD);
        ((CheckBox) form.findViewById(R.id.lxautologin)).performClick();
        // Clicking lxautologin alone leaves checkBox1 checked as well.
        assertTrue(((CheckBox) form.findViewById(R.id.checkBox1)).isChecked());
        form.findViewById(R.id.eno_login_button1).performClick();

        Screens.next(form, Activity_PageHome_main.class, 8000);
        assertEquals(Shell.TRADE_USER, Servers.shell.sessionUser());
        // "100001" is the customer id the test server holds for the trade user.
        assertEquals("100001", ((ENOSystem) app).getCustomerId());
        assertTrue(prefs.getBoolean("isAutoLogin", false));
        AccountInfo saved = AccountStore.parseAccounts(prefs.getString("lxzq_user", "")).get(0);
        // The stored value is not compared directly. It is decoded with the key saved beside it
        // and must give back the typed password.
        assertEquals(Shell.PASSWORD, form.decodePassword(saved.getEncodedPassword(), saved.getPasswordKey()));
    }

    /** A user whose password holds '&' and '=' logs in through the form: the home page opens for that user. */
    @Test
    public void passwordWithSeparatorsLogsIn() throws Exception {
        // '&' and '=' are the characters the requests' key=value pairs use, and the login still
        // succeeds with them inside the password.
        Servers.shell.addUser("13800000061", "ab&c=1", false, "");
        Activity_login_check form = Shell.loginForm();
        type(form, "13800000061", "ab&c=1");
        form.findViewById(R.id.eno_login_button1).performClick();
        Screens.next(form, Activity_PageHome_main.class, 8000);
        assertEquals("13800000061", Servers.shell.sessionUser());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowMessages() throws Exception {
        Activity_login_check form = Shell.loginForm();
        // The count taken before the clicks shows the two empty-box refusals never reach the
        // server.
        int sent = Servers.shell.requests().size();
        form.findViewById(R.id.eno_login_button1).performClick();
        assertEquals("请输入用户名！", message());
        type(form, Shell.TRADE_USER, "");
        form.findViewById(R.id.eno_login_button1).performClick();
        assertEquals("请输入密码！", message());
        assertEquals(sent, Servers.shell.requests().size());

        type(form, Shell.TRADE_USER, "654321");
        form.findViewById(R.id.eno_login_button1).performClick();
        // The wrong password does go to the server, and the button being enabled again is taken as
        // the sign that its answer was handled.
        Screens.waitUntil("the refusal", 8000, () -> form.findViewById(R.id.eno_login_button1).isEnabled());
        assertEquals("密码错误，请重新输入！", message());
        // No activity was started, so the refusal left the form in place.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedAccountPopupKeepsTheFiveLatest() throws Exception {
        Vector<AccountInfo> accounts = new Vector<AccountInfo>();
        // Five older accounts, 13900000001 to 13900000005, are saved, and only the first one has a
        // password.
        for (int i = 1; i <= 5; i++) {
            accounts.add(new AccountInfo("1390000000" + i));
        }
        accounts.get(0).setPassword("111111");
        prefs.edit().putString("lxzq_user", AccountStore.saveAccounts(accounts)).commit();
        Activity_login_check form = Shell.loginForm();
        type(form, Shell.TRIAL_USER, Shell.PASSWORD);
        // The trial login adds a sixth account to the saved list.
        form.findViewById(R.id.eno_login_button1).performClick();
        Screens.next(form, Activity_PageHome_main.class, 8000);

        Activity_login_Info splash = Screens.start(Activity_login_Info.class, new Intent(app, Activity_login_Info.class));
        form = Screens.next(splash, Activity_login_check.class, 8000);
        form.findViewById(R.id.accountmore_button).performClick();
        assertTrue(form.accountPopup.isShowing());
        ListView list = (ListView) form.accountPopup.getContentView();
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((AccountInfo) list.getAdapter().getItem(i)).getAccount();
        }
        // The trial account comes first and 13900000005 is gone, so the popup keeps five accounts
        // with the newest first.
        assertEquals(Arrays.asList(Shell.TRIAL_USER, "13900000001", "13900000002", "13900000003", "13900000004"),
                Arrays.asList(shown));

        // getView with a null convertView builds a fresh row for position 1, and clicking its text
        // picks 13900000001.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_list_TextView);
        row.performClick();
        assertFalse(form.accountPopup.isShowing());
        assertEquals("13900000001", ((EditText) form.findViewById(R.id.editUser)).getText().toString());
        // Picking a saved account fills in its saved password too and closes the popup.
        assertEquals("111111", ((EditText) form.findViewById(R.id.editPwd)).getText().toString());
    }

    @Test
    public void serverChoiceGoesToTheChosenOrFastestServer() throws Exception {
        Activity_login_check form = Shell.loginForm();
        String live = Servers.shell.address();
        String dead = "127.0.0.1:1";
        // serverAddresses is a static array shared by the whole process. Entries 0 and 2 are made
        // unreachable here, and pointApp is called again in the finally block whatever the
        // outcome.
        ENOSystem.serverAddresses[0] = dead;
        ENOSystem.serverAddresses[2] = dead;
        try {
            form.findViewById(R.id.button2).performClick();
            assertEquals(Arrays.asList(ENOSystem.addressOptions), Arrays.asList(items()));
            shadowOf(Shell.dialog()).clickOnItem(1);
            assertEquals(dead, ((ENOSystem) app).getCurrentAddress());
            // Item 1 of the list selects an unreachable address, and its index 1 is kept in
            // addressIndex.
            assertEquals(1, prefs.getInt("addressIndex", -1));

            form.findViewById(R.id.button2).performClick();
            shadowOf(Shell.dialog()).clickOnItem(0);
            // Item 0 asks for the fastest server. With entries 0 and 2 refusing connections, the
            // choice can only settle on the live address, and addressIndex becomes 0.
            Screens.waitUntil("the fastest server", 8000, () -> live.equals(((ENOSystem) app).getCurrentAddress()));
            assertEquals(0, prefs.getInt("addressIndex", -1));
            type(form, Shell.TRADE_USER, Shell.PASSWORD);
            form.findViewById(R.id.eno_login_button1).performClick();
            Screens.next(form, Activity_PageHome_main.class, 8000);
            assertEquals(Shell.TRADE_USER, Servers.shell.sessionUser());
        } finally {
            Servers.pointApp(app);
        }
    }

    private static void type(Activity_login_check form, String user, String password) {
        ((EditText) form.findViewById(R.id.editUser)).setText(user);
        ((EditText) form.findViewById(R.id.editPwd)).setText(password);
    }

    /**
     * Reads the current dialog's message, then dismisses the dialog so the next step starts with
     * no dialog over the form.
     */
    private static String message() {
        String text = shadowOf(Shell.dialog()).getMessage().toString();
        Shell.dialog().dismiss();
        return text;
    }

    /**
     * Copies the dialog's list items to strings so the list can be compared with addressOptions.
     */
    private static String[] items() {
        CharSequence[] items = shadowOf(Shell.dialog()).getItems();
        String[] out = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            out[i] = items[i].toString();
        }
        return out;
    }
}
