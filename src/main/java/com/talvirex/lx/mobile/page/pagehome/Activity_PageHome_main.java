/*
 * Home screen activity. With Activity_login_check.bypassLogin set, onCreate only calls
 * DzhHelper.openCashRanking. Otherwise it fills three containers with the user-info, advice and
 * main-menu fragments and turns the open-account image into a full-width banner. Tapping the
 * banner reaches openTradingApp through OpenAccountClickListener. openTradingApp starts a fixed
 * activity of an external package when that package is found, or shows a dialog whose buttons are
 * handled by InstallClickListener and CancelClickListener.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.DzhHelper;
import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.lx.mobile.page.R;

public class Activity_PageHome_main extends Activity_Tab_Base {
	boolean enabled = true;
	private ImageView openAccountView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_eno_activity_pagehome_main);
		super.onCreate(savedInstanceState);
		// In this branch no fragments are added and openAccountView is never looked up, so it
		// stays null.
		if (Activity_login_check.bypassLogin) {
			DzhHelper.openCashRanking(context);
		} else {
			PageHomeFragment fragment2 = new UserInfoFragment();
			PageHomeFragment fragment3 = new AdviseFragment();
			PageHomeFragment fragment4 = new MainMenuFragment();

			// fragmentManager and fragmentTransaction come from Activity_Tab_Base; one commit
			// applies all three replacements together.
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_userInfo, fragment2);
			fragmentTransaction.replace(R.id.fragment_advise, fragment3);
			fragmentTransaction.replace(R.id.fragment_zx_info, fragment4);
			fragmentTransaction.commit();

			openAccountView = (ImageView) findViewById(R.id.openAccount);
			openAccountView.setVisibility(View.VISIBLE);
			// 根据分辨率宽高
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) openAccountView.getLayoutParams();
			// The banner spans the screen width less 6 px and keeps a 610:89 shape using integer
			// division; on a 720 px display, width is 714 and height is 714*89/610 = 104.
			int width = wm.getDefaultDisplay().getWidth() - 6;
			params.width = width;
			params.height = width*89/610;
			openAccountView.setLayoutParams(params);
			openAccountView.setOnClickListener(new OpenAccountClickListener(this));
			bindViews();
		}
	}

	final void openTradingApp(Context context) {
		// The same package name is reused for the explicit component below, so both must change
		// together.
		boolean b = isAppInstalled(context, "com.zztzt.lxsckh");
		System.out.println(b);
		if (b) {
			Intent intent = new Intent();
			ComponentName cn = new ComponentName("com.zztzt.lxsckh",
					"com.zztzt.tzt.android.app.TztInitActivity");
			intent.setComponent(cn);
			startActivity(intent);
		} else {
			Dialog d = createInstallDialog(this.context);
			d.show();
		}

	}

	/**
	 * A null or empty name returns false before PackageManager is queried.
	 * GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept. Here, a
	 * NameNotFoundException is the only not-installed signal.
	 */
	public static boolean isAppInstalled(Context context, String uri) {
		if (uri == null || "".equals(uri)) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(uri,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private Dialog createInstallDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("您暂未安装示例手机开户客户端，是否安装使用？");
		builder.setPositiveButton("安装", new InstallClickListener(this));
		builder.setNegativeButton("取消", new CancelClickListener(this));
		return builder.create();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Bundle bundle = new Bundle();
		Logger.log("66666666666666666666666");
		Logger.log("7777777777777777");
	}
}
