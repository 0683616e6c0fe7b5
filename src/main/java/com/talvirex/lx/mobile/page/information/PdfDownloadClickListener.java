/*
 * Download button handler that starts the fragment's request 1, with progressBar3 as the progress
 * indicator.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class PdfDownloadClickListener implements View.OnClickListener {
	final PdfFragment fragment;
	PdfDownloadClickListener(PdfFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.sendRequest(fragment.progressBar3, 1, null, false);
	}
}
