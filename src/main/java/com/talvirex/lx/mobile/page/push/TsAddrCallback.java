/*
 * Receives the index AddressSelector chose, takes that entry of PushMsgService.serverAddrs and
 * starts the shared long connection there; min_cost is not used.
 */
package com.talvirex.lx.mobile.page.push;

import com.talvirex.system.AddressSelector;

class TsAddrCallback implements AddressSelector.AddressSelectorCallback {
	final PushMsgService service;
	TsAddrCallback(PushMsgService service)
	{
		this.service = service;
	}
	
	@Override
	public void onAddressSelected(int addr_index, long min_cost) {
		String tsAddr;
		tsAddr = PushMsgService.serverAddrs[addr_index];
		System.out.println("   谁最快！！！ === tsAddr[" + addr_index + "] ===" + tsAddr);
		PushMsgService.longConnection.setAddress(tsAddr, 4516);
		PushMsgService.longConnection.start();
	}

}
