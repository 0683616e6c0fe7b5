package com.talvirex.lx.mobile.page.push;

import android.content.Intent;
import android.media.MediaPlayer;

import com.talvirex.base.log.Logger;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final PushHandler handler;
	private final Intent launchIntent;
	PlaybackCompletionListener(PushHandler handler)
	{
		this.handler = handler;
		this.launchIntent = PushMsgService.launchIntent;
	}
	@Override
	public void onCompletion(MediaPlayer player) {
		Logger.log("PushMsgService   player ---->" + player);
		// Uses the launchIntent captured when this listener was created, so a later push that
		// arrives during playback does not change which dialog opens.
		handler.service.startActivity(launchIntent);
		player.stop();
		player.release();
	}
};
