/*
 * Tap handler for the video fragment's button that only installs a ToggleClickListener built from
 * this one on that button.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
	final VideoFragment fragment;
	
	VideoClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.videoButton.setOnClickListener(new ToggleClickListener(this));
	}

}
