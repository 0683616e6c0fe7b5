/*
 * Prepared callback for VideoFragment's player; it only prints a marker line to standard output.
 */
package com.talvirex.lx.mobile.page;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoFragment owner;
	
	VideoPreparedListener(VideoFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		System.out.println("setOnPreparedListener__________");
	}
}
