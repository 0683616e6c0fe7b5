/*
 * Lets the user turn the screen lock on or off, pick its timeout in minutes and lock immediately.
 * The toggle stores "lockSreen" through the shared prefs editor and enables the seek bar, and the
 * bar stores "time". The button clears the app's unlocked flag and broadcasts a lock action.
 * Listeners are attached before the stored values are applied, so restoring a value can also run
 * its listener.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;

public class LockScreenFragment extends SettingFragment
{
	public static LockScreenFragment newInstance4(Bundle data)
	{
		LockScreenFragment fragment = new LockScreenFragment();
		if (data != null)
			fragment.setArguments(data);
		return fragment;
	}
 
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	private ToggleButton lockToggle;
	private Button lockButton;
	SeekBar timeSeekBar;
	TextView timeText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle data)
	{
		View view = null;
		view = inflater
				.inflate(R.layout.a_eno_fragment_seting_lock_app, container, false);
		timeText = (TextView) view.findViewById(R.id.textView2);
		timeSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		lockButton = (Button) view.findViewById(R.id.BtnLock);
		timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			 // Zero is stored as 1, so the saved timeout is never below one minute; dragging to 0
			 // writes 1.
			 if(progress==0){
				 progress=1;
			 }
			 prefsEditor.putInt("time",progress);
			 // Commits on every progress step, so the stored time always matches the last value
			 // set on the bar.
			 prefsEditor.commit();
			timeText.setText( seekBar.getProgress()+"分");
		}
		});
		//预打开进度
		timeSeekBar.setProgress(prefs.getInt("time",1));
		// Both reads default to 1 when nothing was stored yet. The setProgress call above fires
		// the listener whenever the restored value differs from the bar's current progress, which
		// writes the same value back.
		timeText.setText( prefs.getInt("time",1)+"分");
		lockButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 // The unlocked flag is cleared before the broadcast is sent, so the app state
				 // already reads as locked when it goes out.
				 app.setUnlocked(false);
				 Intent intent = new Intent();
				 intent.setAction("com.talvirex.lx.mobile.Locked");
				 activity.sendBroadcast(intent);
			}
		});
		boolean lockedSreen = prefs.getBoolean("lockSreen", false);
		lockToggle = (ToggleButton) view.findViewById(R.id.toggleBtn2);
		lockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				 timeSeekBar.setEnabled(isChecked);
				 prefsEditor.putBoolean("lockSreen", isChecked);
				 prefsEditor.commit();
			}
	     });
		// A restored true value fires the listener, which writes it back and enables the bar. When
		// the toggle's state doesn't change, no listener runs, so the next line sets the bar's
		// enabled state directly in every case.
		lockToggle.setChecked(lockedSreen);
		timeSeekBar.setEnabled(lockedSreen);
		return view;
	}
	@Override
	public void handleResponse(int taskId, RecordTable[] tables) {
		
		
	}
	@Override
	public String buildUrl(int code) {
		return null;
	}
}
