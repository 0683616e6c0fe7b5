package com.talvirex.lx.mobile.page.information;

class ImageLoadTask implements Runnable {
	final ImageLoader owner;

	ImageLoadTask(ImageLoader imageloader) {
		owner = imageloader;
	}

	/**
	 * Runs on the executor thread and only submits the request; the response is delivered back
	 * through ImageLoadHandler.
	 */
	public void run() {
		owner.requestImage(owner.position, owner.context, owner.system,
				owner.key);
	}
}
