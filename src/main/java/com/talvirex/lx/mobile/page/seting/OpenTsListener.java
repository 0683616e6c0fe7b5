/*
 * Persists the toggle's state under "openTs" and commits immediately; SettingFragment reads that
 * key with a default of true.
 */
package com.talvirex.lx.mobile.page.seting;

import android.widget.CompoundButton;

class OpenTsListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingFragment owner;

    OpenTsListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.prefsEditor.putBoolean("openTs", isChecked);
		owner.prefsEditor.commit();
	}

}
