package com.android.dazhihui.trade.fund;

/**
 * Copies the sell-4 price only while the price field is editable.
 */
class EntrustNewCopyListener3 implements android.view.View.OnClickListener {
	final EntrustNew entrustNew;

	EntrustNewCopyListener3(EntrustNew entrustNew) {
		super();
		this.entrustNew = entrustNew;
	}

	@Override
	public void onClick(android.view.View v) {
		if(this.entrustNew.priceEdit.isEnabled()) {
			this.entrustNew.priceEdit.setText(this.entrustNew.sell4View.getText().toString());
		}
	}
}
