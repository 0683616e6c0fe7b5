/*
 * A VideoView that plays MP4 files from a remote file server. playVideo builds the file address
 * from a user id and a video id and passes it to setVideoURI. Every other override calls the
 * VideoView version unchanged, so the view behaves exactly like VideoView. Playback follows the
 * usual VideoView order: set the source, optionally attach a MediaController and listeners, then
 * call start(), which playVideo does not do itself.
 */
package com.quasator.videoplayer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * VideoView that plays videos from the CC video file server.
 */
public final class CCVideoPlayHelper extends VideoView {
	/**
	 * Prefix for every address built by playVideo. It is static and not final, so reassigning it
	 * changes the address used by all instances from then on.
	 */
	private static String baseUrl = "http://union.bokecc.com/file/";

	/**
	 * The three constructors match VideoView's, so the view can be created in code or inflated
	 * from a layout with attributes and a default style.
	 */
	public CCVideoPlayHelper(Context context) {
		super(context);
	}

	public CCVideoPlayHelper(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CCVideoPlayHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each override from here to suspend() only calls the VideoView version, so editing one
	 * changes what an attached MediaController sees through canPause, getDuration, isPlaying and
	 * the like.
	 */
	@Override
	public boolean canPause() {
		return super.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return super.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return super.canSeekForward();
	}

	@Override
	public int getBufferPercentage() {
		return super.getBufferPercentage();
	}

	@Override
	public int getCurrentPosition() {
		return super.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return super.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return super.isPlaying();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		return super.resolveAdjustedSize(desiredSize, measureSpec);
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void seekTo(int msec) {
		super.seekTo(msec);
	}

	@Override
	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(listener);
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		super.setOnErrorListener(listener);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(listener);
	}

	@Override
	public void setVideoPath(String path) {
		super.setVideoPath(path);
	}

	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
	}

	@Override
	public void suspend() {
		super.suspend();
	}

	/**
	 * Plays the given video from the CC file server.
	 * 
	 * @param userId
	 *            user id on the video service
	 * @param videoId
	 *            video id
	 */
	public void playVideo(String userId, String videoId) {
		// The ids go into the path as given, with no encoding, so characters such as slashes or
		// spaces change the path. For userId "u1" and videoId "v9", the address is baseUrl
		// followed by "u1/v9.mp4".
		Uri uri = Uri.parse(baseUrl + userId + "/" + videoId + ".mp4");
		// Only sets the source; the caller must still call start() to begin playing.
		setVideoURI(uri);
	}

}
