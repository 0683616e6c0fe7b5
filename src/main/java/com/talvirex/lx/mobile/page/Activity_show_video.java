/*
 * Shows a VideoFragment built from the launching intent's extras in the fragment_video container,
 * and wires the header's left image to close the activity.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.widget.ImageView;

public class Activity_show_video extends Activity_Base{
	private Bundle bundle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.a_eno_activity_show_video);
        super.onCreate(savedInstanceState); 
        bundle=getIntent().getExtras();
        
        VideoFragment videoFragment = VideoFragment.newInstance(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_video, videoFragment);
        fragmentTransaction.commit();
        bindViews();
        backButton = (ImageView)findViewById(R.id.imageLeftView);
        // The null check allows layouts without imageLeftView; such a layout simply gets no close
        // button.
        if(backButton != null){
        	backButton.setOnClickListener(new ShowVideoCloseListener(this));
        }
    }
}
