/*
 * Routes taps on the collect icon of a NewsDetailFragment: the icon's Boolean tag chooses which
 * load of the fragment's collectFragment to start.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

import com.talvirex.base.log.Logger;

class CollectClickListener implements View.OnClickListener {
	
	final NewsDetailFragment fragment;
	
	CollectClickListener(NewsDetailFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public void onClick(View v) { //收藏\取消收藏  选项
		
		// The unboxing throws NullPointerException if the tag was never set, which is why
		// NewsDetailFragment sets it to false in onCreate.
		boolean flags = (Boolean) v.getTag();
		Logger.log(  fragment.logTag6 + "    flags= "+flags);
		if(flags){
			fragment.collectFragment.loadComments();
		}else 
			fragment.collectFragment.loadDetail();

	}

}
