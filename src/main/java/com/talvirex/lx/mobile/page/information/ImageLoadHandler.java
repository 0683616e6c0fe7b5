/*
 * Passes a fetched bitmap (obj) and its cell position (arg1) to the loader's callback, if set, on
 * the handler's thread.
 */
package com.talvirex.lx.mobile.page.information;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
	final ImageLoader owner;

	ImageLoadHandler(ImageLoader imageloader) {
		owner = imageloader;
	}

	public void handleMessage(Message msg) {
		if (owner.callback != null)
			owner.callback.onImageLoaded((Bitmap) msg.obj, msg.arg1,
					owner.view);
	}
}
