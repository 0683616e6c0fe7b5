/*
 * Brings the trade part to a logged-in state as a user would, in a fixed order. reset clears what
 * earlier tests left in static state. open hands the phone over, starts TradeLogin with the extras
 * DepartTable gives, and waits until the handshake has set the session key. submit then fills the
 * form, copying the captcha the form itself shows. login chains these and waits for the menu that
 * matches the account's kind, taken from the running trade server, and choose opens an entry of
 * that menu by its labels.
 */
package testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.model.Item;
import com.android.dazhihui.model.ItemList;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.util.Functions;
import com.talvirex.lx.mobile.page.R;

/**
 * The trade login for tests, the way the app does it: the shell's login hands the phone to the
 * trade part (DzhHelper.initFreeStock), TradeLogin opens with the branch as DepartTable hands it
 * back, registers the phone (13096), shakes hands, and its form is filled and sent (11100) with
 * the local captcha. The data file's accounts: ACCOUNT (normal) and CREDIT_ACCOUNT (credit), both
 * PASSWORD (trade) and FUND_PASSWORD (fund).
 */
public final class TradeLogins {
    public static final String PHONE = "13800138000";
    public static final String ACCOUNT = "30010001";
    public static final String CREDIT_ACCOUNT = "50010001";
    public static final String PASSWORD = "135790";
    public static final String FUND_PASSWORD = "246810";

    /** Logs the account in and returns the screen it opens: TradeMenu (normal) or MarginMenu (credit). */
    public static WindowsManager login(String account, String password) throws Exception {
        TradeLogin form = open(account);
        submit(form, account, password);
        // The expected menu comes from the trade server's record of the account; if the app opens
        // the other one, Screens.next waits the full 10000 ms and fails.
        boolean credit = Servers.trade.account(account).isCredit();
        return credit ? Screens.next(form, MarginMenu.class, 10000) : Screens.next(form, TradeMenu.class, 10000);
    }

    /**
     * A fresh trade part, the app pointed at the servers and the phone given; then TradeLogin as
     * DepartTable opens it with the account's branch, on the tab of the account's kind, waited
     * until its form is ready.
     */
    public static TradeLogin open(String account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // reset runs before the phone is handed over, so neither that step nor the login below
        // sees a session left by an earlier test.
        reset();
        DzhHelper.initFreeStock(app, PHONE);
        String branch = Servers.trade.account(account).branch();
        // The extras DepartTable passes: the branch code and its name from the trade server,
        // register set, and login_state 1 for a credit account or 0 for a normal one, choosing the
        // form's tab.
        Intent intent = new Intent(app, TradeLogin.class).putExtra("depart", branch)
                .putExtra("depart_hz", Servers.trade.branchName(branch)).putExtra("register", true)
                .putExtra("login_state", Servers.trade.account(account).isCredit() ? 1 : 0);
        TradeLogin form = Screens.start(TradeLogin.class, intent);
        // open returns only once the form is ready, so submit can be called at once.
        waitReady();
        return form;
    }

    /**
     * The app as after a new start, as far as the trade part goes (static fields outlive a test,
     * and an earlier test's session ticks no more once Robolectric resets the main looper): the
     * session ended as Functions.killApp ends it, the quote start-up to be done again, the stored
     * trade records emptied (TradeSession.clear) and the trade session cleared as TradeMenu's
     * logout does; the app pointed at the servers. Call it in a trade test's @Before and @After,
     * so that no login reaches the next test.
     */
    public static void reset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The servers run and the addresses are set before killApp and the clearing steps below
        // run.
        Servers.pointApp(app);
        Functions.killApp();
        // waitReady's failure message prints this flag, so after a reset a false there means the
        // start-up has not finished yet.
        ConnectionManager.finished = false;
        new TradeSession(app).clear();
        TradeMenu.clearSession();
        // Run again after clear, so the server addresses are written back into the trade records
        // that clear has just emptied.
        Servers.pointApp(app);
    }

    /** Chooses the captcha (验证码), fills account, password and the shown captcha into the login form and presses 登录. */
    public static void submit(TradeLogin form, String account, String password) {
        ((Spinner) form.findViewById(R.id.verifyTypeSpinner)).setSelection(0);
        // A short looper run after the selection lets the spinner's posted work finish before the
        // fields are filled and the code is read.
        Screens.idle(50);
        ((EditText) form.findViewById(R.id.accountEdit)).setText(account);
        ((EditText) form.findViewById(R.id.passwordEdit)).setText(password);
        // The code is copied from the form's own captcha text, as a user would type it; nothing
        // here knows its value beforehand.
        String code = ((TextView) form.findViewById(R.id.verifyCodeText)).getText().toString();
        ((EditText) form.findViewById(R.id.verifyEdit)).setText(code);
        // The click only sends the login; callers wait for its result, as login does with
        // Screens.next.
        form.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Clicks an item of TradeMenu's or MarginMenu's expandable list by its group and item labels
     * (trailing spaces of the menu data ignored), as a user's tap does; then e.g.
     * Screens.next(menu, EntrustNew.class, 5000) opens the screen it started.
     */
    public static void choose(Activity menu, String groupName, String itemName) {
        // The first ExpandableListView under the decor view is used, so on a screen with two lists
        // the entry must be in the first one found.
        ExpandableListView list = find(menu.getWindow().getDecorView());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The casts hold only for an adapter whose groups are ItemList and whose children are
            // Item; any other adapter fails with ClassCastException.
            if (((ItemList) adapter.getGroup(g)).getName().trim().equals(groupName)) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (((Item) adapter.getChild(g, c)).getName().trim().equals(itemName)) {
                        // The group is expanded first so that the child has a row in the flat list
                        // whose position getFlatListPosition can give.
                        list.expandGroup(g);
                        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                        // performItemClick at the flat position goes through the list's own click
                        // handling, so the menu's listener sees the group and child as on a tap.
                        list.performItemClick(new View(menu), flat, c);
                        Screens.idle(100);
                        return;
                    }
                }
            }
        }
        // Both labels must match after trimming; a missing entry fails the test with both names in
        // the message.
        throw new AssertionError("no menu item " + groupName + "/" + itemName);
    }

    /**
     * Depth first, children in index order; the first ExpandableListView found wins, and null
     * comes back when the tree has none.
     */
    private static ExpandableListView find(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExpandableListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the trade session key is set and no progress dialog shows (the login form is ready). */
    public static void waitReady() {
        try {
            // The longest wait in these helpers, since it covers the quote start-up and the
            // handshake before the form can take input.
            Screens.waitUntil("the trade login form", 15000, () -> TradePacket.sessionKey != null && !busy());
        } catch (AssertionError e) {
            // what the app was waiting on: the quote start-up, the handshake or a reply
            throw new AssertionError(e.getMessage() + " (start-up finished " + ConnectionManager.finished
                    + ", session key " + (TradePacket.sessionKey != null) + ", busy " + busy() + ")");
        }
    }

    /** True while a progress dialog shows. */
    public static boolean busy() {
        // Only the latest dialog counts: a progress dialog covered by a later ordinary dialog
        // reads as not busy.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }
}
