/*
 * Click handler for a RegisterScreen button: on pages 500 to 503 it calls the screen's initPopup,
 * and on any other page it finishes the screen.
 */
package com.android.dazhihui.view;

import android.view.View;

class RegisterButtonListener implements View.OnClickListener
{
	final RegisterScreen registerScreen;

	RegisterButtonListener(RegisterScreen registerScreen)
	{
		this.registerScreen = registerScreen;
	}

	@Override
	public void onClick(View v)
	{
		if (registerScreen.pageId == 500 || registerScreen.pageId == 502 || registerScreen.pageId == 501
				|| registerScreen.pageId == 503)
		{
			registerScreen.initPopup();
		}
		else
		{
			registerScreen.finish();
		}
	}
}
