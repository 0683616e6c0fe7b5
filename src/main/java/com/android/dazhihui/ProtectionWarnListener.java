/*
 * Dialog button handler that replaces the current warning with a new WarnActivity whose extras
 * carry type 16. It builds the bundle and an explicit intent, starts the new activity, then
 * finishes the current one.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class ProtectionWarnListener implements DialogInterface.OnClickListener {

    final WarnActivity activity;

    ProtectionWarnListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 16);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, WarnActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
