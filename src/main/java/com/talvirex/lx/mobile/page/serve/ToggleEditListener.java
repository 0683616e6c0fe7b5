/*
 * Toggles price alert edit mode from the Boolean kept in the clicked icon's tag, which
 * PriceAlertFragment.onCreate sets to false. It flips the adapter's mode, redraws the rows, and
 * swaps the icon image and tag to match.
 */
package com.talvirex.lx.mobile.page.serve;

import android.view.View;

import com.talvirex.lx.mobile.page.R;

class ToggleEditListener implements View.OnClickListener
{
	final PriceAlertFragment fragment;

	ToggleEditListener(PriceAlertFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{			
		boolean isEditMode = (Boolean) v.getTag();
		fragment.adapter.setEditMode(!isEditMode);
		fragment.adapter.notifyDataSetChanged();
		if (isEditMode)
		{				
			fragment.imageEdit2.setImageResource(R.drawable.eno_bianli);
			fragment.imageEdit2.setTag(false);							
		} else
		{				
			fragment.imageEdit2.setImageResource(R.drawable.eno_yes);
			fragment.imageEdit2.setTag(true);	
		}
	}
}
