/*
 * Shows the service main menu. A MenuFragment built from the launching intent's extras replaces
 * the left pane, its item events go to a ServeMainItemListener, and on resume the bottom bar
 * highlights the service entry.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;

import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;

public class Activity_Serve_main extends Activity_Tab_Base
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.a_eno_activity_service_main);
		super.onCreate(savedInstanceState);
		
		MenuFragment menuFragment=new MenuFragment();
		// The intent's extras are passed through unchanged as the menu's arguments.
		menuFragment.setArguments(getIntent().getExtras());
		
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_fw_left_id, menuFragment);
		fragmentTransaction.commit();
		
		// commit only schedules the transaction, so the listener is in place before the fragment
		// is attached.
		menuFragment.setListener(new ServeMainItemListener(this));
		
		bindViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		bottomFrame.highlightService();
	}
	
}
