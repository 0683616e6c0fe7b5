/*
 * Detail screen for one news entry, chosen by the integer extra type. Types 2 and 5 show
 * NewsDetailFragment, 3 shows VideoFragment in fullscreen landscape, and 4 shows PdfFragment; any
 * other type leaves the content container empty. The title extra goes to the header. The news,
 * type and product ids are joined into the url extra of the same bundle that is handed to the
 * fragment. Back, by key or by button, closes the activity.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;

public class Activity_show_news extends Activity_Tab_Base {
	private TextView titleView;
	private int type = -1;
	private boolean enabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {// 头部显示标题 内容按类型加载对应的Fragment
		Bundle b = getIntent().getExtras();
		type = b.getInt("type");
		setContentView(R.layout.a_eno_activity_show_news);
		if (type == 3) {
			// Video only: fullscreen and landscape are requested before the base setup runs.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);

		String newsId = "";
		String typeId = "";
		String prdId = "";
		if (b != null) {
			newsId = b.getString("news_id");
			typeId = b.getString("type_id");
			prdId = b.getString("prd_id");
		}
		titleView = (TextView) findViewById(R.id.textCenterView);
		if (titleView != null) {
			String title = b.getString("title");
			titleView.setText(title);
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		if (type == 2 || type == 5) {
			// Example: news_id 88, type_id 2 and prd_id 5 give
			// tc_mfuncno=1100&tc_sfuncno=3&news_id=88&type_id=2&prd_id=5; the video and PDF urls
			// differ only in tc_sfuncno.
			b.putString("url", "tc_mfuncno=1100&tc_sfuncno=3&news_id=" + newsId
					+ "&type_id=" + typeId + "&prd_id=" + prdId);
			b.putString("type_id", typeId);
			b.putString("news_id", newsId);
			b.putString("prd_id", prdId);
			NewsDetailFragment currentFragment = NewsDetailFragment.newInstance(b);
			fragmentTransaction.replace(R.id.fragment_information, currentFragment);
			fragmentTransaction.addToBackStack("1");
		} else if (type == 3) {
			b.putString("url", "tc_mfuncno=1100&tc_sfuncno=14" + "&news_id="
					+ newsId + "&type_id=" + typeId + "&prd_id=" + prdId);
			b.putString("type_id", typeId);
			b.putString("news_id", newsId);
			b.putString("prd_id", prdId);
			VideoFragment currentFragment = VideoFragment.newInstance3(b);
			fragmentTransaction.replace(R.id.fragment_information, currentFragment);
			fragmentTransaction.addToBackStack("1");
		} else if (type == 4) {
			b.putString("url", "tc_mfuncno=1100&tc_sfuncno=13" + "&news_id="
					+ newsId + "&type_id=" + typeId + "&prd_id=" + prdId);
			b.putString("type_id", typeId);
			b.putString("news_id", newsId);
			b.putString("prd_id", prdId);
			PdfFragment currentFragment = PdfFragment.newInstance2(b);
			fragmentTransaction.replace(R.id.fragment_information, currentFragment);
			fragmentTransaction.addToBackStack("1");
		}
		// Committed even when no branch matched, in which case the transaction is empty.
		fragmentTransaction.commit();
		backButton = (ImageView) findViewById(R.id.imageBack);
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
			if (backButton != null)
				backButton.setOnClickListener(new NewsBackClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once. The default handling is skipped, since it would
		// first pop the transaction pushed with addToBackStack in onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isAppLockedInBackground();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared exit path of the back key and NewsBackClickListener; it only finishes the activity.
	 */
	public void isAppLockedInBackground() {
		finish();
	}
}
