/*
 * Tracks a position among count steps and draws a thumb along a bordered track. computeLayout
 * sizes the thumb and a fixed-point step from the track length, and increment, decrement and
 * setPosition turn the position into a thumb offset, pinning the last position to the end of the
 * track. The constructor sets vertical to false, and with that value draw moves the thumb down the
 * height.
 */
package com.android.dazhihui.chart;

import android.graphics.Canvas;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.DrawUtil;

public class ScrollSlider
{
  private int count = 0;
  private int fillFactor = 1;
  public int height;
  public int left;
  public ScreenRect bounds = null;
  private int position = 0;
  private int stepSize = 0;
  public int top;
  private int thumbOffset = 0;
  private int thumbSize = 0;
  public int width;
  /**
   * Track pixels inside the one-pixel border on each side.
   */
  private int trackLength = 0;
  private boolean vertical = false;
  
  public ScrollSlider(ScreenRect rect, int count)
  {
    setBounds(rect);
    this.count = count;
    this.position = 0;
    this.vertical = false;
    computeLayout(this.height);
  }
  
  /**
   * The thumb is trackLength/count rounded up, at least 3; the step is in 1/10000 pixels so
   * rounding does not build up. Length 102 and count 10 give track 100, thumb 10, step 10000*90/9
   * = 100000, so position 3 gives offset 30.
   */
  private void computeLayout(int length)
  {
    this.trackLength = (length - 2);
    this.thumbSize = (this.trackLength / this.count);
    if (this.trackLength % this.count != 0) {
      this.thumbSize = (1 + this.thumbSize);
    }
    if (this.thumbSize < 3) {
      this.thumbSize = 3;
    }
    this.thumbOffset = (this.position * this.thumbSize);
    if (this.count - 1 > 0) {
      // step per position, scaled by 10000
      this.stepSize = (10000 * (this.trackLength - this.thumbSize) / (this.count - 1));
    }
  }
  
  public void decrement()
  {
    this.position -= 1;
    if (this.position <= 0) {
      this.position = 0;
    }
    this.thumbOffset = (this.stepSize * this.position / 10000);
    if (this.thumbOffset > this.trackLength - this.thumbSize) {
      this.thumbOffset = (this.trackLength - this.thumbSize);
    }
    // The last position always puts the thumb flush with the end, absorbing rounding.
    if (1 + this.position == this.count) {
      this.thumbOffset = (this.trackLength - this.thumbSize);
    }
  }
  
  public void draw(Canvas canvas)
  {
    canvas.save();
    canvas.clipRect(this.left, this.top, this.left + this.width, this.height + this.top);
    DrawUtil.fillRectWithColor(this.left, this.top, this.width, this.height, -16777216, canvas);
    DrawUtil.fillRectWithColor(1 + this.left, 1 + this.top, this.width - 2, this.height - 2, -8355712, canvas);
    if (!this.vertical) {
      DrawUtil.fillRectWithColor(1 + this.left, 1 + (this.top + this.thumbOffset), this.width - 2, this.fillFactor * this.thumbSize, -65794, canvas);
    } else {
      DrawUtil.fillRectWithColor(1 + (this.left + this.thumbOffset), 1 + this.top, this.thumbSize, this.height - 2, -65794, canvas);
    }
    canvas.restore();
  }
  
  public int getThumbSize()
  {
    return this.thumbSize;
  }
  
  public void increment()
  {
    this.position += 1;
    // Clamps at count-1, the last position.
    if (this.position >= this.count - 1) {
      this.position = (-1 + this.count);
    }
    this.thumbOffset = (this.stepSize * this.position / 10000);
    if (this.thumbOffset > this.trackLength - this.thumbSize) {
      this.thumbOffset = (this.trackLength - this.thumbSize);
    }
    if (1 + this.position == this.count) {
      this.thumbOffset = (this.trackLength - this.thumbSize);
    }
  }
  
  public void setBounds(ScreenRect rect)
  {
    this.width = rect.getWidth();
    this.height = rect.getHeight();
    this.left = rect.getLeft();
    this.top = rect.getTop();
    this.bounds = rect;
  }
  
  /**
   * Does not clamp, so callers must pass a position from 0 to count-1.
   */
  public void setPosition(int position)
  {
    this.position = position;
    this.thumbOffset = (this.stepSize * this.position / 10000);
    if (this.thumbOffset > this.trackLength - this.thumbSize) {
      this.thumbOffset = (this.trackLength - this.thumbSize);
    }
    if (1 + this.position == this.count) {
      this.thumbOffset = (this.trackLength - this.thumbSize);
    }
  }
}
