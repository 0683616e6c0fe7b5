/*
 * Runs one later refresh of the watchlist; loadData then posts it again, which keeps the 15-second
 * loop going.
 */
package com.talvirex.lx.mobile.page.pagehome;

class RefreshRunnable implements Runnable {
	final ZxgpFragment fragment;

	RefreshRunnable(ZxgpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadData(false);
	}
}
