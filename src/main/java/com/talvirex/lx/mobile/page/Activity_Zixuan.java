/*
 * Shows a ZxgpFragment in R.id.fragment_zxgf under a fixed title, with the back image wired to
 * close the screen.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.pagehome.ZxgpFragment;

public class Activity_Zixuan extends Activity_Tab_Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_eno_activity_zixuan);

		((TextView) findViewById(R.id.textCenterView)).setText("我的自选");

		((ImageView) findViewById(R.id.imageBack))
				.setOnClickListener(new ZixuanCloseListener(Activity_Zixuan.this));

		// replace swaps out any fragment already in the container, and commit is asynchronous, so
		// the fragment attaches after onCreate returns.
		ZxgpFragment zxgpFragment = new ZxgpFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_zxgf, zxgpFragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes this screen with no exit dialog; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
