/*
 * A tap on an alert row sends that alert's code, filled from the "name" column during the load, to
 * the fragment's listener under "codeName", with no view, position 0 and no table.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class PriceAlertItemClickListener implements AdapterView.OnItemClickListener
{
	final PriceAlertFragment fragment;

	PriceAlertItemClickListener(PriceAlertFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		DjtxBean bean = (DjtxBean) fragment.alerts.get(position);
		Bundle b=new Bundle();
		b.putString("codeName", bean.getCode());
		if (fragment.listener != null)
			fragment.listener.onViewEvent(null, 0, b, null);
	}

}
