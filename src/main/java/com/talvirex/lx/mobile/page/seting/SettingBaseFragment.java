/*
 * Base for settings fragments that holds a ViewEventListener set from outside, kept in a public
 * field that subclasses and callers can read.
 */
package com.talvirex.lx.mobile.page.seting;

import com.talvirex.lx.mobile.page.BaseFragment;
import com.talvirex.lx.mobile.page.ViewEventListener;

public abstract class SettingBaseFragment extends BaseFragment {
	public ViewEventListener clickListener;

	public void setClickListener(ViewEventListener listener) {
		clickListener = listener;
	}
}
