/*
 * Click handler that asks the owning query screen to show its managed dialog with id 0 whenever
 * the bound view is tapped.
 */
package com.android.dazhihui.trade.fund;

class AbstractQuirysDialogListener3 implements android.view.View.OnClickListener {
	final AbstractQuirys quirys;

	AbstractQuirysDialogListener3(AbstractQuirys quirys) {
		super();
		this.quirys = quirys;
	}

	@Override
	public void onClick(android.view.View v) {
		this.quirys.showDialog(0);
	}
}
