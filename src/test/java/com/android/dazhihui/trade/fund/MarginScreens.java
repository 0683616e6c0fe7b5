/*
 * Shared steps for the margin tests: logging in to the credit account, opening menu items, filling
 * order forms, choosing spinner items, confirming dialogs and reading messages and table rows.
 * Screens answer through background requests, so every step that needs a reply polls with
 * Screens.waitUntil until a field fills or TradeLogins.busy() turns false, and fails after the
 * timeout. login() and close() must bracket every test: close destroys every screen on
 * GlobalState.windowStack, clears the spinner property, cancels the credit account's resting
 * orders and resets the login. confirm() and message() together fetch the result of any submission
 * from the dialog that follows the confirmation.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import tradeserver.TradeState;

/** The margin screens as a user drives them after a credit-account login. */
final class MarginScreens {

    /**
     * The credit account logged in, MarginMenu shown. Spinners select as on a device: Robolectric's
     * own AbsSpinner.setSelection calls the listener even when the position stays, and the order
     * screens set their account spinner on every quote, which re-fills the price box then.
     */
    static MarginMenu login() throws Exception {
        // Set before login, so every screen created afterwards selects as on a device; it stays
        // set until close clears it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        return (MarginMenu) TradeLogins.login(TradeLogins.CREDIT_ACCOUNT, TradeLogins.PASSWORD);
    }

    /** Destroys the screens as the system does (their poll threads end), back to Robolectric's spinners; resting orders cancelled. */
    static void close() throws Exception {
        // Iterating a copy of the stack keeps the loop independent of any change that destroying a
        // screen makes to it.
        for (Object screen : GlobalState.windowStack.toArray()) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy((WindowsManager) screen);
        }
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Orders still open are cancelled so the next test starts without them on the server.
        Servers.trade.cancelOpenOrders(TradeLogins.CREDIT_ACCOUNT);
        TradeLogins.reset();
    }

    static TradeState.Account account() {
        return Servers.trade.account(TradeLogins.CREDIT_ACCOUNT);
    }

    /** Chooses the menu item and returns the screen it opens once its first request is answered. */
    static <T extends Activity> T open(MarginMenu menu, String group, String item, Class<T> cls) {
        TradeLogins.choose(menu, group, item);
        // Waits up to 5000 ms for the screen of that class started from the menu, then up to 8000
        // ms for its first request; the item label names the wait in a failure.
        T screen = Screens.next(menu, cls, 5000);
        Screens.waitUntil(item, 8000, () -> !TradeLogins.busy());
        return screen;
    }

    /** Types the code into an order form (MarEntrust3, MarEntrust) and waits for the quote and the largest quantity; returns that quantity. */
    static String lookUp(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.code_input)).setText(code);
        TextView max = (TextView) screen.findViewById(R.id.available_value);
        // The largest-quantity box fills only after both the quote and the quantity have arrived.
        Screens.waitUntil("the quote and the largest quantity", 8000, () -> max.getText().length() > 0);
        return max.getText().toString();
    }

    /**
     * Fills price (none for a market type) and quantity into an order form, presses the button,
     * checks the confirmation's title, confirms and returns the result shown.
     */
    static String order(Activity screen, String title, String price, String quantity) {
        // A null price leaves the price box as the form holds it, for market types.
        if (price != null) {
            ((EditText) screen.findViewById(R.id.price_input)).setText(price);
        }
        ((EditText) screen.findViewById(R.id.quantity_input)).setText(quantity);
        screen.findViewById(R.id.submit_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return confirm(dialog);
    }

    /** The orders of the credit account on the server, the last one placed last. */
    static Map<String, String> lastOrder() {
        // The server lists orders oldest first, so the last entry is the newest; with no orders
        // the index is -1 and get throws.
        List<Map<String, String>> orders = account().orders();
        return orders.get(orders.size() - 1);
    }

    /** Selects the spinner's item with the label and lets the selection reach its listener. */
    static void select(Activity screen, int spinnerId, String label) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        // Items are compared through String.valueOf, so any item type works; with duplicate labels
        // the first match wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // The 200 ms idle lets the selection reach its listener before the caller goes on.
                Screens.idle(200);
                return;
            }
        }
        // A label not in the spinner fails the test with an AssertionError naming it.
        throw new AssertionError("no " + label);
    }

    /** Confirms the dialog shown; returns the message of the dialog that follows once no request is pending. */
    static String confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message(dialog);
    }

    /** The message of the next dialog after the given one, shown once no request is pending; dismisses it. */
    static String message(AlertDialog after) {
        Screens.waitUntil("a message", 8000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The wait needs a dialog other than the given one, actually showing, and no request
            // pending, so that a reply still on its way cannot be missed; a null argument accepts
            // any showing dialog.
            return d != after && d != null && d.isShowing() && !TradeLogins.busy();
        });
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(shown).getMessage().toString().replace('\u3000', ' ').trim();
        // Dismissing the dialog keeps it from satisfying the next message() wait.
        shown.dismiss();
        return message;
    }

    /** The rows a trade table shows, each as its cells joined by "|". */
    static List<String> rows(TableLayoutTrade table) {
        List<String> rows = new ArrayList<String>();
        // A table with no data gives an empty list rather than failing.
        if (table.getData() != null) {
            for (Object row : table.getData()) {
                // Each row's cells are joined in order: {"000001","平安银行","500"} becomes
                // "000001|平安银行|500".
                rows.add(String.join("|", (String[]) row));
            }
        }
        return rows;
    }
}
