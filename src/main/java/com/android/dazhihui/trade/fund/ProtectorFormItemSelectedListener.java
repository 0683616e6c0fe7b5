/*
 * Spinner listener that records the chosen position in the form's selectedIndex.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class ProtectorFormItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ProtectorForm form;
	ProtectorFormItemSelectedListener(ProtectorForm form){
		this.form = form;
	}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {					
			form.selectedIndex = position;					
		}
		/**
		 * When nothing is selected, selectedIndex keeps its last value.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {					
		}
	}
