/*
 * Drives the main menu screen under Robolectric against the test quote server. Tests start it
 * directly by its intent, tap grid items by label and settings rows by position, then check the
 * dialogs, the values written to KeyValueStore and GlobalState, and the screens the app launches.
 * The helpers split each step: gridItem, setting, option and confirm do the taps; shownDialog and
 * started wait for results that arrive asynchronously; storedInt reads a stored setting. Some
 * tests first run a full start (startWithPhone) so the server knows the phone, while others rely
 * on the session that QuoteApp.ranking sets up. Checks that depend on a network reply always wait
 * with Screens.waitUntil instead of reading at once.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.storage.KeyValueStore;
import com.ixsatia.dzh.dzh;
import com.talvirex.lx.mobile.page.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/**
 * The main menu (page 1000): its grid, the system settings list and their dialogs. Nothing in the
 * app opens MainMenuScreen, so the tests open it by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuScreenTest {

    /**
     * A start from the launcher on a device with the phone number: InitScreen names the phone to the
     * server. It stops at the first run's risk notice.
     */
    static InitScreen startWithPhone(String phone) throws Exception {
        Application app = QuoteApp.fresh();
        // The phone number goes on the telephony shadow before the launcher starts, so InitScreen
        // finds it as it runs.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        Activity launcher = Screens.start(dzh.class, new Intent(app, dzh.class));
        InitScreen init = Screens.next(launcher, InitScreen.class, 5000);
        // Waits up to 20 s until the start has taken this phone as GlobalState's user.
        Screens.waitUntil("the phone's user", 20000, () -> phone.equals(GlobalState.phoneNumber));
        // the start's last replies in (its risk notice shows), so they reach no later screen
        shownDialog(init, "the risk notice");
        return init;
    }

    private static MainMenuScreen mainMenu(Context context) {
        // Starts the menu by its own intent and gives it 500 ms to settle before callers tap its
        // grid or list.
        MainMenuScreen menu = Screens.start(MainMenuScreen.class, new Intent(context, MainMenuScreen.class));
        Screens.idle(500);
        return menu;
    }

    /** Taps the grid item of the home page with the label. */
    private static void gridItem(MainMenuScreen menu, String label) {
        GridView grid = (GridView) menu.findViewById(R.id.grid_menu);
        // Only the children the grid currently holds are searched, and the label must match
        // exactly. An unknown label ends in an AssertionError instead of a silent no-op.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (((TextView) item.findViewById(R.id.menuTitle)).getText().toString().equals(label)) {
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no grid item " + label);
    }

    /** Taps the row of the system settings list (系统设定) and returns the dialog it shows. */
    private static AlertDialog setting(MainMenuScreen menu, int row) {
        ListView list = (ListView) menu.findViewById(R.id.list_menu);
        // The click passes a null view and uses the row index as both position and id, so row
        // numbers follow the list's order, not its labels.
        list.performItemClick(null, row, row);
        return RegisterScreenTest.dialogOf(menu);
    }

    private static CompoundButton option(AlertDialog dialog, String label) {
        CompoundButton found = find(dialog.getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("no option " + label);
        }
        return found;
    }

    /**
     * Depth-first search over the view tree. It returns the first CompoundButton whose text equals
     * the label, or null, which option turns into an AssertionError.
     */
    private static CompoundButton find(View view, String label) {
        if (view instanceof CompoundButton && ((CompoundButton) view).getText().toString().equals(label)) {
            return (CompoundButton) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void confirm(AlertDialog dialog) {
        // Presses the positive button, then idles 100 ms so the handler's effects, such as store
        // writes or a following dialog, land before the caller checks them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
    }

    private static void choose(MainMenuScreen menu, int row, String label) {
        AlertDialog dialog = setting(menu, row);
        option(dialog, label).performClick();
        confirm(dialog);
    }

    private static AlertDialog shownDialog(Activity owner, String what) {
        // Polls for up to 30 s. dialogOf is asked twice because the first answer may be null
        // before the dialog exists.
        Screens.waitUntil(what, 30000, () -> RegisterScreenTest.dialogOf(owner) != null
                && RegisterScreenTest.dialogOf(owner).isShowing());
        return RegisterScreenTest.dialogOf(owner);
    }

    private static int storedInt(Context context, String key) {
        // A store is opened for a single read and closed again, so no handle stays open between
        // steps.
        KeyValueStore store = new KeyValueStore(context);
        int value = store.getInt(key);
        store.close();
        return value;
    }

    @Test
    public void settingsAreStoredAndStartPageOpensAtNextStart() throws Exception {
        Application app = QuoteApp.ranking().getApplication();
        MainMenuScreen menu = mainMenu(app);
        gridItem(menu, "系统设定");
        // Row 2 opens the refresh-rate dialog. Its spinners are the menu's intervalSpinners field,
        // set directly before confirming. Selections 3, 1 and 4 end as 30, 15 and 60 in the
        // asserts below.
        AlertDialog rates = setting(menu, 2);
        menu.intervalSpinners[0].setSelection(3);
        menu.intervalSpinners[1].setSelection(1);
        menu.intervalSpinners[2].setSelection(4);
        confirm(rates);
        choose(menu, 6, "我的自选");
        choose(menu, 7, "传统F10信息");
        choose(menu, 8, "开启自动弹出");
        // Every choice is already in the store once its dialog is confirmed, before any restart.
        assertEquals(30, storedInt(app, "TIME_RANK"));
        assertEquals(15, storedInt(app, "TIME_MINUTE"));
        assertEquals(60, storedInt(app, "TIME_KLINE"));
        assertEquals(1, storedInt(app, "FIRST_VIEW"));
        assertEquals(1, storedInt(app, "TABLE_F10"));
        assertEquals(1, storedInt(app, "INFO_AUTO_SHOW"));
        // the dialogs show the stored choice again
        assertTrue(option(setting(menu, 7), "传统F10信息").isChecked());
        assertTrue(option(setting(menu, 6), "我的自选").isChecked());

        // the next start reads them: the notices, then the chosen start page instead of the ranking
        QuoteApp.newProcess();
        Activity launcher = Screens.start(dzh.class, new Intent(app, dzh.class));
        InitScreen init = Screens.next(launcher, InitScreen.class, 5000);
        // On the second start the risk notice comes first, then BulletScreen's notice. After both
        // are confirmed, FIRST_VIEW 1 opens StockMineListScreen instead of the ranking.
        confirm(shownDialog(init, "the risk notice"));
        BulletScreen bullet = Screens.next(init, BulletScreen.class, 5000);
        confirm(shownDialog(bullet, "the notice"));
        Screens.next(bullet, StockMineListScreen.class, 5000);
        // The rates the start read back from the store sit in GlobalState.
        assertEquals(30, GlobalState.timeRank);
        assertEquals(15, GlobalState.timeMinute);
        assertEquals(60, GlobalState.timeKline);
    }

    /** With the start page stored as 6 (the menu's second page), the user opens the start-page setting: it shows. */
    @Test
    public void startPageSettingOpensWithSecondMenuPageStored() throws Exception {
        // FIRST_VIEW is written into a fresh application's store before the ranking session
        // starts, so the menu finds 6 when it opens.
        KeyValueStore store = new KeyValueStore(QuoteApp.fresh());
        store.putInt("FIRST_VIEW", 6);
        store.close();
        MainMenuScreen menu = mainMenu(QuoteApp.ranking().getApplication());
        gridItem(menu, "系统设定");
        // The check is only that the start-page dialog opens while this value is stored.
        assertTrue(setting(menu, 6).isShowing());
    }

    @Test
    public void clearDataEmptiesListsThenAccount() throws Exception {
        String phone = "13700000011";
        // The full start leaves PHONE_NUMBER in the store, which the first clear must keep and the
        // second must remove.
        InitScreen init = startWithPhone(phone);
        KeyValueStore store = new KeyValueStore(init);
        assertEquals(phone, store.getString("PHONE_NUMBER"));
        store.close();
        MainMenuScreen menu = mainMenu(init);
        gridItem(menu, "系统设定");
        // Row 10's first choice, confirmed twice (the option dialog, then the dialog it leads to),
        // empties the watchlist and the recent list.
        choose(menu, 10, "清除自选列表，最新浏览");
        confirm(RegisterScreenTest.dialogOf(menu));
        // Both blobs still decode, into empty string vectors rather than missing data.
        assertEquals(0, new PacketReader(store.getBlob("STOCK_FREE")).readStringVector().size());
        store.close();
        assertEquals(0, new PacketReader(store.getBlob("STOCK_LATER")).readStringVector().size());
        store.close();
        assertEquals(0, GlobalState.recentStocks.size());
        // The account survives the first kind of clear.
        assertEquals(phone, store.getString("PHONE_NUMBER"));
        store.close();

        // "全部清除" also empties PHONE_NUMBER, USER_ID and GlobalState.phoneNumber. Stored strings
        // then read back as "".
        choose(menu, 10, "全部清除");
        confirm(RegisterScreenTest.dialogOf(menu));
        assertEquals("", store.getString("PHONE_NUMBER"));
        store.close();
        assertEquals("", store.getString("USER_ID"));
        store.close();
        assertEquals("", GlobalState.phoneNumber);
    }

    @Test
    public void pondSmsAlertsNeedThePermissionOfTheServer() throws Exception {
        String phone = "13700000012";
        InitScreen init = startWithPhone(phone);
        // nothing in the app shows this dialog (the list has no row for it): opened by its method
        MainMenuScreen menu = mainMenu(init);
        // The dialog is opened by its id (4) and title, because no list row shows it.
        menu.showSettingsDialog(4, "超赢短信预警设置");
        AlertDialog dialog = RegisterScreenTest.dialogOf(menu);
        option(dialog, "超赢二号短信提示").performClick();
        option(dialog, "新股能量池短信提示").performClick();
        confirm(dialog);
        // Without the server's permission the confirm leads to a WarnActivity of type 23 with the
        // refusal text. GlobalState holds choice 1, but SMSMESSAGEBOX_CHOICE in the store stays 0.
        WarnActivity refused = RegisterScreenTest.nextPrompt(menu);
        assertEquals(23, refused.getIntent().getIntExtra("type", 0));
        assertEquals("您没有开通短信提醒的权限。", shadowOf(RegisterScreenTest.dialogOf(refused)).getMessage().toString());
        assertEquals(1, GlobalState.smsMessageBoxChoice);
        assertEquals(0, storedInt(init, "SMSMESSAGEBOX_CHOICE"));

        // Bit 11 is granted on the server for this phone only.
        Servers.quote.grantLimits(phone, 1L << 11);
        menu.showSettingsDialog(4, "超赢短信预警设置");
        dialog = RegisterScreenTest.dialogOf(menu);
        option(dialog, "超赢二号短信提示").performClick();
        confirm(dialog);
        // With the bit, one tick in the reopened dialog ends in a type 21 prompt. The value 1 | 2
        // = 3 is then both stored locally and held by the server for the phone.
        WarnActivity stored = RegisterScreenTest.nextPrompt(menu);
        assertEquals(21, stored.getIntent().getIntExtra("type", 0));
        assertEquals("短信提醒设置成功。", shadowOf(RegisterScreenTest.dialogOf(stored)).getMessage().toString());
        assertEquals(1 | 2, storedInt(init, "SMSMESSAGEBOX_CHOICE"));
        assertEquals(1 | 2, Servers.quote.smsAlerts(phone));
    }
    /** The next screen the app starts, as "Class screenId" (or "WarnActivity type"; server warnings passed over). */
    private static String started(Application app) {
        final Intent[] found = new Intent[1];
        // Takes started intents one at a time, skipping those whose type extra is 100, for up to
        // 10 s. The assignment inside the lambda keeps the intent that ended the wait.
        Screens.waitUntil("a started screen", 10000, () -> (found[0] = shadowOf(app).getNextStartedActivity()) != null
                && found[0].getIntExtra("type", 0) != 100);
        String name = found[0].getComponent().getShortClassName();
        // The short class name may carry a leading package part; only the text after the last dot
        // is kept.
        name = name.substring(name.lastIndexOf('.') + 1);
        // WarnActivity is keyed by its type extra, other screens by screenId. A missing extra
        // reads as 0 and leaves just the name, e.g. "TradeLogin", while "CashRankingScreen 20000"
        // has one.
        int id = found[0].getIntExtra(name.equals("WarnActivity") ? "type" : "screenId", 0);
        return id == 0 ? name : name + " " + id;
    }

    @Test
    public void gridAndSubMenusLeadToTheirScreens() throws Exception {
        Application app = QuoteApp.ranking().getApplication();
        MainMenuScreen menu = mainMenu(app);
        // Drains the queue of started activities so started() sees only what the taps below start.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // period statistics need bit 4: refused, the prompt's 注册 leads to the login
        gridItem(menu, "阶段统计");
        assertEquals("您没有使用该功能的权限，请注册或登录后使用。是否现在注册？", RegisterScreenTest.prompt(menu));
        // The prompt's 注册 answer leads on to RegisterScreen.
        RegisterScreen register = Screens.next(menu, RegisterScreen.class, 5000);
        // Grants bits 0 to 13, that is (1 << 14) - 1 = 16383, to the account before it logs in.
        Servers.quote.grantLimits("viewer6", (1L << 14) - 1);
        ((EditText) register.findViewById(R.id.loginUserNameEdit)).setText("viewer6");
        ((EditText) register.findViewById(R.id.loginPasswordEdit)).setText("view666");
        register.findViewById(R.id.loginSubmitButton).performClick();
        RegisterScreenTest.prompt(register);
        // After the login GlobalState.limits carries the server's grant, so the grid items below
        // are no longer refused.
        assertEquals((1L << 14) - 1, GlobalState.limits);
        // Drains the starts caused by the login so they do not reach the table checks.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // Each pair is a grid label and the started() text its tap must produce. The label is the
        // assert's message.
        String[][] grid = {
                {"我的自选", "StockMineListScreen"}, {"涨跌排行", "CashRankingScreen 20000"}, {"委托交易", "TradeLogin"},
                {"大盘指数", "StockListScreen 1200"}, {"最新浏览", "StockListScreen 1110"}, {"融资融券", "TradeLogin"},
                {"板块监测", "StockRegionListScreen 4500"}, {"阶段统计", "PartstaticScreen 4601"},
                {"全球市场", "SubMenuScreen 1002"}};
        for (String[] item : grid) {
            gridItem(menu, item[0]);
            assertEquals(item[0], item[1], started(app));
        }

        // Each row holds a sub-menu screenId, then in order what each of its list rows starts. The
        // list must hold exactly length - 1 rows.
        String[][] pages = {
                {"1001", "WarnActivity 101", "Level2RankingScreen 4703", "PartstaticScreen 4601", "StockRegionListScreen 4500",
                        "SVListScreen 4200", "BrowserScreen"},
                {"1002", "WorldMarketScreen 5001", "FutruesScreen 4100", "HKMarketScreen", "WorldMarketScreen 5002",
                        "FundListScreen 2601", "BondScreen 20013"},
                {"1003", "Level2RankingScreen 4703", "PartstaticScreen 4601", "StockRegionListScreen 4500", "SVListScreen 4200"},
                {"1004", "Level2RankingScreen 4703", "PartstaticScreen 4601", "StockRegionListScreen 4500", "SVListScreen 4200",
                        "BrowserScreen"},
                {"1005", "WarnActivity 101", "Level2RankingScreen 4703", "PartstaticScreen 4601", "StockRegionListScreen 4500",
                        "SVListScreen 4200"}};
        for (String[] page : pages) {
            // 1002 as the grid opens it; the others as the fund pages' menus open them
            SubMenuScreen sub = Screens.start(SubMenuScreen.class,
                    new Intent(app, SubMenuScreen.class).putExtra("screenId", Integer.parseInt(page[0])));
            ListView rows = (ListView) sub.findViewById(R.id.submenu_list);
            assertEquals(page[0], page.length - 1, rows.getCount());
            if (page[0].equals("1001")) {
                // with bit 11 the page fetches the pool's notice as it opens; a tap before the
                // reply would fetch it again and show it twice
                Field notice = SubMenuScreen.class.getDeclaredField("warnBody");
                notice.setAccessible(true);
                Screens.waitUntil("the pool's notice", 10000, () -> {
                    try {
                        return notice.get(sub) != null;
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
            // Every row is tapped in order, and each tap must start exactly the expected screen
            // before the next one.
            for (int row = 0; row < rows.getCount(); row++) {
                rows.performItemClick(null, row, row);
                assertEquals(page[0] + " row " + row, page[row + 1], started(app));
            }
        }
    }
}
