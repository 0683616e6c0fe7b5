/*
 * Draws a grey bar with a filled part sized to progress, only while selected; start resets it to 0
 * and shows it, stop sets 100 and hides it.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.util.DrawUtil;

public class ProgressBarView extends TabbedView {
  private int progress;
  
  public ProgressBarView(Context context)
  {
    super(context);
    this.selected = false;
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    if (this.selected)
    {
      canvas.save();
      super.onDraw(canvas);
      DrawUtil.clipRect(this.left, this.top, this.width, this.height, canvas);
      DrawUtil.fillRectWithColor(this.left, this.top, this.width, this.height, -7829368, canvas);
      // The filled width is width*progress/100, so a width of 200 at progress 30 fills 60 pixels;
      // progress is expected in 0..100.
      DrawUtil.fillRectWithColor(this.left - 6, this.top, this.width * (this.progress * 100 / 100) / 100, this.height, -256, canvas);
      DrawUtil.fillRoundRect(this.left, this.top, this.width * (this.progress * 100 / 100) / 100, this.height, 6, 6, -256, canvas);
      canvas.restore();
    }
  }
  
  public void setProgress(int progress)
  {
    this.progress = progress;
  }
  
  public void start()
  {
    this.progress = 0;
    this.selected = true;
  }
  
  public void stop()
  {
    this.progress = 100;
    this.selected = false;
  }
}
