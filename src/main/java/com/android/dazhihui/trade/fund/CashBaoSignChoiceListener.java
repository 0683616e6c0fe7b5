/*
 * Keeps the sign screen's selectedItems in step with a multi-choice dialog.
 */
package com.android.dazhihui.trade.fund;

class CashBaoSignChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
	final String[] options;
	final CashBaoElectronSign sign;

	CashBaoSignChoiceListener(CashBaoElectronSign sign, String[] options) {
		super();
		this.sign = sign;
		this.options = options;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which, boolean isChecked) {
		if(isChecked) {
			// which indexes options, so the array must list the same items in the same order as
			// the dialog.
			this.sign.selectedItems.add(this.options[which]);
		}
		else {
			this.sign.selectedItems.remove(this.options[which]);
		}
	}
}
