/*
 * Install-button handler of the same dialog: it opens a fixed download page with an ACTION_VIEW
 * intent started from the home activity.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallClickListener implements android.content.DialogInterface.OnClickListener
	{

		private final Activity_PageHome_main activity;

		InstallClickListener(Activity_PageHome_main activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Any failure, such as no app able to view the page, is swallowed, and the click ends
			// quietly.
			try
			{
				Uri uri = Uri.parse("http://download.example/software/sjkh/khdownload.htm");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(it);
			}
			catch (Exception e)
			{
			}
		}
	}
