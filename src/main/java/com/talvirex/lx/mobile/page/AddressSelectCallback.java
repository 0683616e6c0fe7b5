/*
 * Receives the result of an address selection and writes it onto the login activity, reached
 * through the parent menu listener. The long becomes the timeout, and the int indexes
 * ENOSystem.serverAddresses to set the server address.
 */
package com.talvirex.lx.mobile.page;

import android.util.Log;

import com.talvirex.system.ENOSystem;
import com.talvirex.system.AddressSelector.AddressSelectorCallback;

class AddressSelectCallback implements
		AddressSelectorCallback {

	final AddressMenuListener parent;

	AddressSelectCallback(AddressMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAddressSelected(int paramInt, long paramLong) {
		this.parent.activity.timeoutMillis = paramLong;
		// paramInt must be a valid index into serverAddresses, or the array access throws.
		this.parent.activity.system.setServerAddress(ENOSystem.serverAddresses[paramInt]);
		Log.i("come", new StringBuilder(String.valueOf(paramInt))
				.toString());
	}
}
