/*
 * Broadcast receiver that, on the REGISTERLISTENER action, installs a new BottomFrameNavListener
 * as LXBottomFrame's static click listener; other actions are only logged.
 */
package com.talvirex.lx.mobile.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.widget.LXBottomFrame;

public class LxBroadcastReceiver extends BroadcastReceiver {
	Intent intent = new Intent();
	private Context context;
	public LxBroadcastReceiver(){
	}
	
	@Override
	public void onReceive(Context arg0, Intent intent) {
		// The application context is kept so handleIntent can start activities from it.
		context = arg0.getApplicationContext();
		final String action = intent.getAction();
		System.out.println("收到了广播，菜单为空===="+action);
		if (("com.lianxun.action.REGISTERLISTENER").equals(action)) {
			
			LXBottomFrame.setBottomClickListener(new BottomFrameNavListener(this));
		
		}
		
	}
	
	protected void handleIntent(Intent intent) {
		// NEW_TASK is required because startActivity is called on an application context, not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
