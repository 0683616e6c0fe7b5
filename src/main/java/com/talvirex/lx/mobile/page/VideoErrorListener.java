/*
 * Error callback for VideoFragment's player; it prints a marker line and returns false, which
 * reports the error as not handled.
 */
package com.talvirex.lx.mobile.page;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoFragment owner;
	
	VideoErrorListener(VideoFragment owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		System.out.println("setOnErrorListener__________");
		return false;
	}
}
