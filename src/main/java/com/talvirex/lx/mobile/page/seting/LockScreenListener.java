/*
 * Writes the toggle's new state to the "lockSreen" preference and commits it at once;
 * SettingFragment reads the same key, so the spelling must match.
 */
package com.talvirex.lx.mobile.page.seting;

import android.widget.CompoundButton;

class LockScreenListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingFragment owner;

    LockScreenListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.prefsEditor.putBoolean("lockSreen", isChecked);
		owner.prefsEditor.commit();

	}

}
