/*
 * Draws a splash banner: a scaled background image, then a progress track across the screen width
 * with a thumb image placed by the current progress percentage. loadImages must run before
 * drawing, because onDraw reads the track and thumb images and patches whenever background is set.
 * After cleanup, background is null, so onDraw draws only what TabbedView draws.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.DrawUtil;

public class LogoBanner extends TabbedView {

	private Paint paint;
	private Bitmap logo = null;
	private Bitmap background = null;
	private Bitmap startImage = null;
	private Bitmap trackImage = null;
	private NinePatch startPatch;
	private NinePatch trackPatch;
	private String name;
	private int progress;
	private int logoHeight = 0;

	public LogoBanner(Context ctx) {
		super(ctx);
	}

	/**
	 * Track and thumb are wrapped as nine-patches built from their own chunk data, so they stretch
	 * to whatever rectangles onDraw gives them.
	 */
	public void loadImages() {
		startImage = DrawUtil.loadBitmap(activity.getResources(),
				ResourceIds.DrawableIds.progressThumb);
		trackImage = DrawUtil.loadBitmap(activity.getResources(),
				ResourceIds.DrawableIds.progressTrack);
		logo = DrawUtil.loadBitmap(activity.getResources(),
				ResourceIds.DrawableIds.logo);
		background = DrawUtil.loadScaledBitmap(activity.getResources(),
				ResourceIds.DrawableIds.splashBackground, GlobalState.splashWidth,
				GlobalState.splashHeight);

		logoHeight = logo.getHeight();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(16);

		startPatch = new NinePatch(startImage, startImage.getNinePatchChunk(),
				null);
		trackPatch = new NinePatch(trackImage, trackImage.getNinePatchChunk(),
				null);
	}

	public void cleanup() {
		Log.e("InitCtrl", "cleanup");
		startPatch = null;
		trackPatch = null;
		startImage = null;
		trackImage = null;
		logo = null;
		background = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (background != null) {
			DrawUtil.drawBitmap(background, 0, 0, canvas);
			// Progress track sits at 8/11 of the background height.
			int y = background.getHeight() * 8 / 11;
			RectF rect = new RectF(0, y, GlobalState.screenWidth,
					y + trackImage.getHeight());
			trackPatch.draw(canvas, rect);

			// Centres the thumb on the track; the subtraction binds before the shift, so a
			// 30-pixel thumb on a 10-pixel track moves up by 10.
			y = y - (startImage.getHeight() - trackImage.getHeight() >> 1);
			// progress * 100 / 100 equals progress, so x is progress percent of the screen width
			// less half the thumb; at width 480, progress 50 and a 20-pixel thumb, x = 230.
			int x = (GlobalState.screenWidth * (progress * 100 / 100) / 100)
					- (startImage.getWidth() >> 1);
			RectF rect2 = new RectF(x, y, x + startImage.getWidth(), y
					+ startImage.getHeight());
			startPatch.draw(canvas, rect2);

		}
	}

	public void setLogo(Bitmap bm) {
		logo = bm;
	}

	public void setName(String s) {
		name = s;
	}

	public void setProgress(int p) {
		progress = p;
	}
}
