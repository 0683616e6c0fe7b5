/*
 * Checks that the shortcut choice screen accepts only exactly four ticked entries, stores the
 * accepted choice, and shows it again after a new start. The screen's views are found by walking
 * the decor view tree: checkboxes are matched by their titles, and the confirm button is taken as
 * the last button found. save presses confirm and returns null when the screen finishes. Otherwise
 * it returns the title of the refusal dialog after dismissing it.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.Screens;

/**
 * The quick menu choice (exactly four entries). Its one caller, MainMenuScreen's popup item
 * 快捷设置 (onPageChanged 1), is shown by nothing in the app, so the test opens it by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortCutSettingScreenTest {

    /**
     * Depth-first in child order, so the list follows layout order. CheckBox is a Button subclass,
     * so both kinds are collected.
     */
    private static void collect(View view, List<View> out) {
        if (view instanceof CheckBox || view instanceof Button) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Returns the first checkbox whose text equals the title, and fails when none does.
     */
    private static CheckBox box(ShortCutSettingScreen screen, String title) {
        List<View> views = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(title)) {
                return (CheckBox) view;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static String save(ShortCutSettingScreen screen) {
        List<View> views = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), views);
        // The confirm button is the last button in layout order. The assertion makes sure the last
        // view is a plain button and not a checkbox.
        View confirm = views.get(views.size() - 1);
        assertTrue(confirm instanceof Button && !(confirm instanceof CheckBox));
        confirm.performClick();
        // A finishing screen means the choice was accepted and no dialog was shown.
        if (screen.isFinishing()) {
            return null;
        }
        // Otherwise this screen's refusal dialog gives the reason in its title.
        AlertDialog dialog = RegisterScreenTest.dialogOf(screen);
        String title = shadowOf(dialog).getTitle().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        return title;
    }

    @Test
    public void exactlyFourShortcutsAreKept() throws Exception {
        Application app = QuoteApp.ranking().getApplication();
        ShortCutSettingScreen screen = Screens.start(ShortCutSettingScreen.class, new Intent(app, ShortCutSettingScreen.class));
        // These four entries are ticked by default.
        for (String title : new String[] {"最新浏览", "大盘指数", "板块监测", "全球市场"}) {
            assertTrue(title, box(screen, title).isChecked());
        }
        // A fifth tick makes five, which is refused as too many. The ticks stay, so the two
        // removals below leave three, refused as too few, and one more tick makes four.
        box(screen, "我的自选").performClick();
        assertEquals("快捷菜单数目不得超出4个，请重新选择！", save(screen));
        box(screen, "板块监测").performClick();
        box(screen, "全球市场").performClick();
        assertEquals("快捷菜单数目不得少于4个，请重新选择！", save(screen));
        box(screen, "委托交易").performClick();
        assertEquals(null, save(screen));
        assertTrue(screen.isFinishing());
        KeyValueStore store = new KeyValueStore(app);
        // The accepted four are stored as one byte per entry under SHORTCUT_CHOICE: 0, 1, 3 and
        // 13.
        assertArrayEquals(new byte[] {0, 1, 3, 13}, store.getBlob("SHORTCUT_CHOICE"));
        store.close();

        // the next start reads the choice; the screen shows it again
        QuoteApp.ranking();
        assertArrayEquals(new byte[] {0, 1, 3, 13}, GlobalState.shortcutChoice);
        ShortCutSettingScreen again = Screens.start(ShortCutSettingScreen.class, new Intent(app, ShortCutSettingScreen.class));
        assertTrue(box(again, "委托交易").isChecked());
        assertTrue(!box(again, "全球市场").isChecked());
    }
}
