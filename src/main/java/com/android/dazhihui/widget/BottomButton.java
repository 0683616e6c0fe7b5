/*
 * The constructor reads type from the DZHLayoutAttrs styleable, adds a single child button of full
 * width, and labels it through setType. A press becomes a synthetic back key sent to the hosting
 * Activity, so each screen's own back handling decides what happens.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.resources.ResourceIds;

/**
 * 底部按钮：点击时把返回键交给所在界面处理。type 0 显示"返回"，type 1（主菜单）显示"退出"。
 */
public class BottomButton extends LinearLayout implements View.OnClickListener {
	private Context context;
	private Button button;
	private int type;

	public BottomButton(Context context) {
		this(context, null);
	}

	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.DZHLayoutAttrs);
			// type stays 0, the back label, when the attribute is absent or no attributes are
			// given.
			type = typedArray.getInt(ResourceIds.StyleableIds.DZHLayoutAttrs_type, 0);
			typedArray.recycle();
		}
		button = new Button(context);
		button.setOnClickListener(this);
		addView(button, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setType(type);
	}

	public void setType(int type) {
		this.type = type;
		button.setText(type == 1 ? "退出" : "返回");
	}

	@Override
	public void onClick(View v) {
		// A context that is not an Activity makes the click do nothing.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// A down and an up are both sent, so handlers acting on either edge of the key see a
			// complete press.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}
}
