/*
 * Clears the settings screen's cache directory on click, including the directory itself, then
 * resets the cache label to zero and shows a success dialog, or a failure dialog on IOException.
 */
package com.talvirex.lx.mobile.page.seting;

import android.view.View;

import java.io.IOException;

class ClearCacheListener implements View.OnClickListener
{
    final SettingFragment owner;

    ClearCacheListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onClick(View v) {
		try {
			owner.deleteFile(owner.cacheDir, true);
			owner.cacheSizeView.setText("缓存：0.00 M");
			owner.showMessageDialog(owner.activity, "已成功清除缓存文件！");
		} catch (IOException e) {
			owner.showMessageDialog(owner.activity, "清除缓存文件失败！");
			e.printStackTrace();
		}
	}
}
