/*
 * Intercepts link loads in WebPageFragment's web view. A URL whose part before the first colon is
 * "vidio" becomes an intent for Activity_show_video carrying the second part as "videoID", and
 * that intent is handed to the hosting Activity_Tab_Base's confirmPlayVideo. Other URLs fall back
 * to the default WebViewClient handling, and resource loads are only printed.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.Activity_show_video;

class VideoLinkWebViewClient extends WebViewClient
{

	final WebPageFragment fragment;

	VideoLinkWebViewClient(WebPageFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onLoadResource(WebView view, String url)
	{
		System.out.println(" onLoadResource    " + url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// This super call only feeds the log line; for non-video links the result is computed
		// again below.
		System.out.println(" shouldOverrideUrlLoading    " + url + "    "
				+ super.shouldOverrideUrlLoading(view, url));

		// Returning true tells the WebView the app has handled the URL, so the page does not
		// navigate to it.
		boolean result = true;
		String videoId = null;
		// links of the form "vidio:<id>" open the video player
		String urls[] = url.split(":");
		// For example, "vidio:123" splits into "vidio" and "123" and plays video 123, while
		// "vidio:1:2" yields the id "1" because only urls[1] is used.
		if (urls != null && urls.length > 1 && "vidio".equals(urls[0]))
		{
			System.out.println("事件被截获");
			videoId = urls[1];
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("videoID", videoId);
			intent.putExtras(b);
			// fragment.activity must be an Activity_Tab_Base, since it is cast to one two lines
			// below.
			intent.setClass(fragment.activity, Activity_show_video.class);
			// With SINGLE_TOP, if Activity_show_video is already on top it receives this intent
			// instead of a new instance being started.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			((Activity_Tab_Base) fragment.activity).confirmPlayVideo(intent);
		}
		else

		{
			result = super.shouldOverrideUrlLoading(view, url);
		}

		return result;
	}

}
