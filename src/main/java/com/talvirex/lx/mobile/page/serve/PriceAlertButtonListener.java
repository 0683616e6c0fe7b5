/*
 * One instance serves the edit and delete buttons of every alert row. It tells them apart by view
 * id and reads the row position from the button's tag, which PriceAlertAdapter.getView sets on
 * each bind.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;
import com.talvirex.lx.mobile.page.R;

class PriceAlertButtonListener implements View.OnClickListener
{
	final PriceAlertFragment fragment;

	PriceAlertButtonListener(PriceAlertFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.editorBtn:
			Intent intent = new Intent();
			intent.setClass(fragment.activity, Activity_show_dialog_group.class);
			intent.putExtra("ACTION", 5);						
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("arrayList", fragment.alerts);
			// Unlike the add path, the list and index go in a nested "bundle" extra, together with
			// ACTION 5 and isEdit true.
			bundle.putInt("arrayIndex", (Integer) v.getTag());				
			intent.putExtra("bundle", bundle);			
			intent.putExtra("isEdit", true);
			fragment.startActivityForResult(intent, 0);
			break;
		case R.id.deleteBtn:						
			// Position and code must be stored before sendRequest, since the delete query and the
			// later removal read them from the fragment.
			fragment.position = (Integer) v.getTag();
			DjtxBean bean = (DjtxBean) fragment.alerts.get(fragment.position);
			fragment.code = bean.getName();
			fragment.sendRequest(fragment.progressBar6, 1, fragment.request,false);	
			break;
		}
	}
}
