/*
 * Toggles the expanded state of a tapped row in OrgListFragment. It flips the item's checked flag,
 * stores the item back in the shared orgs list and tells the adapter to redraw, which shows or
 * hides that item's description.
 */
package com.talvirex.lx.mobile.page.serve;

import android.view.View;
import android.widget.AdapterView;

import com.talvirex.base.log.Logger;

class OrgItemClickListener implements AdapterView.OnItemClickListener
{
	final OrgListFragment fragment;

	OrgItemClickListener(OrgListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Logger.debug("&&&&&&&&&&    arg2= " + position);
		// position indexes orgs directly, so row positions in the list view must match list
		// indexes.
		OrgListFragment.OrgItem orgItem = (OrgListFragment.OrgItem) fragment.orgs.get(position);
		if (orgItem.isChecked())
		{
			orgItem.setChecked(false);
		}
		else
		{
			orgItem.setChecked(true);
		}
		fragment.orgs.set(position, orgItem);
		fragment.adapter.notifyDataSetChanged();
	}
}
