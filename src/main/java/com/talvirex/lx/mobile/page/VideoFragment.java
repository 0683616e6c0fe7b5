/*
 * Plays one video inside a fragment. onCreateView finds the player view, gives it a
 * MediaController and starts the video named by the "videoID" argument against the application's
 * server URL. It also attaches the completion, prepared and error listeners, and onPause stops
 * playback. The fragment sends no requests of its own.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.quasator.videoplayer.utils.CCVideoPlayHelper;
import com.talvirex.numeric.RecordTable;

public class VideoFragment extends BaseFragment{
	
	private CCVideoPlayHelper videoPlayer = null;	
	private View rootView;
	private ProgressBar loadingBar;
	
	protected GestureDetector gestureDetector = null;;
	
	
	public static VideoFragment newInstance(Bundle args) {
		VideoFragment f = new VideoFragment();
        f.setArguments(args);
        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.a_eno_fragment_video, container, false);
		rootView.findViewById(R.id.linear_view);
		loadingBar = (ProgressBar)rootView.findViewById(R.id.progressBar01);
		
		videoPlayer = (CCVideoPlayHelper) rootView.findViewById(R.id.videoplayer);
		videoPlayer.setMediaController(new MediaController(activity));
		
		// Any exception while reading the argument or starting playback, such as missing
		// arguments, is printed, and the view is still returned with an idle player.
		try {
			String videoID =getArguments().getString("videoID");
			videoPlayer.playVideo(app.getServerUrl(), videoID);
			videoPlayer.setOnCompletionListener(new VideoCompletionListener(this));
			videoPlayer.setOnPreparedListener(new VideoPreparedListener(this));
			videoPlayer.setOnErrorListener(new VideoErrorListener(this));
			videoPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops playback every time the fragment pauses, so the video does not keep playing behind
		// another screen.
		videoPlayer.stopPlayback();
	}
	
	@Override
	public void handleResponse(int flag,RecordTable[] rs) {
			
	}
	
	@Override
	public String buildUrl(int flag) {
		return null;
	}
	
}
