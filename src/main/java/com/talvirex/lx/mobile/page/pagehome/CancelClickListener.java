/*
 * Cancel-button handler of the install dialog built by Activity_PageHome_main; cancelling the
 * dialog is its only action.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener
	{
		private final Activity_PageHome_main activity;

		CancelClickListener(Activity_PageHome_main activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.cancel();
		}
	}
