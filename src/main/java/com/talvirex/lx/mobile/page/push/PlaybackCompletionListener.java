package com.talvirex.lx.mobile.page.push;

import android.media.MediaPlayer;

import com.talvirex.base.log.Logger;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final PushHandler handler;
	PlaybackCompletionListener(PushHandler handler)
	{
		this.handler = handler;
	}
	@Override
	public void onCompletion(MediaPlayer player) {
		Logger.log("PushMsgService   player ---->" + player);
		// Reads the static launchIntent when playback ends, so a later push that arrives during
		// playback changes which dialog opens.
		handler.service.startActivity(PushMsgService.launchIntent);
		player.stop();
		player.release();
	}
};
