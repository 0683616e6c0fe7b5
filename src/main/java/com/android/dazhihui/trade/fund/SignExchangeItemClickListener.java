/*
 * Turns the tapped exchange name into an exchange type and queries the protocol.
 */
package com.android.dazhihui.trade.fund;

import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;

class SignExchangeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final SignProtocol protocol;

	SignExchangeItemClickListener(SignProtocol protocol) {
		super();
		this.protocol = protocol;
	}

	@Override
	public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
		String exchangeName = ((TextView)view.findViewById(R.id.item_text)).getText().toString();
		String exchangeType = null;
		// The Shanghai name maps to "3" and the Shenzhen name to "2"; any other text passes null.
		if(exchangeName.equals("上海证券交易所")) {
			exchangeType = String.valueOf(3);
		}
		else if(exchangeName.equals("深圳证券交易所")) {
			exchangeType = String.valueOf(2);
		}

		this.protocol.queryProtocol(exchangeType);
	}
}
