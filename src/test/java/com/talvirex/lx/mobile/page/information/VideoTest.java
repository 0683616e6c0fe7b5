/*
 * Checks the two ways a video reaches a VideoView. One is a tap on the second row of product 2's
 * grid, confirmed in the traffic dialog, which opens Activity_show_news with a player. The other
 * is Activity_show_video started directly with a videoID extra. In both cases only the URI handed
 * to the player and its START state are asserted. The expected URI is the video id placed in a
 * fixed path ending in .mp4.
 */
package com.talvirex.lx.mobile.page.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import com.talvirex.lx.mobile.page.Activity_show_video;
import com.talvirex.lx.mobile.page.R;

import testsupport.Lists;
import testsupport.Screens;
import testsupport.Shell;

/**
 * A video from the information grid (1100.14 gives the id) after the confirmation,
 * and Activity_show_video as the service pages' "vidio:" links open it: the player gets the URL the
 * code builds for the video host (outside the app: only the URL handed to the player is checked).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Test
    public void videoFromGridAndVideoScreenPlayTheBuiltUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_show_news_menu menu = NewsTest.openProduct(2);
        ListView list = (ListView) menu.findViewById(R.id.list_id);
        Screens.waitUntil("the videos", 8000, () -> Lists.count(list) == 2);
        assertEquals(Arrays.asList("如何看懂K线图", "认识市盈率"), Lists.texts(list, R.id.item_list_TextView1));
        assertEquals("示例公司    2014-02-21 20:00:00", Lists.texts(list, R.id.item_list_TextView2).get(1));
        // Row 1 is the second video, so the id in the expected URI belongs to that row and not to
        // the first.
        Lists.click(list, 1);
        assertEquals("视频播放会产生流量，请确认是否播放", shadowOf(Shell.dialog()).getMessage().toString());
        // The screen opens only after the positive button is pressed. Screens.next below would
        // find no activity without this press.
        Shell.press(AlertDialog.BUTTON_POSITIVE);

        Activity_show_news show = Screens.next(menu, Activity_show_news.class, 8000);
        // findViewById returns null until the screen has added the player, hence the poll before
        // casting it.
        Screens.waitUntil("the player", 8000, () -> show.findViewById(R.id.videoplayer) != null);
        // The title bar is hidden while the player shows.
        assertEquals(View.GONE, show.findViewById(R.id.titleId_01).getVisibility());
        VideoView player = (VideoView) show.findViewById(R.id.videoplayer);
        assertEquals("http://union.bokecc.com/file/lxzq/B2C3D4E5F6071809.mp4", shadowOf(player).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());

        // the extras a "vidio:<id>" link of the service pages gives
        Intent intent = new Intent(app, Activity_show_video.class);
        intent.putExtra("videoID", "A1B2C3D4E5F60708");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The activity is created from this intent, so the videoID extra alone decides the URL
        // checked next: id A1B2C3D4E5F60708 yields .../A1B2C3D4E5F60708.mp4.
        Activity_show_video video = Screens.start(Activity_show_video.class, intent);
        player = (VideoView) video.findViewById(R.id.videoplayer);
        assertEquals("http://union.bokecc.com/file/lxzq/A1B2C3D4E5F60708.mp4", shadowOf(player).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }
}
