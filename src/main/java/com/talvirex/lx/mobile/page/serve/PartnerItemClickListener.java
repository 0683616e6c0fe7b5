/*
 * Handles a tap in the partner list. It converts the visible position into a row index in the full
 * table and passes that index to the fragment's listener as "index" in the fragment's arguments.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 单行列表的响应点击事件源类
 * 
 */
class PartnerItemClickListener implements AdapterView.OnItemClickListener {
	/** 点击事件源主体对象 */
	final PartnerListFragment owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            事件源主体对象
	 */
	PartnerItemClickListener(PartnerListFragment owner) {
		this.owner = owner;
	}

	/**
	 * 响应点击事件，并传值给响应者
	 * 
	 * @param a
	 *            主体对象
	 * @param v
	 *            点击源对象
	 * @param position
	 *            点击源的下标值
	 * @param id
	 *            列表项的id
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		owner.adapter.setSelectedPosition(position);
		owner.adapter.notifyDataSetChanged();
		Bundle arg = owner.getArguments();

		int count = 0;
		int pos = position;
		owner.results[0].moveFirst();
		// The list shows only rows whose partenid equals prdId, so count steps over all rows until
		// the position-th match. With partenid A, B, A, prdId A and position 1, count ends at 2.
		while (!owner.results[0].isAfterLast()) {
			if (owner.prdId.equals(owner.results[0].getText("partenid"))) {
				if (pos == 0)
					break;

				pos--;
			}
			count++;
			owner.results[0].moveNext();
		}

		arg.putInt("index", count);

		if (owner.listener != null) {
			owner.listener.onViewEvent(v, position, arg, owner.results[0]);
		}
	}
}
