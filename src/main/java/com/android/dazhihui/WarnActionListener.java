/*
 * Click handler that runs one of several account actions chosen by the id given at construction,
 * then always finishes the WarnActivity. Ids 4, 12, 16 and 35 have branches; any other id only
 * closes the activity. The account branches clear login fields in GlobalState and write the same
 * cleared values to KeyValueStore so they persist. They then continue through the static
 * WarnActivity.parentScreen, which ids 16 and 35 call directly, so it must be non-null for them.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.fund.RegionTable;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.RegisterScreen;

/** 按动作编号执行相应操作 */
class WarnActionListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    final int actionId;

    WarnActionListener(WarnActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (this.actionId == 4) {
            DrawUtil.openActivity(activity, RegionTable.class);
        } else if (this.actionId == 12) {
            // Logout-and-register path. Phone, user id, name, password and ranid are all emptied
            // in memory first, so the stored values written below are the empty ones.
            GlobalState.phoneNumber = "";
            GlobalState.userId = "";
            GlobalState.userName = "";
            GlobalState.userPassword = "";
            GlobalState.userRanId = "";
            KeyValueStore kvs = new KeyValueStore(activity);
            kvs.putString("PHONE_NUMBER", GlobalState.phoneNumber);
            kvs.close();
            kvs.putString("USER_ID", GlobalState.userId);
            kvs.close();
            kvs.putString("USER_NAME", GlobalState.userName);
            kvs.close();
            kvs.putString("USER_PASSWORD", GlobalState.userPassword);
            kvs.close();
            kvs.putString("USER_RANID", GlobalState.userRanId);
            kvs.close();
            // Limits drop to zero along with the account and are persisted the same way.
            GlobalState.limits = 0L;
            kvs.putLong("LIMITS", GlobalState.limits);
            kvs.close();
            String url = null;
            // A non-empty referral code is appended as a final path segment to the register
            // address; a null or empty code falls back to the plain register address.
            if (GlobalState.referralCode != null
                    && GlobalState.referralCode.length() > 0) {
                url = "http://portal.example/market/register/from/"
                        + GlobalState.referralCode;
            } else {
                url = "http://portal.example/market/register";
            }
            // Navigation starts from the parent screen rather than this activity, which is
            // finished right after.
            Functions.handleUrlNavigation(WarnActivity.parentScreen, null, url,
                    null);
        } else if (this.actionId == 16) {
            GlobalState.phoneNumber = "";
            GlobalState.userId = "";
            GlobalState.userName = "";
            GlobalState.userPassword = "";
            GlobalState.userRanId = "";
            // Unlike id 12, this path marks a registration as pending before it opens the register
            // screen.
            GlobalState.registerPending = true;
            KeyValueStore kvs = new KeyValueStore(activity);
            kvs.putString("PHONE_NUMBER", GlobalState.phoneNumber);
            kvs.close();
            kvs.putString("USER_ID", GlobalState.userId);
            kvs.close();
            kvs.putString("USER_NAME", GlobalState.userName);
            kvs.close();
            kvs.putString("USER_PASSWORD", GlobalState.userPassword);
            kvs.close();
            kvs.putString("USER_RANID", GlobalState.userRanId);
            kvs.close();
            GlobalState.limits = 0L;
            kvs.putLong("LIMITS", GlobalState.limits);
            kvs.close();

            Bundle bundle = new Bundle();
            // RegisterScreen receives screenId 502 through the bundle, while id 35 passes 503.
            bundle.putInt("screenId", 502);
            WarnActivity.parentScreen
                    .launchScreenWithBundle(RegisterScreen.class, bundle);
        } else if (this.actionId == 35) {
            // Partial reset: only the phone number and user id are cleared and saved, while name,
            // password, ranid and limits keep their values.
            GlobalState.phoneNumber = "";
            GlobalState.userId = "";

            KeyValueStore kvs = new KeyValueStore(activity);
            kvs.putString("PHONE_NUMBER", GlobalState.phoneNumber);
            kvs.close();
            kvs.putString("USER_ID", GlobalState.userId);
            kvs.close();

            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 503);
            WarnActivity.parentScreen
                    .launchScreenWithBundle(RegisterScreen.class, bundle);
        }
        // This runs after every branch, unknown ids included, so the warning always closes.
        activity.finish();
    }
}
