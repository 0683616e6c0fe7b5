/*
 * Opens the dialog activity with ACTION 4 and the current alert list under "arrayList" when the
 * add icon is tapped. The fragment starts it with request code 0, so the outcome comes back to
 * PriceAlertFragment.onActivityResult.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;

class AddPriceAlertListener implements View.OnClickListener
{
	final PriceAlertFragment fragment;

	AddPriceAlertListener(PriceAlertFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent=new Intent();
		intent.setClass(fragment.activity, Activity_show_dialog_group.class);
		intent.putExtra("ACTION", 4);	
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("arrayList", fragment.alerts);
		intent.putExtras(bundle);		
		fragment.startActivityForResult(intent, 0);
	}

}
