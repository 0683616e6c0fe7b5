/*
 * Reads the integer "index" extra and, for 4 or 5, opens a DzhHelper screen; any other value,
 * including the default 0, opens nothing.
 */
package com.talvirex.lx.mobile.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.DzhHelper;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

public class Activity_AccessDzhPage extends Activity_Tab_Base{

	private ProgressBar progressBar;
	
	private TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_eno_activity_access_dzh_page);
		
		progressBar= (ProgressBar)findViewById(R.id.progressBar1);
		textView= (TextView)findViewById(R.id.textView1);
		
		// With no "index" extra the value is 0, which matches no case.
		int index=getIntent().getIntExtra("index", 0);
		
		switch (index) {
		case 4:
			DzhHelper.openCashRanking(Activity_AccessDzhPage.this);
			break;
		case 5:
			DzhHelper.openTradeScreen(this);
		}
	}
	
	
	/**
	 * Runs whenever this stopped activity comes back, so returning here always starts
	 * Activity_PageHome_main and finishes this page.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent=new Intent();
		intent.setClass(this, Activity_PageHome_main.class);
		startActivity(intent);
		finish();
	}
	

	}
