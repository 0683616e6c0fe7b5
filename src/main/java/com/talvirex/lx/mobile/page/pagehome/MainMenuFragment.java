/*
 * Menu fragment with four icons that all share one MainMenuClickListener, which reads this
 * fragment's app and activity when an icon is tapped. The fragment builds no request parameters
 * and ignores responses.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;

public class MainMenuFragment extends PageHomeFragment {

	String placeholderText = "";

	/**
	 * 首页-菜单项
	 */
	private ImageView tishiIcon;
	private ImageView gonggaoIcon;
	private ImageView xiaoxiIcon;
	private ImageView zixuanIcon;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_activity_mainmenu,
				container, false);

		// MainMenuClickListener switches on these view ids, so the ids here and there must match.
		tishiIcon = (ImageView) view.findViewById(R.id.mainMenu_tishi);
		gonggaoIcon = (ImageView) view.findViewById(R.id.mainMenu_gonggao);
		xiaoxiIcon = (ImageView) view.findViewById(R.id.mainMenu_xiaoxi);
		zixuanIcon = (ImageView) view.findViewById(R.id.mainMenu_zixuan);

		tishiIcon.setOnClickListener(menuClickListener);
		gonggaoIcon.setOnClickListener(menuClickListener);
		xiaoxiIcon.setOnClickListener(menuClickListener);
		zixuanIcon.setOnClickListener(menuClickListener);

		return view;
	}

	/**
	 * Empty, so any response reaching this fragment leaves the menu unchanged.
	 */
	@Override
	public void handleResponse(final int request, final RecordTable[] rs) {
	}

	@Override
	public String buildUrl(final int request) {
		// Returns a null parameter string; this fragment itself never calls sendRequest.
		return null;
	}

	/**
	 * This field is initialised when the fragment is constructed, so it is already set before onCreateView()
	 * attaches it to the icons.
	 */
	private View.OnClickListener menuClickListener = new MainMenuClickListener(this);

}
