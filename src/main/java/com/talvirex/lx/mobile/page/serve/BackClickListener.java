package com.talvirex.lx.mobile.page.serve;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final DjtxHistoryFragment owner;
	
	BackClickListener(DjtxHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Pressing back pops the fragment back stack.
		owner.getFragmentManager().popBackStack();
	}

}
