/*
 * Stand-in for the ShareSDK one-key share dialog (outside code that no package registry
 * serves). It keeps what the app sets and show() hands the text, with its link, on to the
 * system share intent (ACTION_SEND), where the user picks the app to share with.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private int notificationIcon;
	private String notificationTitle;

	/** The system share sheet has no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The system share sheet is always a dialog. */
	public void setDialogMode() {
	}

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Only the text, the url and the title reach the share intent; the image path, comment, site,
	 * title link and notification set above are kept but never sent, whereas ShareSDK's own
	 * OnekeyShare shares the image given to setImagePath.
	 */
	public void show(Context context) {
		String body = text == null ? "" : text;
		if (url != null) {
			body = body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
