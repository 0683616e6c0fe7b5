/*
 * Turns a message from PushMsgService into an on-screen dialog: msg.what selects DJTX_Dialog (0),
 * Msg_Dialog (1) or Quit_Dialog (2), and the message's data bundle becomes the extras of a new
 * shared launchIntent. It then plays the notification ringtone and opens the dialog when playback
 * completes; if building or starting the player throws, the dialog opens at once.
 */
package com.talvirex.lx.mobile.page.push;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talvirex.base.log.Logger;

class PushHandler extends Handler {
	final PushMsgService service;
	
	PushHandler(PushMsgService service)
	{
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		// Any other what value leaves the previous launchIntent untouched, and the code below
		// still starts it.
		switch (msg.what) {
		case 0:
			PushMsgService.launchIntent = new Intent();
			Logger.log("PushMsgService   djtx");
			PushMsgService.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PushMsgService.launchIntent.putExtras(b);
			PushMsgService.launchIntent.setClass(service, DJTX_Dialog.class);
			break;
		case 1:
			PushMsgService.launchIntent = new Intent();
			PushMsgService.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PushMsgService.launchIntent.setClass(service, Msg_Dialog.class);
			PushMsgService.launchIntent.putExtras(b);
			Logger.log("PushMsgService   xxzx");
			break;
		case 2:
			PushMsgService.launchIntent = new Intent();
			PushMsgService.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PushMsgService.launchIntent.setClass(service, Quit_Dialog.class);
			PushMsgService.launchIntent.putExtras(b);
			Logger.log("PushMsgService   login");
			break;
		}

		try {
			MediaPlayer player = service.createRingtonePlayer();
			player.start();
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
		} catch (Exception e) {
			service.startActivity(PushMsgService.launchIntent);
			e.printStackTrace();
		}

	}
}
