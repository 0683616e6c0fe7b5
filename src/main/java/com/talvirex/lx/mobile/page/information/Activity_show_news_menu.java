/*
 * List screen for one news menu. The intent extras (title, type, prd_id) set the header and are
 * passed to a NewsListFragment. That fragment reports taps through onViewEvent, because this
 * activity is its callback. Each tap opens Activity_show_news with the tapped item's bundle plus
 * this menu's type, title and product id.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventListener;

public class Activity_show_news_menu extends Activity_Tab_Base implements
		ViewEventListener {
	private TextView titleView;
	private int type = -1;
	private String title;
	private String prdId;
	private NewsListFragment fragment;
	private boolean enabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {// 头部显示标题 内容为NewsListFragment
		setContentView(R.layout.a_eno_activity_menu);
		super.onCreate(savedInstanceState);
		fragmentTransaction = fragmentManager.beginTransaction();
		Bundle b = getIntent().getExtras();
		title = b.getString("title");
		type = b.getInt("type");
		prdId = b.getString("prd_id");
		fragmentTransaction = fragmentManager.beginTransaction();
		titleView = (TextView) findViewById(R.id.textCenterView);
		if (titleView != null) {

			titleView.setText(title);
		}
		fragment = NewsListFragment.newInstance(b);
		fragment.setCallback(this);
		fragmentTransaction.replace(R.id.fragment_cont, fragment);
		fragmentTransaction.commit();
		bindViews();
		backButton = (ImageView) findViewById(R.id.imageBack);
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
			if (backButton != null)
				backButton.setOnClickListener(new MenuBackClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isAppLockedInBackground();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Used by both the back key and MenuBackClickListener.
	 */
	public void isAppLockedInBackground() {
		finish();
	}

	@Override
	public void onViewEvent(View view, int position, Bundle extra,
			RecordTable data) {

		Intent toTitle = new Intent();
		extra.putInt("type", type);
		extra.putString("title", title);
		extra.putString("prd_id", prdId);
		// The tapped item's own keys stay in the bundle alongside these three, and a key with the
		// same name is overwritten.
		toTitle.putExtras(extra);
		toTitle.setClass(context, Activity_show_news.class);
		// Video items (type 3) go through confirmPlayVideo instead of starting the detail screen
		// directly.
		if(type==3){
			confirmPlayVideo(toTitle);
		}else{
		startActivity(toTitle);
		}
	}

}
