package com.talvirex.lx.mobile.page.information;

class ImageLoadTask implements Runnable {
	final ImageLoader owner;
	// the cell and product of the load() call that made this task, not of a later one
	final int position;
	final String key;

	ImageLoadTask(ImageLoader imageloader) {
		owner = imageloader;
		position = imageloader.position;
		key = imageloader.key;
	}

	/**
	 * Runs on the executor thread and only submits the request; the response is delivered back
	 * through ImageLoadHandler.
	 */
	public void run() {
		owner.requestImage(position, owner.context, owner.system,
				key);
	}
}
