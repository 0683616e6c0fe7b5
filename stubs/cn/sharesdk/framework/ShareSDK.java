/*
 * Stand-in for the ShareSDK sharing library (outside code that no package registry serves).
 * It holds only the members the app calls; the sharing itself is left to the system share
 * intent (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to set up: the stand-in has no platforms to register. */
	public static void initSDK(Context context) {
	}
}
