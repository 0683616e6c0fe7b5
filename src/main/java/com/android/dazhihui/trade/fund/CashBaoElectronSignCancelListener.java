/*
 * When the electron-sign dialog is cancelled, for example by the back key, its signState is set to
 * 1.
 */
package com.android.dazhihui.trade.fund;

class CashBaoElectronSignCancelListener implements android.content.DialogInterface.OnCancelListener {
	final CashBaoElectronSign sign;

	CashBaoElectronSignCancelListener(CashBaoElectronSign sign) {
		super();
		this.sign = sign;
	}

	@Override
	public void onCancel(android.content.DialogInterface dialog) {
		this.sign.signState = 1;
	}
}
