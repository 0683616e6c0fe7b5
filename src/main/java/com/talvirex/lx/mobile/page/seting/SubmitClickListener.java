/*
 * Checks feedback before sending it: only clicks on button1 are handled, and sendRequest runs only
 * when the trimmed content is not empty.
 */
package com.talvirex.lx.mobile.page.seting;

import android.view.View;

import com.talvirex.lx.mobile.page.R;

class SubmitClickListener implements View.OnClickListener {
	final FeedbackFragment owner;
	SubmitClickListener(FeedbackFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: {
			String content = owner.contentInput.getText().toString().trim();
			String mobile = owner.mobileInput.getText().toString().trim();
			String email = owner.emailInput.getText().toString().trim();
			if ("".equals(content)) {
				owner.contentInput.setError("请输入意见反馈内容！");
				owner.contentInput.requestFocus();
				// Empty content marks the field with an error and focuses it, while mobile and
				// email may be left empty.
				return;
			}
			owner.sendRequest(null, 0, null, false);
			break;
		}
		}
	}
}
