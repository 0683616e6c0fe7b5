package com.talvirex.lx.mobile.page.serve;

import android.view.View;
import android.widget.AdapterView;

/**
 * 双行文本图文列表的响应点击事件源类
 * 
 */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	/** 点击事件源主体对象 */
	final FavoriteListFragment owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            点击事件源主体对象
	 */
	FavoriteItemClickListener(FavoriteListFragment owner) {
		this.owner = owner;
	}

	/**
	 * 响应点击事件，并传值给响应者
	 * 
	 * @param a
	 *            事件源主体
	 * @param v
	 *            点击源对象
	 * @param position
	 *            点击源位置
	 * @param id
	 *            列表项的id
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		owner.adapter.setSelectedPosition(position);
		owner.adapter.notifyDataSetChanged();

		if (owner.listener != null) {
			// A null bundle is passed, so the listener must not read arg for this source.
			owner.listener.onViewEvent(v, position, null, owner.results[0]);
		}
	}
}
