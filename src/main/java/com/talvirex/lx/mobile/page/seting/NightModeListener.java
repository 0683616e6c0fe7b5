/*
 * Saves the night-mode toggle state, then either applies the helper's brightness settings or
 * restores the brightness and mode that SettingFragment saved while night mode was off.
 */
package com.talvirex.lx.mobile.page.seting;

import android.widget.CompoundButton;

class NightModeListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingFragment owner;

    NightModeListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.prefsEditor.putBoolean("isNightMode", isChecked);
		owner.prefsEditor.commit();

		if (isChecked) {
			owner.brightnessHelper.applyBrightnessSettings(owner.getActivity());
		} else {

			// Falls back to 180 and mode 1 when no values were ever saved.
			int brightness = owner.prefs.getInt("oldBrightness", 180);
			int oldbrightnessMode = owner.prefs.getInt("oldBrightnessMode", 1);
			owner.brightnessHelper.setBrightnessValues(owner.getActivity(),oldbrightnessMode, brightness);
		}
	}
}
