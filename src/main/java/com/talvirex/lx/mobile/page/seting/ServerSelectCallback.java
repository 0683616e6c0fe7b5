/*
 * Receives the server picked in an AddressSelector, stores serverAddresses[index] as the app's
 * current address, and refreshes the SettingFragment reached through the spinner listener, which
 * shows the restart dialog.
 */
package com.talvirex.lx.mobile.page.seting;

import com.talvirex.system.AddressSelector;
import com.talvirex.system.ENOSystem;

class ServerSelectCallback implements AddressSelector.AddressSelectorCallback
{
    final SpinnerItemListener owner;

    ServerSelectCallback(SpinnerItemListener spinneritemlistener) {
        owner = spinneritemlistener;
    }

	@Override
	public void onAddressSelected(int index, long delay) {
			owner.owner.app.setCurrentAddress(ENOSystem.serverAddresses[index]);
		owner.owner.updateServerName(false);
	}
}
