/*
 * View click handler that leaves the host selection activity. It first opens NetSelectScreen
 * unless the activity's skipNetSelect flag is set, and the activity finishes in both cases.
 */
package com.android.dazhihui;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.view.NetSelectScreen;

class SelectHostClickListener implements View.OnClickListener {

    final SelectHostActivity activity;

    SelectHostClickListener(SelectHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.skipNetSelect) {
            Intent intent = new Intent();
            intent.setClass(activity, NetSelectScreen.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
