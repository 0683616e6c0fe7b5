/*
 * Adds nothing to the platform Gallery; both constructors pass straight through, so layouts can
 * name this package's class.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动的菜单条，用于 K 线界面和列表界面的菜单栏。
 */
public class Gallery extends android.widget.Gallery {

	public Gallery(Context context) {
		super(context);
	}

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
