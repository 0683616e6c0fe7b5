/*
 * Builds the user-center screen: three menu rows and an exit button, each wired to its own click
 * listener that receives this fragment. It requests nothing from the network, since buildUrl
 * returns null and handleResponse does nothing. onCreate opens the same "lxzq" preferences file
 * that SettingFragment uses, before onCreateView runs.
 */
package com.talvirex.lx.mobile.page.seting;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;

public class UserCenterFragment extends SettingBaseFragment {

	protected SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;

	public UserCenterFragment() {
	}

	/**
	 * Arguments are attached only when non-null.
	 */
	public static UserCenterFragment newInstance(Bundle args) {
		UserCenterFragment fragment = new UserCenterFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = activity.getSharedPreferences("lxzq",
				activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.a_eno_fragment_seting_yhzx, container,
				false);
		menuItem1 = (RelativeLayout) view.findViewById(R.id.relative1);
		menuItem2 = (RelativeLayout) view.findViewById(R.id.relative2);
		menuItem3 = (RelativeLayout) view.findViewById(R.id.relative3);
		exitButton = (Button) view.findViewById(R.id.exitBtn);
		menuItem1.setOnClickListener(new ShowDialogClickListener(this));
		menuItem2.setOnClickListener(new com.talvirex.lx.mobile.page.seting.AccountClickListener(this));
		menuItem3.setOnClickListener(new LogoutClickListener(this));
		this.bindExitButton(view);
		return view;
	}

	/**
	 * Looks the exit button up again in the given view, so it works on any inflated view
	 * containing R.id.exitBtn; onCreateView calls it after the menu rows are wired.
	 */
	public void bindExitButton(View parentView) {
		View exitBtn = parentView.findViewById(R.id.exitBtn);
		exitBtn.setOnClickListener(new ExitConfirmClickListener(this));
	}

	@Override
	public void handleResponse(int functionId, RecordTable[] results) {
	}

	@Override
	public String buildUrl(int functionId) {
		return null;
	}

	/**
	 * Shows a one-button notice that trial users cannot change their phone number; the button's
	 * DismissDialogListener also receives this fragment.
	 */
	final void showPhoneChangeTip() {
		new AlertDialog.Builder(activity)
				.setTitle("温馨提示")
				.setMessage("体验用户无法更换手机号码！")
				.setPositiveButton("确定", new DismissDialogListener(this))
				.show();
	}

	private RelativeLayout menuItem1;
	private RelativeLayout menuItem2;
	private RelativeLayout menuItem3;
	private Button exitButton;
}
