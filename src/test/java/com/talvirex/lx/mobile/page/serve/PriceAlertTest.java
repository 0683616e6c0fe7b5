/*
 * Walks the price alert screens of the services tab for the trade user. These are the list, the
 * search and remind forms opened for result, edit mode with its edit and delete buttons, and the
 * history screen. Robolectric does not deliver activity results by itself. The test therefore
 * starts each child from its recorded IntentForResult and hands the result back with
 * receiveResult, in the reverse order of opening. Servers.shell records requests and saved alerts,
 * so a refusal is proven by an unchanged request count.
 */
package com.talvirex.lx.mobile.page.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** Price alerts (191.6 search, 191.4 quote, 700.2 save, 700.4 list, 700.3 delete, 560.59 history). */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {

    @Test
    public void addChangeDeleteAndHistory() throws Exception {
        Activity_Serve_page page = ServicesTab.page(Shell.TRADE_USER, 1);
        Screens.waitUntil("the alerts", 8000, () -> Screens.texts(page).contains("上涨到达价:13.00"));
        assertTrue(Screens.texts(page).containsAll(Arrays.asList("平安银行", "下跌到达价:10.50", "有效期:永久有效")));

        // add: search the stock, then set the prices and the validity
        page.findViewById(R.id.imageRightView).performClick();
        IntentForResult toSearch = shadowOf(page).getNextStartedActivityForResult();
        Activity_show_dialog_group search = Screens.start(Activity_show_dialog_group.class, toSearch.intent);
        ((EditText) search.findViewById(R.id.codeName)).setText("000002");
        ListView found = (ListView) search.findViewById(R.id.list_zxgp);
        Screens.waitUntil("the search result", 8000, () -> Screens.texts(search).contains("万科A"));
        // Row 0 is the single search hit; clicking it opens the remind form for result.
        shadowOf(found).performItemClick(0);
        IntentForResult toRemind = shadowOf(search).getNextStartedActivityForResult();
        Activity_show_dialog_group remind = Screens.start(Activity_show_dialog_group.class, toRemind.intent);
        Screens.waitUntil("the quote", 8000, () -> Screens.texts(remind).contains("万科A  000002"));
        // 8.12 is the current price shown in the form, and the rise and fall prices are judged
        // against it.
        assertTrue(Screens.texts(remind).contains("8.12"));

        // a rise price below the current price is refused before anything is sent
        int sent = Servers.shell.requests().size();
        ((EditText) remind.findViewById(R.id.editText1)).setText("8.00");
        ((EditText) remind.findViewById(R.id.editText2)).setText("7.50");
        // Against the current 8.12, the rise price 8.00 breaks the rule that rise > current >
        // fall, even though 7.50 alone would pass.
        remind.findViewById(R.id.imageRightView).performClick();
        assertEquals("您的输入有误，上涨到达价应大于当前价，当前价应大于下跌到达价。当有效期不填写时默认为“永久有效”",
                shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(sent, Servers.shell.requests().size());

        ((EditText) remind.findViewById(R.id.editText1)).setText("9.00");
        remind.findViewById(R.id.editText3).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is the twelfth month. The field then shows year,
        // month and day as eight digits.
        picker.updateDate(2099, 11, 31);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals("20991231", ((EditText) remind.findViewById(R.id.editText3)).getText().toString());
        // Now 9.00 > 8.12 > 7.50, so the save is sent and the form finishes on success.
        remind.findViewById(R.id.imageRightView).performClick();
        Screens.waitUntil("the save", 8000, remind::isFinishing);
        // Each price is stored as its own line holding the code, a flag (1 for the rise price, 0
        // for the fall price), the price and the end date. 9.00 is stored as 9.0.
        assertTrue(Servers.shell.alerts(Shell.TRADE_USER).containsAll(
                Arrays.asList("000002.1 1 9.0 20991231", "000002.1 0 7.5 20991231")));

        // the results travel back: the search screen closes and the list reloads
        shadowOf(search).receiveResult(toRemind.intent, shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
        // The search screen finishes on receiving the remind result, and its own result is the one
        // the page receives next.
        assertTrue(search.isFinishing());
        shadowOf(page).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("添加到价提醒成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        Screens.waitUntil("the new alert", 8000, () -> Screens.texts(page).contains("万科A"));
        // The list shows the prices as stored, for example 9.0 rather than the typed 9.00.
        assertTrue(Screens.texts(page).containsAll(Arrays.asList("上涨到达价:9.0", "下跌到达价:7.5", "有效期:20991231")));

        // in edit mode: change it (the form shows the alert as 700.4 gives it), then delete it
        page.findViewById(R.id.imageRightView1).performClick();
        // The idle lets the list redraw its rows with the edit and delete buttons before one is
        // looked up.
        Screens.idle(100);
        row(page, "万科A").findViewById(R.id.editorBtn).performClick();
        IntentForResult toEdit = shadowOf(page).getNextStartedActivityForResult();
        Activity_show_dialog_group edit = Screens.start(Activity_show_dialog_group.class, toEdit.intent);
        EditText rise = (EditText) edit.findViewById(R.id.editText1);
        // Polled because the form fills its fields after it opens.
        Screens.waitUntil("the alert in the form", 8000, () -> "9.0".equals(rise.getText().toString()));
        assertTrue(Screens.texts(edit).containsAll(Arrays.asList("编辑到到价提醒", "万科A  000002", "7.5", "20991231")));
        rise.setText("9.50");
        edit.findViewById(R.id.imageRightView).performClick();
        Screens.waitUntil("the change", 8000, edit::isFinishing);
        assertTrue(Servers.shell.alerts(Shell.TRADE_USER).contains("000002.1 1 9.5 20991231"));
        shadowOf(page).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("修改到价提醒成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        Screens.waitUntil("the changed alert", 8000, () -> Screens.texts(page).contains("上涨到达价:9.5"));

        // Delete opens no form and returns no result: the page sends the request and reloads the
        // list itself.
        row(page, "万科A").findViewById(R.id.deleteBtn).performClick();
        Screens.waitUntil("the delete", 8000, () -> !Screens.texts(page).contains("万科A"));
        assertEquals("删除到价提醒成功！", shadowOf(Shell.dialog()).getMessage().toString());
        Shell.press(AlertDialog.BUTTON_POSITIVE);
        // Only the two original alerts remain, so this one delete removed both of the new stock's
        // lines.
        assertEquals(2, Servers.shell.alerts(Shell.TRADE_USER).size());

        // a tap on an alert opens the alerts that went off on that stock
        shadowOf((ListView) page.findViewById(R.id.list_zxgp)).performItemClick(0);
        Activity_Serve_page history = Screens.next(page, Activity_Serve_page.class, 8000);
        Screens.waitUntil("the history", 8000, () -> Screens.texts(history).contains("平安银行上涨到达12.30，现价12.31"));
        assertFalse(Screens.texts(history).contains("万科A"));
    }

    /** The user types "." as the rise price of an alert and saves: the input message shows and nothing is sent. */
    @Test
    public void priceThatIsNoNumberIsRefused() throws Exception {
        Activity_Serve_page page = ServicesTab.page(Shell.TRADE_USER, 1);
        Screens.waitUntil("the alerts", 8000, () -> Screens.texts(page).contains("平安银行"));
        page.findViewById(R.id.imageRightView1).performClick();
        Screens.idle(100);
        row(page, "平安银行").findViewById(R.id.editorBtn).performClick();
        Activity_show_dialog_group edit = Screens.start(Activity_show_dialog_group.class,
                shadowOf(page).getNextStartedActivityForResult().intent);
        EditText rise = (EditText) edit.findViewById(R.id.editText1);
        Screens.waitUntil("the alert and the quote", 8000,
                () -> rise.getText().length() > 0 && Screens.texts(edit).contains("平安银行  000001"));
        int sent = Servers.shell.requests().size();
        // "." parses as no number, and the form refuses it with the same message it shows for a
        // price on the wrong side of the current one.
        rise.setText(".");
        edit.findViewById(R.id.imageRightView).performClick();
        assertEquals("您的输入有误，上涨到达价应大于当前价，当前价应大于下跌到达价。当有效期不填写时默认为“永久有效”",
                shadowOf(Shell.dialog()).getMessage().toString());
        assertEquals(sent, Servers.shell.requests().size());
    }

    /**
     * Searches only the rows the ListView has laid out as children, so the wanted row must be on
     * screen. If no row's first text equals the name, the test fails and reports the child count.
     */
    private static View row(Activity_Serve_page page, String name) {
        ListView list = (ListView) page.findViewById(R.id.list_zxgp);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_list_TextView1)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " among " + list.getChildCount());
    }
}
