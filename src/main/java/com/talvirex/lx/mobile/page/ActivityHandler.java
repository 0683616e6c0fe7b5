/*
 * Turns handler messages into a jump to the app lock screen. Every message first marks the system
 * as locked. Code 0 then opens Activity_lock_app only when checkAppLocked() returns true, and code
 * 1 opens it without that check.
 */
package com.talvirex.lx.mobile.page;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
    ActivityHandler(Activity_Base activity_Base) {
        this.activity_Base = activity_Base;
    }

    final Activity_Base activity_Base;

    @Override
    public void handleMessage(Message msg){
        Intent intent = new Intent();
        intent.setClass(activity_Base, Activity_lock_app.class);
        // This runs before the switch, so every message sets the lock flag, including one whose
        // what value matches neither case.
        activity_Base.system.setLocked(true);
        switch (msg.what) {
            case 0:
                if (activity_Base.checkAppLocked()) {
                    activity_Base.startActivity(intent);
                }
                break;
            case 1:
                activity_Base.startActivity(intent);
        }
    }
}
