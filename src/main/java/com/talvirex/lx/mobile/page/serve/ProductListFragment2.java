/*
 * Adds no behaviour of its own to PartnerListFragment: it only fixes the menu row when the
 * fragment is constructed, and setPageListener forwards to setListener.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;

import com.talvirex.lx.mobile.page.ViewEventListener;

/**
 * Company introduction menu: the same list as the investor protection one, built from the
 * children of row 4 of the service menu table.
 */
public class ProductListFragment2 extends PartnerListFragment {

	public ProductListFragment2() {
		// Set in the constructor, so every instance has row 4, including those made by
		// newInstance.
		menuRow = 4;
	}

	public static ProductListFragment2 newInstance(Bundle arg) {
		ProductListFragment2 fragment = new ProductListFragment2();
		fragment.setArguments(arg);
		return fragment;
	}

	public void setPageListener(ViewEventListener listener) {
		setListener(listener);
	}
}
