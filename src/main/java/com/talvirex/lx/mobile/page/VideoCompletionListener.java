/*
 * Playback-completion callback for VideoFragment's player; it only prints a marker line to
 * standard output.
 */
package com.talvirex.lx.mobile.page;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoFragment owner;
	
	VideoCompletionListener(VideoFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		System.out.println("setOnCompletionListener__________");
		
	}
}
