/*
 * Checks the bank and fund passwords, then submits by page type.
 */
package com.android.dazhihui.trade.fund;

class Transfer2PasswordCheckListener implements android.view.View.OnClickListener {
	final Transfer2 transfer;

	Transfer2PasswordCheckListener(Transfer2 transfer) {
		super();
		this.transfer = transfer;
	}

	@Override
	public void onClick(android.view.View v) {
		String bankHint = this.transfer.bankPasswordEdit.getHint().toString();
		String bankPassword = this.transfer.bankPasswordEdit.getText().toString();
		// A field counts as filled when it has text or a non-empty hint.
		if(bankHint.length() == 0 && bankPassword.length() == 0) {
			this.transfer.showInfoDialog("　　请输入银行密码。");
		}
		else {
			String fundHint = this.transfer.fundPasswordEdit.getHint().toString();
			String fundPassword = this.transfer.fundPasswordEdit.getText().toString();
			if(fundHint.length() == 0 && fundPassword.length() == 0) {
				this.transfer.showInfoDialog("　　请输入资金密码。");
			}
			else if(this.transfer.pageId == 3100) {
				this.transfer.submitTransfer();
			}
			else {
				this.transfer.submitRequest();
			}
		}
	}
}
