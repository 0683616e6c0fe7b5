/*
 * Entry activity that installs a new DataManager as the global session handler, starts InitScreen
 * with a MAIN/LAUNCHER intent, and saves a flag of 1 under "hascreateshortcut".
 */
package com.ixsatia.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.DataManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.InitScreen;

/**
 * 启动入口
 */

public class dzh extends Activity {

	private final String shortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * 打开初始界面，并记录已创建快捷方式
	 */
	private void createShortcut(){
		GlobalState.sessionHandler = new DataManager();
		KeyValueStore storage = new KeyValueStore(this);
		storage.getInt("hascreateshortcut");
		storage.close();
		Intent shortCut = new Intent();
		shortCut.setAction("android.intent.action.MAIN");
		shortCut.addCategory("android.intent.category.LAUNCHER");
        shortCut.setClass(this, InitScreen.class);
        startActivity(shortCut);
		storage.putInt("hascreateshortcut", 1);
		storage.close();
		// finish() removes this activity from the back stack, so pressing back from InitScreen
		// does not return here.
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createShortcut();
	}
}
