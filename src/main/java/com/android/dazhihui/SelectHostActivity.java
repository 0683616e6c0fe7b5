/*
 * Shows a two-choice host radio group, pre-checked from TradeSession.serverIndex, and hands the
 * group and the button to listeners that receive this activity. The two public flags are computed
 * here and read by those listeners to decide what a choice changes and where the button leads.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.trade.TradeSession;
import com.talvirex.lx.mobile.page.R;

/**
 * Lets the user pick the quote host after a failed connection (or from the settings, extra
 * "host_setting"): the choice is stored by HostSelectListener, the button goes on to the network
 * settings (NetSelectScreen) unless the screen was opened from the settings.
 */
public class SelectHostActivity extends Activity {
	/** Set when the override addresses are in use; the choice then leaves the quote host alone. */
	public boolean useCustomHost;
	/** Set when opened from the settings: the button only closes this screen. */
	public boolean skipNetSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_host);
		Bundle extras = getIntent().getExtras();
		skipNetSelect = extras != null && extras.getBoolean("host_setting");
		// Closed straight after construction; only the static override addresses and server index
		// are read afterwards.
		new TradeSession(this).close();
		useCustomHost = TradeSession.overrideAddresses != null && TradeSession.overrideAddresses.length == 2;
		RadioGroup group = (RadioGroup) findViewById(R.id.HostRadioGroup);
		// Server index 1 checks the second button, and any other value checks the first.
		int checked = TradeSession.serverIndex == 1 ? R.id.HostRadioButton02 : R.id.HostRadioButton01;
		((RadioButton) findViewById(checked)).setChecked(true);
		group.setOnCheckedChangeListener(new HostSelectListener(this));
		((Button) findViewById(R.id.hostbutton)).setOnClickListener(new SelectHostClickListener(this));
	}
}
