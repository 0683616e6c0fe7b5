/*
 * Handles item events from the cpcs category fragment. The event's record table is serialized into
 * a Bundle under "rs", a LeftCategoryFragment built from that Bundle replaces the left pane, and a
 * ServeItemLauncher receives the new fragment's item events.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.View;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

class CpcsItemClickListener implements ViewEventListener
{
	/**
	 * The activity whose fragmentManager and fragmentTransaction fields each event reuses.
	 */
	final Activity_Serve_cpcs activity;
	
	CpcsItemClickListener(Activity_Serve_cpcs activity)
	{
		this.activity=activity;
	}
	
	
	@Override
	public void onViewEvent(View v, int index, Bundle out, RecordTable rs)
	{
		
		Bundle bd = new Bundle();
		byte b[]=rs.serialize();
		bd.putByteArray("rs", b);
		// The new fragment's only argument is the serialized table.
		LeftCategoryFragment frg1 = LeftCategoryFragment.newInstance(bd);
		// Each replacement gets a new transaction, as a committed one can't be committed again.
		activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
		activity.fragmentTransaction.replace(R.id.fragment_fw_left_id, frg1);
		
		// The listener is set before commit runs the transaction, so the fragment already has it
		// when attached.
		frg1.setListener(new ServeItemLauncher(this));
		activity.fragmentTransaction.commit();
		
		
	}
	
	
	
}
