/*
 * Sets up the service category screen. It finds the fragment tagged "cpcs", or adds one, then
 * wires that fragment to a CpcsItemClickListener so that its item events replace the left pane. On
 * resume, the bottom bar highlights its quote entry.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;

public class Activity_Serve_cpcs extends Activity_Tab_Base
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.a_eno_activity_service_main);
		super.onCreate(savedInstanceState);
		
		FragmentManager fm=getSupportFragmentManager();
		// Looking the fragment up by tag first means a fragment restored after recreation is
		// reused instead of being added a second time.
		ServeLeftFragment leftFragment=(ServeLeftFragment)fm.findFragmentByTag("cpcs");
		
		if(leftFragment==null)
		{
			leftFragment=new ServeLeftFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fm.beginTransaction().add(leftFragment,"cpcs").commit();
		}
		
		// The listener is set on every create, including for a restored fragment, because a new
		// fragment instance holds no listener.
		leftFragment.setListener(new CpcsItemClickListener(this));
		

		bindViews();
	}
	
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		bottomFrame.highlightQuote();
	}


}
