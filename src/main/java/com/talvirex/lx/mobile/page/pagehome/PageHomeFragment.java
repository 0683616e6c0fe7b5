/*
 * Abstract base shared by the home page fragments, adding nothing to BaseFragment.
 */
package com.talvirex.lx.mobile.page.pagehome;

import com.talvirex.lx.mobile.page.BaseFragment;

public abstract class PageHomeFragment extends BaseFragment {

}
