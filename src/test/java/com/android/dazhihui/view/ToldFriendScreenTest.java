/*
 * Recommends a number twice from ToldFriendScreen. With no phone known, the server refuses and the
 * field keeps its text. After a start with a known phone, the recommendation succeeds, clears the
 * field, records the pair on the server and adds 20 points. recommend resets the toast shadow
 * first, so the wait sees only this answer's toast.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talvirex.lx.mobile.page.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/**
 * Recommending the app to a friend (2908). Nothing in the app opens ToldFriendScreen (the main
 * menu's title list names 推荐好友, but no row leads to it), so the test opens it by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ToldFriendScreenTest {

    private static void recommend(ToldFriendScreen screen, String friend, String toast) {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.told_friend_phone)).setText(friend);
        screen.findViewById(R.id.told_friend_submit).performClick();
        // Polls up to 10 s for the toast carrying the server's answer.
        Screens.waitUntil("the answer", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredPhoneRecommendsFriendForPoints() throws Exception {
        // no phone known yet: the server does not know the sender
        CashRankingScreen ranking = QuoteApp.ranking();
        ToldFriendScreen screen = Screens.start(ToldFriendScreen.class, new Intent(ranking, ToldFriendScreen.class));
        recommend(screen, "13900000021", "推荐失败，您的号码有误，或者您还不是注册用户。");
        assertEquals("13900000021", ((EditText) screen.findViewById(R.id.told_friend_phone)).getText().toString());

        String phone = "13700000031";
        // Starts the app with this phone known; its points are read before the recommendation so
        // the award can be measured as a difference.
        InitScreen init = MainMenuScreenTest.startWithPhone(phone);
        int points = Servers.quote.points(phone);
        screen = Screens.start(ToldFriendScreen.class, new Intent(init, ToldFriendScreen.class));
        recommend(screen, "13900000021", "推荐成功，系统会用短信息形式通知您的好友。");
        assertEquals("", ((EditText) screen.findViewById(R.id.told_friend_phone)).getText().toString());
        boolean found = false;
        // The server's recommendation log must hold the sender and friend as one pair.
        for (String[] r : Servers.quote.recommendations()) {
            found |= Arrays.equals(new String[] {phone, "13900000021"}, r);
        }
        assertTrue(found);
        assertEquals(points + 20, Servers.quote.points(phone));
    }
}
