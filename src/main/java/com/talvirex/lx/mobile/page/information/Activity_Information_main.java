/*
 * Information tab screen: on create it places a GridFragment in the fragment_information
 * container, and on every resume it highlights the information entry of the bottom bar.
 */
package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;

import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;

public class Activity_Information_main extends Activity_Tab_Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_eno_activity_information_page);
		super.onCreate(savedInstanceState);
		fragmentTransaction = fragmentManager.beginTransaction();
		GridFragment firstFragment = new GridFragment();
		// replace removes any fragment already in the container, such as one restored after
		// recreation.
		fragmentTransaction.replace(R.id.fragment_information, firstFragment);
		fragmentTransaction.commit();
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomFrame.highlightInfo();
	}
}
