package testsupport;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.WindowsManager;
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
        reset();
        DzhHelper.initFreeStock(app, PHONE);
        String branch = Servers.trade.account(account).branch();
        Intent intent = new Intent(app, TradeLogin.class).putExtra("depart", branch)
                .putExtra("depart_hz", Servers.trade.branchName(branch)).putExtra("register", true)
                .putExtra("login_state", Servers.trade.account(account).isCredit() ? 1 : 0);
        TradeLogin form = Screens.start(TradeLogin.class, intent);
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
        Servers.pointApp(app);
        Functions.killApp();
        ConnectionManager.finished = false;
        new TradeSession(app).clear();
        TradeMenu.clearSession();
        Servers.pointApp(app);
    }

    /** Chooses the captcha (验证码), fills account, password and the shown captcha into the login form and presses 登录. */
    public static void submit(TradeLogin form, String account, String password) {
        ((Spinner) form.findViewById(R.id.verifyTypeSpinner)).setSelection(0);
        Screens.idle(50);
        ((EditText) form.findViewById(R.id.accountEdit)).setText(account);
        ((EditText) form.findViewById(R.id.passwordEdit)).setText(password);
        String code = ((TextView) form.findViewById(R.id.verifyCodeText)).getText().toString();
        ((EditText) form.findViewById(R.id.verifyEdit)).setText(code);
        form.findViewById(R.id.loginButton).performClick();
    }

    /** Waits until the trade session key is set and no progress dialog shows (the login form is ready). */
    public static void waitReady() {
        Screens.waitUntil("the trade login form", 15000, () -> TradePacket.sessionKey != null && !busy());
    }

    /** True while a progress dialog shows. */
    public static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }
}
