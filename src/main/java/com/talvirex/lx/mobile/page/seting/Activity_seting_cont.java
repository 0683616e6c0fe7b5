/*
 * Shows one settings page chosen by the int extra type. onCreate picks the fragment for values 0
 * to 7, sets the matching header text and puts the fragment into the settings container in one
 * transaction. Any other value sets no title and adds no fragment, although the empty transaction
 * is still committed. The back key closes the activity directly.
 */
package com.talvirex.lx.mobile.page.seting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;

public class Activity_seting_cont extends Activity_Tab_Base {
	/**
	 * Holds -1 until onCreate reads the type extra.
	 */
	private int pageType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.a_eno_activity_setting_cont);
		super.onCreate(savedInstanceState);
		TextView titleView = (TextView) findViewById(R.id.textCenterView);
		fragmentTransaction = fragmentManager.beginTransaction();
		// getExtras() is read without a null check, so the intent must carry extras, and a missing
		// type key reads as 0, which selects the first page.
		pageType = getIntent().getExtras().getInt("type");
		switch (pageType) {
		case 0: {
			titleView.setText("用户中心");
			UserCenterFragment userCenterFragment = UserCenterFragment
					.newInstance(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont,
					userCenterFragment);

			break;
		}

		case 1: {
			titleView.setText("系统设置");
			SettingFragment settingFragment = SettingFragment.newInstance(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont, settingFragment);
			break;
		}
		case 2: {
			titleView.setText("自选股同步");
			StockSyncFragment stockSyncFragment = StockSyncFragment
					.newInstance(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont,
					stockSyncFragment);
			break;
		}
		case 3: {
			titleView.setText("软件介绍");
			ProtocolFragment uroductIntroducefragment = ProtocolFragment
					.newInstance6(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont,
					uroductIntroducefragment);
			break;
		}

		case 4: {
			titleView.setText("免责条款");
			DisclaimerFragment disclaimerFragment = DisclaimerFragment
					.newInstance5(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont,
					disclaimerFragment);
			break;
		}

		case 5: {
			titleView.setText("意见反馈");
			FeedbackFragment feedbackfragment = FeedbackFragment
					.newInstance(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont,
					feedbackfragment);
			break;
		}
		case 6: {
			titleView.setText("版本升级");
			VersionFragment versionFragment = VersionFragment.newInstance(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont, versionFragment);
			break;
		}
		case 7: {
			titleView.setText("锁屏设置");
			LockScreenFragment lockScreenFragment = LockScreenFragment
					.newInstance4(null);
			fragmentTransaction.replace(R.id.fragment_setting_cont,
					lockScreenFragment);
			break;
		}
		}

		fragmentTransaction.commit();
		bindViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this activity and reports the key as handled, so the base class never
			// receives it.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

}
