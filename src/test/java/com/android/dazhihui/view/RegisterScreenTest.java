/*
 * Drives RegisterScreen through a refused feature, a failed and then a successful login, phone
 * binding by SMS code and the permission page, checking prompts, stored account values and the
 * server's records. The static helpers are shared: menuItem opens a popup entry by its label,
 * nextPrompt finds the next WarnActivity, dialogOf finds an activity's AlertDialog, and prompt
 * reads and dismisses it. ShortCutSettingScreenTest reuses dialogOf. Each prompt is closed before
 * the next step, because nextPrompt consumes the started intents in order.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.storage.KeyValueStore;
import com.talvirex.lx.mobile.page.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/** Registration, login, phone binding and the permission page of RegisterScreen (500-504). */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {

    /**
     * Clears the static permission table and bits, so a login in this test grants nothing to tests
     * that run later in the same JVM.
     */
    @After
    public void clearAccount() {
        GlobalState.limitTable = null;
        GlobalState.limits = 0;
    }

    /** Opens the item of the screen's popup menu (Menu key) named by the label. */
    static void menuItem(WindowsManager screen, String label) {
        // The Menu key shows the popup, and the 100 ms idle lets its window be laid out before it
        // is searched.
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Screens.idle(100);
        // The popup lives in its own window, so every root view the window manager holds is
        // searched for the grid.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            GridView grid = (GridView) root.findViewById(R.id.popup_gridview);
            // Roots without a shown grid are skipped. The click passes the index as both the
            // position and the id.
            for (int i = 0; grid != null && grid.isShown() && i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                if (((TextView) item.findViewById(R.id.menuTitle)).getText().toString().equals(label)) {
                    grid.performItemClick(item, i, i);
                    return;
                }
            }
        }
        // Reached when no shown grid has an item with the label, which fails the test.
        throw new AssertionError("no menu item " + label);
    }

    /**
     * The prompt the app opens next (a server warning, type 100, that the server still holds from an
     * earlier test of the JVM is passed over).
     */
    static WarnActivity nextPrompt(WindowsManager from) {
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] found = new Intent[1];
        Screens.waitUntil("a prompt", 10000, () -> {
            Intent intent;
            // Drains the started-activity queue. Intents that are not for WarnActivity, and
            // type-100 warnings, are dropped, so later calls never see them again.
            while ((intent = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(WarnActivity.class.getName())
                        && intent.getIntExtra("type", 0) != 100) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Robolectric only records the intent, so the found WarnActivity is started here.
        return Screens.start(WarnActivity.class, found[0]);
    }

    /** The dialog the activity showed last, or null (other screens' dialogs, such as a lost connection's, passed over). */
    static AlertDialog dialogOf(Activity owner) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, so the last dialog the owner showed wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            // Unwraps ContextWrapper layers until the owner or a non-wrapper is reached. Another
            // activity's dialog never reaches the owner.
            while (context instanceof ContextWrapper && context != owner) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == owner && shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The message of the prompt the screen opens next, then closes it with its first button. */
    static String prompt(WindowsManager from) {
        AlertDialog dialog = dialogOf(nextPrompt(from));
        String message = shadowOf(dialog).getMessage().toString();
        // The positive button is the prompt's first button. The idle lets the app react before the
        // caller goes on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        return message;
    }

    private static void login(RegisterScreen screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.loginUserNameEdit)).setText(name);
        ((EditText) screen.findViewById(R.id.loginPasswordEdit)).setText(password);
        screen.findViewById(R.id.loginSubmitButton).performClick();
    }

    private static void sendCode(RegisterScreen screen, String phone) {
        // Keeps the code held before sending, so the wait below needs a fresh code and not one
        // from an earlier send.
        String before = Servers.quote.smsCode(phone);
        ((EditText) screen.findViewById(R.id.bindPhoneEdit)).setText(phone);
        screen.findViewById(R.id.bindPhoneButton).performClick();
        Screens.waitUntil("a new SMS code", 10000, () -> Servers.quote.smsCode(phone) != null
                && !Servers.quote.smsCode(phone).equals(before));
    }

    private static void enterCode(RegisterScreen screen, String code) {
        ((EditText) screen.findViewById(R.id.phoneInputCodeEdit)).setText(code);
        screen.findViewById(R.id.phoneInputConfirmButton).performClick();
    }

    @Test
    public void refusedFeatureLeadsToLoginThenPhoneBindingAndPermissions() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        // forex needs permission bit 1: the prompt offers the registration
        menuItem(ranking, "外汇市场");
        assertEquals("您没有使用该功能的权限，请注册或登录后使用。是否现在注册？", prompt(ranking));
        RegisterScreen register = Screens.next(ranking, RegisterScreen.class, 5000);

        login(register, "trader8", "wrong1");
        assertEquals("登录失败，用户名或密码错误。", prompt(register));
        // The bits are granted only after the failed login: 2 | 128 | 2048 = 2178, so the second
        // login carries them.
        Servers.quote.grantLimits("trader8", 1L << 1 | 1L << 7 | 1L << 11);
        login(register, "trader8", "trade888");
        assertEquals("登录成功，您的账户尚未绑定本机号码。", prompt(register));
        KeyValueStore store = new KeyValueStore(register);
        // The login stores the granted bits under LIMITS. With bit 1 set, the second click on the
        // forex item opens WorldMarketScreen instead of the prompt.
        assertEquals(1L << 1 | 1L << 7 | 1L << 11, store.getLong("LIMITS"));
        store.close();
        menuItem(ranking, "外汇市场");
        Screens.next(ranking, WorldMarketScreen.class, 5000);

        // binding a phone, page 503 as the stock pool's menu opens it: a wrong code gets the server's refusal
        RegisterScreen bind = Screens.start(RegisterScreen.class,
                new Intent(register, RegisterScreen.class).putExtra("screenId", 503));
        String phone = "13800000001";
        sendCode(bind, phone);
        // A made-up code that differs from the one the server sent, so the server refuses it.
        enterCode(bind, "000000");
        assertEquals("手机号码验证失败，请确认号码后重新输入。", prompt(bind));
        // Returns to the phone entry so that a new code can be requested.
        bind.findViewById(R.id.phoneInputSwitchButton).performClick();
        sendCode(bind, phone);
        enterCode(bind, Servers.quote.smsCode(phone));
        // The bound number's view exists only once the page shows the bound state, hence the wait
        // for it to be non-null.
        Screens.waitUntil("the bound phone", 10000, () -> bind.findViewById(R.id.phoneBoundNumberText) != null);
        assertEquals(phone, ((TextView) bind.findViewById(R.id.phoneBoundNumberText)).getText().toString());
        // The phone is linked to the same server user as trader8, and that id is what the store
        // keeps.
        assertEquals(Servers.quote.userId("trader8"), Servers.quote.userId(phone));
        assertEquals(Servers.quote.userId(phone), store.getString("USER_ID"));
        store.close();
        assertEquals(phone, store.getString("PHONE_NUMBER"));
        store.close();
        // the binding's own login, with no name typed, writes no empty name into the store
        assertNull(store.getString("USER_NAME"));
        store.close();
        assertEquals(1, store.getInt("IS_VIP"));
        store.close();

        // the permission page: points and level of the server, bits 0-6 open or not, 7-13 with their expiry
        RegisterScreen account = Screens.start(RegisterScreen.class,
                new Intent(register, RegisterScreen.class).putExtra("screenId", 504));
        Screens.waitUntil("points", 10000, () -> text(account, R.id.pointsText).length() > 0);
        // The level is derived from the server's points as points / 100 + 1, so 250 points shows
        // level 3.
        int points = Servers.quote.points(phone);
        assertEquals(String.valueOf(points), text(account, R.id.pointsText));
        assertEquals(String.valueOf(points / 100 + 1), text(account, R.id.levelText));
        assertEquals(phone, text(account, R.id.phoneText));
        // Bit 0 was not granted and shows 无权限, while bit 1 was. Of bits 7-13, granted bits 7 and
        // 11 show an expiry date, and bits 8 and 13 show 无权限.
        assertEquals("无权限", text(account, R.id.permission0Text));
        assertEquals("权限开放", text(account, R.id.permission1Text));
        assertEquals("2015/8/8", text(account, R.id.permission7DateText));
        assertEquals("无权限", text(account, R.id.permission8DateText));
        assertEquals("2015/8/8", text(account, R.id.permission11DateText));
        assertEquals("无权限", text(account, R.id.permission13DateText));
    }

    private static String text(RegisterScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
