/*
 * Click listener bound to a ProtocolFragment that reads the clicked view's tag, which must be an
 * Integer for the cast to succeed.
 */
package com.talvirex.lx.mobile.page.seting;

import android.view.View;

class ProtocolClickListener implements View.OnClickListener
{
    final ProtocolFragment a;

    ProtocolClickListener(ProtocolFragment fragment) {
        a = fragment;
    }

	@Override
	public void onClick(View v) {
		switch (((Integer) v.getTag()).intValue()) {
		}
	}

}
