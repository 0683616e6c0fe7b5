/*
 * Confirm-button handler for the notice page: it saves the collected notice ids, clears the
 * fragment's read flag and then finishes the host activity.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class NoticeConfirmListener implements View.OnClickListener {
	final NoticeFragment page;
	
	NoticeConfirmListener(NoticeFragment page){
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		if(page.urlIds != null){
			page.prefsEditor = page.prefs.edit();
			page.prefsEditor.putBoolean(page.readFlagKey, false);
			page.prefsEditor.putString("urlId", page.urlIds);
			page.prefsEditor.commit();
		}
		page.activity.finish();
	}
}
