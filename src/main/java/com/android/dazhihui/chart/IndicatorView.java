/*
 * Draws a horizontally centred row of equal round dots at a settable y position. The dot at index
 * kind is drawn white and the others gray.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.DrawUtil;

public class IndicatorView extends View
{
	int  startX;
	int  dotSize;
	int  spacing;
	int  count;
	int  position;
	int  kind;
	
	public IndicatorView(Context context, int count, int spacing, int dotSize)
	{
		super(context);
		this.count = count;
		this.spacing = spacing;
		this.dotSize = dotSize;
		kind = 0;
		// This centres the row on the screen. For screenWidth 480, count 3, dotSize 10 and spacing
		// 5, startX is (480 - 30 - 10) / 2 = 220.
		startX = (GlobalState.screenWidth - this.count * this.dotSize - (this.count - 1) * this.spacing) / 2;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		for (int i = 0; i < count; i++) {
			// The colour is set on the shared DrawUtil.textPaint before each dot is filled. Dot i
			// starts at startX + i * (dotSize + spacing), so the example gives 220, 235 and 250,
			// with position as the top y.
			if (i == kind) 
				DrawUtil.textPaint.setColor(Color.WHITE);
            else
            	DrawUtil.textPaint.setColor(Color.GRAY);
			DrawUtil.fillArc(startX + i * (this.dotSize + this.spacing), position, this.dotSize, this.dotSize, 0, 360, canvas);			
		}
	}
	
	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}
}
