/*
 * Helpers that drive the quote screens as a user would: the Menu key and popup grid, gallery tabs,
 * table taps, and the permission and login prompts. Started activities are never launched by
 * Robolectric on its own, so these helpers pick the wanted intent off the application's queue and
 * start it through Screens. Every tap is followed by a short idle so posted work runs. The table
 * readers turn the shown rows into String arrays, which can be compared with the names listNames
 * reads from the quote server's data file.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FundTabHost;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.android.dazhihui.widget.TableLayout;
import com.talvirex.lx.mobile.page.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The quote part's list screens as a user works them: the popup grid (Menu key), the gallery
 * tabs, the tables' rows; and the instruments of a list as the quote server's data file gives
 * them, to compare the rows with.
 */
public final class QuoteLists {

    /** The quote server's account whose permission bits the list tests grant (market.txt). */
    public static final String ACCOUNT = "lister";

    /**
     * Answers the permission prompt (WarnActivity 27) that the screen has just opened: 注册 opens
     * the login form (RegisterScreen 502), where the account logs in after the quote server has
     * granted it the bits; the login's result prompt is confirmed.
     */
    public static void loginThroughPrompt(Activity screen, long bits) {
        // The bits are granted before the prompt is handled, so the login that follows already
        // receives them.
        Servers.quote.grantLimits(ACCOUNT, bits);
        prompt(screen, 27);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您没有使用该功能的权限，请注册或登录后使用。是否现在注册？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // The positive button of the prompt opens the login form, which the helper starts from the
        // queued intent.
        RegisterScreen login = Screens.next(screen, RegisterScreen.class, 5000);
        ((EditText) login.findViewById(R.id.loginUserNameEdit)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.loginPasswordEdit)).setText("list2014");
        login.findViewById(R.id.loginSubmitButton).performClick();
        // login done: 7, or 15 for an account with no phone bound
        prompt(login, 7, 15);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(result).getMessage().toString().startsWith("登录成功"));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // The mask checks that all the requested bits are set while allowing others: with bits
        // 0b101 and limits 0b111, the result is 0b101.
        assertEquals(bits, GlobalState.limits & bits);
    }

    /**
     * Waits for the prompt (WarnActivity) of one of the types to be started and shows it; prompts
     * of other types (a server warning of an earlier test...) are passed over.
     */
    public static WarnActivity prompt(Activity from, int... types) {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        Screens.waitUntil("prompt " + Arrays.toString(types), 10000, () -> {
            Intent intent;
            // Drains the started-activity queue; intents that do not match are used up and lost,
            // which is how other prompts are passed over.
            while ((intent = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(WarnActivity.class.getName())) {
                    for (int type : types) {
                        // -1 is the default, so an intent with no type extra never matches.
                        if (intent.getIntExtra("type", -1) == type) {
                            found[0] = intent;
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        return Screens.start(WarnActivity.class, found[0]);
    }

    /**
     * The decision menu (SubMenuScreen) as the app reaches it from the ranking: the open funds of
     * the popup grid, a fund's row, its NAV trend tab (started with the tab's intent), whose
     * popup grid opens the menu.
     */
    @SuppressWarnings("unchecked")
    public static SubMenuScreen decisionMenu(CashRankingScreen ranking) throws Exception {
        // Popup item 3 is the open funds list.
        popup(ranking, 3);
        FundListScreen funds = Screens.next(ranking, FundListScreen.class, 5000);
        waitRows(funds, 1);
        tapRow(funds, 0);
        FundTabHost host = Screens.next(funds, FundTabHost.class, 5000);
        TabHost tabs = (TabHost) host.findViewById(R.id.tabHostView);
        tabs.setCurrentTab(0);
        // The tab's content is an intent, and its activity is started directly from that intent.
        Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        Activity trend = Screens.start((Class<Activity>) Class.forName(content.getComponent().getClassName()), content);
        // the task bar's menu icon (id 5) opens the trend's popup grid
        trend.findViewById(5).performClick();
        Screens.idle(100);
        tapPopup(1);
        return Screens.next(trend, SubMenuScreen.class, 5000);
    }

    /** Taps the entry of the decision menu. */
    public static void menuItem(SubMenuScreen menu, int position) {
        // The first visible AdapterView in the window is taken as the menu list; its click passes
        // no view and uses the position as the id.
        AdapterView list = find(menu.getWindow().getDecorView(), AdapterView.class);
        list.performItemClick(null, position, position);
        Screens.idle(100);
    }

    /** Opens the screen's popup grid with the Menu key and taps the item. */
    public static void popup(Activity screen, int item) {
        // Only the key-down is sent; that is enough to open the popup grid.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Screens.idle(100);
        tapPopup(item);
    }

    /** Taps the item of the popup grid that shows. */
    public static void tapPopup(int item) {
        // The latest popup window Robolectric saw, which must still be showing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the popup grid", window);
        assertTrue("the popup grid shows", window.isShowing());
        GridView grid = (GridView) window.getContentView().findViewById(R.id.popup_gridview);
        grid.performItemClick(null, item, item);
        Screens.idle(100);
    }

    /** Taps the tab at the position in the screen's gallery strip (GalleryPanel). */
    public static void tab(Activity screen, int position) {
        AdapterView gallery = find(screen.getWindow().getDecorView(), com.android.dazhihui.widget.Gallery.class);
        assertNotNull("the gallery", gallery);
        gallery.performItemClick(null, position, position);
        Screens.idle(100);
    }

    /** The first view of the class in the tree (breadth of the layout order). */
    @SuppressWarnings("unchecked")
    public static <T> T find(View view, Class<T> cls) {
        // The view is checked first and then each child subtree in turn, so the first match in
        // that order wins; invisible views never match, but their children are still searched.
        if (cls.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the screen's table (0 the first row shown), as a finger does. */
    public static void tapRow(Activity screen, int row) {
        TableLayout table = table(screen);
        // a frame is drawn before the finger comes (the table settles its scroll in computeScroll)
        View root = screen.getWindow().getDecorView();
        // At least 1x1, because a zero-size bitmap cannot be created before layout.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        // Centre of the row below the header: with a header of 40, rows of 30 and row 2, y is 40 +
        // 60 + 15 = 115.
        float y = GlobalState.headerHeight + GlobalState.rowHeight * row + GlobalState.rowHeight / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The up event comes 50 ms after the down at the same point, so the table reads it as a
        // tap and not a drag.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        Screens.idle(100);
    }

    public static TableLayout table(Activity screen) {
        return find(screen.getWindow().getDecorView(), TableLayout.class);
    }

    /** The rows the screen's table shows, each the cells of one row. */
    public static List<String[]> rows(Activity screen) {
        List<String[]> rows = new ArrayList<String[]>();
        TableLayout table = table(screen);
        if (table != null && table.getData() != null) {
            for (Object row : table.getData()) {
                // Each data item of the table is expected to be the String array of one row's
                // cells.
                rows.add((String[]) row);
            }
        }
        return rows;
    }

    /** Waits until the screen's table shows at least the number of rows. */
    public static List<String[]> waitRows(final Activity screen, final int count) {
        // rows is read again after the wait, so the caller gets what the table holds now.
        Screens.waitUntil(screen.getClass().getSimpleName() + " rows", 20000, () -> rows(screen).size() >= count);
        return rows(screen);
    }

    /** Column of the cells of the rows. */
    public static List<String> column(List<String[]> rows, int column) {
        List<String> cells = new ArrayList<String>();
        for (String[] row : rows) {
            // Every row must have the column, otherwise this throws
            // ArrayIndexOutOfBoundsException.
            cells.add(row[column]);
        }
        return cells;
    }

    /** Percent text such as "+1.23%" as a number. */
    public static double percent(String text) {
        // "+1.23%" gives 1.23 and "-0.50%" gives -0.5; the minus sign is kept.
        return Double.parseDouble(text.replace("%", "").replace("+", ""));
    }

    /**
     * The names of the instruments (or sectors, list 105) the quote server's data file puts in a
     * list, in the file's order.
     */
    public static List<String> listNames(int list) throws Exception {
        List<String> names = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream("stubs/quoteserver/market.txt"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split(" ");
                // On sector lines the name is field 3; on inst lines it is field 2.
                if (list == 105 && f[0].equals("sector")) {
                    names.add(f[3]);
                } else if (f[0].equals("inst")) {
                    for (String field : f) {
                        // Commas are added around the list field so that whole numbers are
                        // matched: for list 5, ",105," does not contain ",5,", while ",5,105,"
                        // does.
                        if (field.startsWith("lists=") && ("," + field.substring(6) + ",").contains("," + list + ",")) {
                            names.add(f[2]);
                        }
                    }
                }
            }
        }
        return names;
    }
}
