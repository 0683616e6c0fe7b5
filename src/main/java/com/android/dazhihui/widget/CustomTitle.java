/*
 * Inflates the shared title layout into itself and looks up its title text and two buttons. Then,
 * by the type read from DZHLayoutAttrs, it labels, wires and shows the buttons before setting the
 * title. showButton is the only code here that changes a button's visibility, so a button that
 * type does not turn on keeps whatever visibility the layout gives it. The three button listeners
 * each get this view.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.resources.ResourceIds;

/**
 * 标题栏：中间为标题文字，两边的按钮由布局属性 type 决定。
 * type 0 只显示标题；1 行情界面：左"自选"；2 交易界面：左"菜单"（回到交易菜单）、右"退出"（退出交易账户）。
 */
public class CustomTitle extends LinearLayout {
	Context context;
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;

	public CustomTitle(Context context) {
		this(context, null);
	}

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// These defaults apply when the view is built from code: no buttons and an empty title.
		int type = 0;
		String title = null;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.DZHLayoutAttrs);
			type = typedArray.getInt(ResourceIds.StyleableIds.DZHLayoutAttrs_type, 0);
			title = typedArray.getString(ResourceIds.StyleableIds.DZHLayoutAttrs_title);
			typedArray.recycle();
		}
		// Inflation must come first, because the findViewById calls below look up the children it
		// attaches to this view.
		LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.titleLayout, this, true);
		titleText = (TextView) findViewById(ResourceIds.ViewIds.titleText);
		leftButton = (Button) findViewById(ResourceIds.ViewIds.titleLeftButton);
		rightButton = (Button) findViewById(ResourceIds.ViewIds.titleRightButton);
		// Any type other than 1 or 2 behaves like 0.
		if (type == 1) {
			showButton(leftButton, "自选", new CustomTitleMineLaunchListener(this));
		} else if (type == 2) {
			showButton(leftButton, "菜单", new CustomTitleActionListener(this));
			showButton(rightButton, "退出", new CustomTitleTradeListener(this));
		}
		setTitle(title);
	}

	private void showButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		titleText.setText(title == null ? "" : title);
	}
}
