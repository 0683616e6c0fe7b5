package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;
import android.view.KeyEvent;

import com.talvirex.lx.mobile.page.Activity_Base;
import com.talvirex.lx.mobile.page.R;

public class Activity_add_infoTitle extends Activity_Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class can find its views during its
		// own setup.
		setContentView(R.layout.a_eno_activity_linear_1);
		super.onCreate(savedInstanceState);
		InfoTitleFragment firstFragment = new InfoTitleFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment_linear_1, firstFragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity only when the fragment back stack is empty; otherwise it pops
		// one fragment. Other keys are passed on to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (fragmentManager.getBackStackEntryCount() < 1) {
			finish();
		} else {
			fragmentManager.popBackStack();
		}
		return true;
	}
}
