/*
 * Dialog button that releases the session resources and kills the application process through
 * DzhHelper.killApp.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DzhHelper.killApp();

	}

}
