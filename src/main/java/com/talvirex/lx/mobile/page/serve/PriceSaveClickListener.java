/*
 * Checks the two trigger prices typed into the price alert screen and, if they pass, starts the
 * save chain with request 1. Invalid input shows a message dialog through the activity and sends
 * nothing.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.View;

import com.talvirex.base.log.Logger;

class PriceSaveClickListener implements View.OnClickListener {
	private final PriceRemindFragment fragment;

	PriceSaveClickListener(PriceRemindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String priceUpText = fragment.priceUpInput.getText().toString().trim();
		String priceDownText = fragment.priceDownInput.getText().toString().trim();
		Bundle bundle = new Bundle();
		// Both prices are required; the expiry date may be left empty.
		if ("".equals(priceUpText) || "".equals(priceDownText)) {
			bundle.putString("msg",
					"您的输入有误，上涨到达价应大于当前价，当前价应大于下跌到达价。当有效期不填写时默认为“永久有效”");
			fragment.activity.showDialog(0, bundle);
			return;
		}
		try {
			fragment.priceUp = Float.valueOf(priceUpText);
			fragment.priceDown = Float.valueOf(priceDownText);
		} catch (NumberFormatException e) {
			bundle.putString("msg",
					"您的输入有误，上涨到达价应大于当前价，当前价应大于下跌到达价。当有效期不填写时默认为“永久有效”");
			fragment.activity.showDialog(0, bundle);
			return;
		}
		Logger.log("   priceUp= " + (fragment.priceUp) + "  priceDown= " + fragment.priceDown);
		// With a known current price, the prices must satisfy up >= current >= down: up 12,
		// current 10 and down 8 passes, while up 9 fails. Without a quote, only up >= down is
		// checked, and that error uses dialog id 1.
		if (fragment.currentPrice != 0) {
			if (fragment.priceUp < fragment.currentPrice || fragment.currentPrice < fragment.priceDown) {

				bundle.putString("msg",
						"您的输入有误，上涨到达价应大于当前价，当前价应大于下跌到达价。当有效期不填写时默认为“永久有效”");
				fragment.activity.showDialog(0, bundle);
				return;
			}
		} else if (fragment.priceUp < fragment.priceDown) {
			bundle.putString("msg",
					"您的输入有误，上涨到达价应大于下跌到达价。当有效期不填写时默认为“永久有效”");
			fragment.activity.showDialog(1, bundle);
			return;
		}

		// Request 1 saves the upper price; handleResponse then chains the lower price.
		fragment.sendRequest(fragment.progressBar, 1, fragment.request, false);

	}
}
