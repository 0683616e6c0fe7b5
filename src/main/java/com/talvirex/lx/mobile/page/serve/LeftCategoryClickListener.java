/*
 * Handles a tap on the left category list. It highlights the tapped row and finds the table row of
 * the tapped child item of the current product. It then hands that row index and its name to the
 * fragment's listener through the fragment's own argument bundle.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class LeftCategoryClickListener implements AdapterView.OnItemClickListener
{
	final LeftCategoryFragment fragment;

	LeftCategoryClickListener(LeftCategoryFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		fragment.adapter.setSelectedPosition(position);
		fragment.adapter.notifyDataSetChanged();
		Bundle b=fragment.getArguments();
		int index=0,varIndex = position;
		String title="";
		// find the row of the clicked child item of the current product
		fragment.results[0].moveFirst();
		while (!fragment.results[0].isAfterLast())
		{
			if (fragment.productId.equals(fragment.results[0].getText("partenid")))
			{
				// position counts only rows whose partenid matches, while index counts every row.
				// Example: with matching rows 2 and 3, position 1 stops at row 3, so index is 3
				// and the title comes from row 3.
				if (varIndex == 0)
				{
					title = fragment.results[0].getText("prd_name");
					break;
				} else
					varIndex--;					
			}		
			index++;
			fragment.results[0].moveNext();				
		}
		b.putInt("index", index);
		b.putString("title", title);			
		if (fragment.listener != null)
			fragment.listener.onViewEvent(view, position, b, fragment.results[0]);
	}
}
