/*
 * Stand-in for the ShareSDK sharing library (outside code that no package registry serves):
 * the cache folder helper the app calls to store the picture it shares.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/**
	 * The app's cache folder, or a folder of that name inside it, created when missing; the
	 * path ends with a separator.
	 */
	public static String getCachePath(Context context, String category) {
		File dir = context.getCacheDir();
		if (category != null) {
			dir = new File(dir, category);
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
