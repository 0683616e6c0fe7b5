package com.android.dazhihui.view;

import android.widget.RadioGroup;

import com.android.dazhihui.resources.ResourceIds;

/**
 * Radio-group listener for NetSelectScreen; stores the 1-based index of the checked option.
 */
class NetSelectRadioListener implements RadioGroup.OnCheckedChangeListener {
    final NetSelectScreen netSelectScreen;

    NetSelectRadioListener(NetSelectScreen screen) {
        netSelectScreen = screen;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio ids are assumed to follow netSelectFirstOption in sequence. The first option gives
        // 1, the next gives 2, and so on.
        netSelectScreen.gprsType = checkedId - ResourceIds.StringIds.netSelectFirstOption + 1;
    }
}
