package com.talvirex.lx.mobile.page.seting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.Activity_Base;
import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.system.SystemHelper;

/**
 * Settings menu screen. A menu click opens Activity_seting_cont with the clicked position as its
 * type.
 */
public class Activity_seting_main extends Activity_Tab_Base implements
		ViewEventListener {
	private Activity_Base activityBase;
	private String tag = "  Activity_seting_main  ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.a_eno_activity_setting_page);
		super.onCreate(savedInstanceState);
		activityBase = new Activity_Base();
		fragmentTransaction = fragmentManager.beginTransaction();
		MenuFragment menuFragment = MenuFragment.newInstance(null);
		menuFragment.setClickListener(this);
		fragmentTransaction.replace(R.id.fragment_setting_cont, menuFragment);
		fragmentTransaction.commit();
		bindViews();

		// Both keys carry the account key, so traffic is tracked per account. mobileNetwork stores
		// the last reading and tjmobileNetwork the running total, both in KB.
		int mobileNetwork = preferences.getInt("mobileNetwork"
				+ SystemHelper.getAccountKey(), 0);
		// add the mobile traffic used since the last stored value to the running total
		if (isMobileNetworkConnected(this)) {
			// The delta is the current reading minus the last stored one. Example: stored 500, now
			// 800, so 300 is added to the total. A counter that dropped has restarted, so the
			// whole current reading is added.
			int richientrance1 = (int) getTrafficKb(getAppUid())
					- mobileNetwork;
			if (richientrance1 < 0) {
				richientrance1 += mobileNetwork;
			}
			preferencesEditor.putInt("tjmobileNetwork"
					+ SystemHelper.getAccountKey(), preferences.getInt(
					"tjmobileNetwork" + SystemHelper.getAccountKey(), 0)
					+ richientrance1);
			preferencesEditor.putInt("mobileNetwork"
					+ SystemHelper.getAccountKey(),
					(int) getTrafficKb(getAppUid()));

			// The total is printed divided by 1024.0, which converts KB to MB.
			System.out.println("保存3G流量信息："
					+ richientrance1
					+ "get3G="
					+ preferences.getInt("tjmobileNetwork"
							+ SystemHelper.getAccountKey(), 0) / 1024.0);
			preferencesEditor.commit();
		}
	}

	@Override
	public void onViewEvent(View view, int position, Bundle args,
			RecordTable results) {
		Bundle bundle = new Bundle();
		// The menu position becomes the type, so menu order must match the switch cases in
		// Activity_seting_cont.
		bundle.putInt("type", position);
		Intent i = new Intent();
		i.putExtras(bundle);
		i.setClass(context, Activity_seting_cont.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomFrame.highlightSettings();

	}

}
