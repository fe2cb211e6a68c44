/*
 * Draws a horizontal range bar with a low and a high thumb, and labels each thumb with its
 * position as a percentage of the track. The thumb positions are stored as pixel x-centres.
 * onMeasure derives the travel length from the measured width and places both thumbs from the
 * stored percentages. Touch events move the centres, and onDraw turns them back into percentages
 * and reports them to the listener. A programmatic set stops that reporting until the next
 * touch-down.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnevik.p70.R;

import java.math.BigDecimal;

public class percentSeekBarPressure extends View
{
  /**
   * Codes returned by getAreaFlag; getAreaFlag and onTouchEvent compare against the same numbers
   * written as literals.
   */
  private static final int CLICK_INVAILD = 0;
  private static final int CLICK_IN_HIGH_AREA = 4;
  private static final int CLICK_IN_LOW_AREA = 3;
  private static final int CLICK_ON_HIGH = 2;
  private static final int CLICK_ON_LOW = 1;
  private static final int CLICK_OUT_AREA = 5;
  private static final int[] STATE_NORMAL = new int[0];
  private static final int[] STATE_PRESSED = { android.R.attr.state_pressed, android.R.attr.state_window_focused };
  private static final String TAG = "SeekBarPressure";
  private percentSeekBarPressure.OnSeekBarChangeListener mBarChangeListener;
  /**
   * Pixel x of the low thumb's centre, from mThumbWidth/2 at 0% to mThumbWidth/2 + mDistance at
   * 100%.
   */
  private double mOffsetLow = 0.0D;
  /**
   * Percentages kept so that each onMeasure can place the thumbs again once the real width is
   * known.
   */
  private double defaultScreenHigh = 100.0D;
  private double defaultScreenLow = 0.0D;
  private Drawable hasScrollBarBg;
  private double mOffsetHigh = 0.0D;
  /**
   * Travel in pixels, which is the measured width minus mThumbWidth; it stays zero until onMeasure
   * runs.
   */
  private int mDistance = 0;
  /**
   * Area code from the last touch-down; the move events that follow read it to decide which thumb
   * to drag.
   */
  private int mFlag = 0;
  private Drawable notScrollBarBg;
  private Drawable mThumbHigh;
  private Drawable mThumbLow;
  private int mScollBarHeight;
  private int mScollBarWidth;
  private int mThumbHeight;
  private int mThumbWidth;
  private int mThumbMarginTop = 50;
  /**
   * Set by setProgressLow/High so that onDraw stops calling the listener; cleared at touch-down
   * only when a listener is registered.
   */
  private boolean isEdit = false;

  public percentSeekBarPressure(Context paramContext)
  {
    this(paramContext, null);
  }

  public percentSeekBarPressure(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public percentSeekBarPressure(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Resources localResources = getResources();
    this.notScrollBarBg = localResources.getDrawable(R.drawable.aw1_parts_timp);
    this.hasScrollBarBg = localResources.getDrawable(R.drawable.aw1_pir02);
    this.mThumbLow = localResources.getDrawable(R.drawable.aw1_key_click_location);
    this.mThumbHigh = localResources.getDrawable(R.drawable.aw1_key_click_location);
    this.mThumbLow.setState(STATE_NORMAL);
    this.mThumbHigh.setState(STATE_NORMAL);
    this.mScollBarWidth = this.notScrollBarBg.getIntrinsicWidth();
    this.mScollBarHeight = this.notScrollBarBg.getIntrinsicHeight();
    // The hit box and the drawn thumb are the drawable's intrinsic size plus 10 pixels in each
    // dimension.
    this.mThumbWidth = (10 + this.mThumbLow.getIntrinsicWidth());
    this.mThumbHeight = (10 + this.mThumbLow.getIntrinsicHeight());
  }

  public static double formatDouble(double paramDouble)
  {
    // Rounds half up to two decimals (mode 4 is ROUND_HALF_UP), so 12.3456 becomes 12.35.
    return new BigDecimal(paramDouble).setScale(2, 4).doubleValue();
  }

  private int measureHeight(int paramInt)
  {
    // The mode does not affect the result: the spec's size is returned as given.
    View.MeasureSpec.getMode(paramInt);
    return View.MeasureSpec.getSize(paramInt);
  }

  private int measureWidth(int paramInt)
  {
    View.MeasureSpec.getMode(paramInt);
    return View.MeasureSpec.getSize(paramInt);
  }

  private void refresh()
  {
    invalidate();
  }

  // Returns one of the CLICK_* codes for where the touch landed
  public int getAreaFlag(MotionEvent paramMotionEvent)
  {
    int i = this.mThumbMarginTop;
    int j = i + this.mThumbHeight;
    // The low thumb is tested first, so where the two thumbs overlap a touch selects the low one.
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && (paramMotionEvent.getX() >= this.mOffsetLow - this.mThumbWidth / 2) && (paramMotionEvent.getX() <= this.mOffsetLow + this.mThumbWidth / 2))
      return 1;
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && (paramMotionEvent.getX() >= this.mOffsetHigh - this.mThumbWidth / 2) && (paramMotionEvent.getX() <= this.mOffsetHigh + this.mThumbWidth / 2))
      return 2;
    // The low area lies left of the low thumb, or between it and the midpoint of the two centres.
    // With centres 20 and 520 and a half-width of 20, x in 40..270 returns 3.
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && (((paramMotionEvent.getX() >= 0.0F) && (paramMotionEvent.getX() < this.mOffsetLow - this.mThumbWidth / 2)) || ((paramMotionEvent.getX() > this.mOffsetLow + this.mThumbWidth / 2) && (paramMotionEvent.getX() <= (this.mOffsetHigh + this.mOffsetLow) / 2.0D))))
      return 3;
    // The high area runs from the midpoint to the high thumb's left edge, or from right of the
    // high thumb up to the bar width. With the numbers above, x in (270, 500) returns 4.
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && ((paramMotionEvent.getX() > (this.mOffsetHigh + this.mOffsetLow) / 2.0D) && (paramMotionEvent.getX() < this.mOffsetHigh - this.mThumbWidth / 2) || (paramMotionEvent.getX() > this.mOffsetHigh + this.mThumbWidth / 2) && (paramMotionEvent.getX() <= this.mScollBarWidth)))
      return 4;
    // Points in the thumb row between 0 and the bar width that no earlier test caught return 0;
    // touches above or below the row, or outside the width, return 5.
    if ((paramMotionEvent.getX() >= 0.0F) && (paramMotionEvent.getX() <= this.mScollBarWidth) && (paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j))
      return 0;
    return 5;
  }

  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    Paint localPaint = new Paint();
    localPaint.setTextAlign(Paint.Align.CENTER);
    localPaint.setColor(getResources().getColor(R.color.k1_home_disarm));
    localPaint.setTextSize(30.0F);
    // Centres the track vertically on the thumb row.
    int i = this.mThumbMarginTop + this.mThumbHeight / 2 - this.mScollBarHeight / 2;
    int j = i + this.mScollBarHeight;
    // The unfilled track spans from the 0% centre to the 100% centre; the filled part drawn next
    // spans between the two thumbs.
    this.notScrollBarBg.setBounds(this.mThumbWidth / 2, i, this.mScollBarWidth - this.mThumbWidth / 2, j);
    this.notScrollBarBg.draw(paramCanvas);
    this.hasScrollBarBg.setBounds((int)this.mOffsetLow, i, (int)this.mOffsetHigh, j);
    this.hasScrollBarBg.draw(paramCanvas);
    this.mThumbLow.setBounds((int)(this.mOffsetLow - this.mThumbWidth / 2), this.mThumbMarginTop, (int)(this.mOffsetLow + this.mThumbWidth / 2), this.mThumbMarginTop + this.mThumbHeight);
    this.mThumbLow.draw(paramCanvas);
    this.mThumbHigh.setBounds((int)(this.mOffsetHigh - this.mThumbWidth / 2), this.mThumbMarginTop, (int)(this.mOffsetHigh + this.mThumbWidth / 2), this.mThumbMarginTop + this.mThumbHeight);
    this.mThumbHigh.draw(paramCanvas);
    // Turns a centre back into a percent: with a half-width of 20 and mDistance 500, a centre at
    // 270 gives 100*250/500 = 50.0.
    double d1 = formatDouble(100.0D * (this.mOffsetLow - this.mThumbWidth / 2) / this.mDistance);
    double d2 = formatDouble(100.0D * (this.mOffsetHigh - this.mThumbWidth / 2) / this.mDistance);
    paramCanvas.drawText((int)d1 + "%", 2 + (int)this.mOffsetLow, 30.0F, localPaint);
    paramCanvas.drawText((int)d2 + "%", -10 + (int)this.mOffsetHigh, 30.0F, localPaint);
    paramCanvas.drawText("Min", 6.5F + (int)this.mOffsetLow, 170.0F, localPaint);
    paramCanvas.drawText("Max", -11 + (int)this.mOffsetHigh, 170.0F, localPaint);
    // This call runs on every redraw, not only on a change, so the listener can receive the same
    // values repeatedly.
    if ((this.mBarChangeListener != null) && (!this.isEdit))
      this.mBarChangeListener.onProgressChanged(this, d1, d2);
  }

  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }

  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // The height spec does not shape the result: the view reports the spec's width plus 40, and a
    // height of the thumb row plus 130 pixels.
    int mWidth = measureWidth(paramInt1);
    measureHeight(paramInt2);
    this.mScollBarWidth = mWidth;
    this.mOffsetLow = this.mThumbWidth;
    this.mOffsetHigh = (mWidth - this.mThumbWidth);
    // mDistance must be set before the lines below turn the stored percentages into centres; for
    // example, width 540 and thumb width 40 give 500.
    this.mDistance = (mWidth - this.mThumbWidth);
    this.mOffsetLow = (this.mThumbWidth / 2 + formatDouble(this.defaultScreenLow / 100.0D * this.mDistance));
    // This offset uses the same mThumbWidth/2 base as setProgressHigh, so the same percent lands
    // at the same x here.
    this.mOffsetHigh = (this.mThumbWidth / 2 + formatDouble(this.defaultScreenHigh / 100.0D * this.mDistance));
    setMeasuredDimension(mWidth + 40, 130 + (this.mThumbMarginTop + this.mThumbHeight));
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP; every other action still
    // returns true.
    if (paramMotionEvent.getAction() == 0)
    {
      if (this.mBarChangeListener != null)
      {
        this.mBarChangeListener.onProgressBefore();
        this.isEdit = false;
      }
      // Only codes 1 and 2 make later moves drag a thumb. A tap in area 3 or 4 jumps the thumb to
      // the touch point, but dragging afterwards does nothing until a new touch-down lands on a
      // thumb.
      this.mFlag = getAreaFlag(paramMotionEvent);
      if (this.mFlag == 1)
      {
        this.mThumbLow.setState(STATE_PRESSED);
      }
      else if (this.mFlag == 2)
      {
        this.mThumbHigh.setState(STATE_PRESSED);
      }
      else if (this.mFlag == 3)
      {
        this.mThumbLow.setState(STATE_PRESSED);
        // Clamps the touch x to the track: at or left of mThumbWidth/2 gives 0%, and right of the
        // last half-width gives 100%.
        if ((paramMotionEvent.getX() < 0.0F) || (paramMotionEvent.getX() <= this.mThumbWidth / 2))
          this.mOffsetLow = (this.mThumbWidth / 2);
        else if (paramMotionEvent.getX() > this.mScollBarWidth - this.mThumbWidth / 2)
          this.mOffsetLow = (this.mThumbWidth / 2 + this.mDistance);
        else
          this.mOffsetLow = formatDouble(paramMotionEvent.getX());
      }
      else if (this.mFlag == 4)
      {
        this.mThumbHigh.setState(STATE_PRESSED);
        if (paramMotionEvent.getX() >= this.mScollBarWidth - this.mThumbWidth / 2)
          this.mOffsetHigh = (this.mThumbWidth / 2 + this.mDistance);
        else
          this.mOffsetHigh = formatDouble(paramMotionEvent.getX());
      }
      refresh();
    }
    else if (paramMotionEvent.getAction() == 2)
    {
      if (this.mFlag == 1)
      {
        if ((paramMotionEvent.getX() < 0.0F) || (paramMotionEvent.getX() <= this.mThumbWidth / 2))
          this.mOffsetLow = (this.mThumbWidth / 2);
        else if (paramMotionEvent.getX() >= this.mScollBarWidth - this.mThumbWidth / 2)
        {
          // Dragging the low thumb to the right end carries the high thumb with it, so both sit at
          // 100%.
          this.mOffsetLow = (this.mThumbWidth / 2 + this.mDistance);
          this.mOffsetHigh = this.mOffsetLow;
        }
        else
        {
          this.mOffsetLow = formatDouble(paramMotionEvent.getX());
          // When low reaches or passes high, high is pushed to the same centre, capped at 100%.
          if (this.mOffsetHigh - this.mOffsetLow <= 0.0D)
            this.mOffsetHigh = (this.mOffsetLow <= this.mDistance + this.mThumbWidth / 2 ? this.mOffsetLow : this.mDistance + this.mThumbWidth / 2);
        }
      }
      else if (this.mFlag == 2)
      {
        // Dragging the high thumb past the left end collapses both thumbs to 0%.
        if (paramMotionEvent.getX() < this.mThumbWidth / 2)
        {
          this.mOffsetHigh = (this.mThumbWidth / 2);
          this.mOffsetLow = (this.mThumbWidth / 2);
        }
        else if (paramMotionEvent.getX() > this.mScollBarWidth - this.mThumbWidth / 2)
        {
          this.mOffsetHigh = (this.mThumbWidth / 2 + this.mDistance);
        }
        else
        {
          this.mOffsetHigh = formatDouble(paramMotionEvent.getX());
          // If high reaches low, low is pulled down to it, never left of the 0% centre.
          if (this.mOffsetHigh - this.mOffsetLow <= 0.0D)
            this.mOffsetLow = (this.mOffsetHigh >= this.mThumbWidth / 2 ? this.mOffsetHigh : this.mThumbWidth / 2);
        }
      }
      refresh();
    }
    else if (paramMotionEvent.getAction() == 1)
    {
      // mFlag is not reset here; the next touch-down replaces it.
      this.mThumbLow.setState(STATE_NORMAL);
      this.mThumbHigh.setState(STATE_NORMAL);
      if (this.mBarChangeListener != null)
        this.mBarChangeListener.onProgressAfter();
    }
    return true;
  }

  public void setOnSeekBarChangeListener(percentSeekBarPressure.OnSeekBarChangeListener paramOnSeekBarChangeListener)
  {
    this.mBarChangeListener = paramOnSeekBarChangeListener;
  }

  public void setProgressHigh(double paramDouble)
  {
    this.defaultScreenHigh = paramDouble;
    // Turns a percent into a centre: 50 with mDistance 500 and a half-width of 20 gives 270.
    // Before onMeasure, mDistance is 0 and the thumb sits at the left end until measuring applies
    // the stored value again. Values are not clamped to 0..100.
    this.mOffsetHigh = (this.mThumbWidth / 2 + formatDouble(paramDouble / 100.0D * this.mDistance));
    this.isEdit = true;
    refresh();
  }

  public void setProgressLow(double paramDouble)
  {
    this.defaultScreenLow = paramDouble;
    this.mOffsetLow = (this.mThumbWidth / 2 + formatDouble(paramDouble / 100.0D * this.mDistance));
    this.isEdit = true;
    refresh();
  }

  /**
   * onProgressBefore is called at touch-down and onProgressAfter at touch-up; onProgressChanged
   * receives the low and high values from each qualifying onDraw.
   */
  public abstract interface OnSeekBarChangeListener
  {
    public abstract void onProgressAfter();

    public abstract void onProgressBefore();

    public abstract void onProgressChanged(percentSeekBarPressure paramSeekBarPressure, double paramDouble1, double paramDouble2);
  }
}
