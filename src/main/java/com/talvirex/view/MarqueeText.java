/*
 * A TextView that paints its own text scrolling leftward across the screen width and redraws
 * itself continuously. initMetrics must be called first to measure the text and the display and to
 * set the start position and baseline. Each onDraw then moves the text 1.1 pixels left and wraps
 * once it has travelled the screen width plus the text length, calling the stop listener on every
 * frame if one is set.
 */
package com.talvirex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

public class MarqueeText extends TextView {
	private float textLength = 0f;
	private float viewWidth = 0f;
	private float step = 0f;
	private float y = 0f;
	private float start = 0f;
	private float temp_view_plus_text_length = 0.0f;
	public boolean isStarting = false;// 是否开始滚动
	public OnStopListener mStopListener;// 停止事件监听

	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 初始化几个属性
	private Paint paint = null;
	private String text = "";

	/**
	 * Reads the display width from the WindowManager. With a null manager the width stays 0, so
	 * the text starts at x = 0 and wraps after travelling only its own length.
	 */
	public void initMetrics(WindowManager wm) {
		paint = this.getPaint();
		text = getText().toString();
		textLength = paint.measureText(text);
		if (wm != null) {
			viewWidth = wm.getDefaultDisplay().getWidth();
		}
		start = viewWidth;
		temp_view_plus_text_length = viewWidth + textLength;

		// The baseline is one text size below the top padding.
		float h = getTextSize() + getPaddingTop();

		y = h;
	}

	/**
	 * Replaces the drawn text without measuring it again, so the wrap distance still uses the
	 * length from the last initMetrics call.
	 */
	public void setTexts(String name) {
		text = name;
	}

	public void setOnStopListener(OnStopListener onStopListener) {
		mStopListener = onStopListener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (paint == null) {
			paint = this.getPaint();
		}
		paint.setColor(Color.BLACK);
		// x is start minus step. With a 720-pixel screen and 300-pixel text, x falls from 720 to
		// about -300, and then step passes 1020 and resets to 0.
		canvas.drawText(text, start - step, y, paint);
		step = (float) (step + 1.1);

		if (step > temp_view_plus_text_length) {
			step = 0;
		}
		// Invalidating inside onDraw schedules the next frame, which keeps the scroll running.
		this.invalidate();
		if (mStopListener != null)
			mStopListener.onStop();
	}

	public interface OnStopListener {
		public void onStop();
	}

}
