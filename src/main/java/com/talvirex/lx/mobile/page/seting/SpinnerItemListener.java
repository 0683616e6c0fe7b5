/*
 * Persists the selections of the settings screen's three spinners, told apart by view id. The
 * address spinner also switches the server: position 0 opens an AddressSelector whose callback
 * picks the server, while any other position selects it directly; both paths end in
 * updateServerName(false), which shows the restart dialog.
 */
package com.talvirex.lx.mobile.page.seting;

import android.view.View;
import android.widget.AdapterView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.AddressSelector;
import com.talvirex.system.ENOSystem;

class SpinnerItemListener implements AdapterView.OnItemSelectedListener
{
    final SettingFragment owner;

    SpinnerItemListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int postion,
			long row) {

		switch (parent.getId()) {

		case R.id.spinner1:
			owner.prefsEditor.putInt("addressIndex", postion);
			owner.prefsEditor.commit();
			if (postion != 0) {
				owner.app.selectAddress(postion,
						owner.activity);
				owner.updateServerName(false);
			} else {
				AddressSelector addressSelector = new AddressSelector(
						ENOSystem.serverAddresses, 4516,
						new ServerSelectCallback(this), owner.activity);
				addressSelector.show(owner.app);
			}

			break;
		case R.id.spinner2:
			owner.prefsEditor.putInt("textSizeIndex", postion);
			break;
		case R.id.spinner3:
			owner.prefsEditor.putInt("stratPageIndex", postion);

		default:
			break;
		}
		// Commits the text-size and start-page writes; for the address spinner this is a second
		// commit.
		owner.prefsEditor.commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
