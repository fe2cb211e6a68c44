/*
 * Draws a two-thumb range bar for a temperature window and labels each thumb with a degree value.
 * The thumb positions are held as pixel x-centres. onMeasure sets the travel from the measured
 * width and places the thumbs from stored 0..100 percentages, and touch events drag or jump the
 * centres. onDraw converts the centres to values on either a 0..100 scale or a 0..10 scale,
 * depending on isFahrenheit, and passes those to the listener. setProgressLow/High suppress that
 * callback until the next touch-down.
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

public class tempSeekBarPressure extends View
{
  /**
   * Return codes of getAreaFlag; the comparisons in getAreaFlag and onTouchEvent use the same
   * numbers as literals.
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
  private tempSeekBarPressure.OnSeekBarChangeListener mBarChangeListener;
  /**
   * Centre x of the low thumb in pixels; 0% is at mThumbWidth/2 and 100% is at mThumbWidth/2 +
   * mDistance.
   */
  private double mOffsetLow = 0.0D;
  /**
   * Stored 0..100 positions; onMeasure re-derives the centres from them, so a value set before
   * layout survives measuring.
   */
  private double defaultScreenHigh = 100.0D;
  private double defaultScreenLow = 0.0D;
  private Drawable hasScrollBarBg;
  private double mOffsetHigh = 0.0D;
  /**
   * Pixel travel between the 0% and 100% centres, measured width minus mThumbWidth; zero before
   * the first onMeasure.
   */
  private int mDistance = 0;
  /**
   * Code saved at touch-down that decides what the move events of the same gesture do.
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
   * True after a setProgress call; it blocks the onDraw callback and is reset at touch-down only
   * if a listener exists.
   */
  private boolean isEdit = false;
  /**
   * Selects the scale and label formula in onDraw; switched by setFahrenheit and
   * setdegreeCentigrade.
   */
  private boolean isFahrenheit = false;

  public tempSeekBarPressure(Context paramContext)
  {
    this(paramContext, null);
  }

  public tempSeekBarPressure(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public tempSeekBarPressure(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Resources localResources = getResources();
    this.notScrollBarBg = localResources.getDrawable(R.drawable.aw1_parts_timp);
    this.hasScrollBarBg = localResources.getDrawable(R.drawable.aw1_pir02);
    this.mThumbLow = localResources.getDrawable(R.drawable.aw1_key_click_location);
    this.mThumbHigh = localResources.getDrawable(R.drawable.aw1_key_click_location);
    this.mThumbLow.setState(STATE_NORMAL);
    this.mThumbHigh.setState(STATE_NORMAL);
    // Starting width only; onMeasure overwrites it with the measured width.
    this.mScollBarWidth = this.notScrollBarBg.getIntrinsicWidth();
    this.mScollBarHeight = this.notScrollBarBg.getIntrinsicHeight();
    // Thumb size is the drawable's intrinsic size padded by 10 pixels, and this size sets both the
    // hit box and the drawn bounds.
    this.mThumbWidth = (10 + this.mThumbLow.getIntrinsicWidth());
    this.mThumbHeight = (10 + this.mThumbLow.getIntrinsicHeight());
  }

  public static double formatDouble(double paramDouble)
  {
    // Two decimals, rounding half up (mode 4), so 3.14159 gives 3.14.
    return new BigDecimal(paramDouble).setScale(2, 4).doubleValue();
  }

  private int measureHeight(int paramInt)
  {
    // Whatever the mode, the spec's size is what comes back.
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
    // Checking the low thumb before the high one makes overlapping thumbs resolve to the low
    // thumb.
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && (paramMotionEvent.getX() >= this.mOffsetLow - this.mThumbWidth / 2) && (paramMotionEvent.getX() <= this.mOffsetLow + this.mThumbWidth / 2))
      return 1;
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && (paramMotionEvent.getX() >= this.mOffsetHigh - this.mThumbWidth / 2) && (paramMotionEvent.getX() <= this.mOffsetHigh + this.mThumbWidth / 2))
      return 2;
    // Area 3 covers left of the low thumb and from its right edge up to the midpoint of both
    // centres. For centres 20 and 520 with a half-width of 20, that is x from 40 to 270.
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && (((paramMotionEvent.getX() >= 0.0F) && (paramMotionEvent.getX() < this.mOffsetLow - this.mThumbWidth / 2)) || ((paramMotionEvent.getX() > this.mOffsetLow + this.mThumbWidth / 2) && (paramMotionEvent.getX() <= (this.mOffsetHigh + this.mOffsetLow) / 2.0D))))
      return 3;
    // Area 4 covers from just past the midpoint to the high thumb's left edge, plus right of the
    // high thumb up to the bar width. For the same numbers, that is x strictly between 270 and
    // 500.
    if ((paramMotionEvent.getY() >= i) && (paramMotionEvent.getY() <= j) && ((paramMotionEvent.getX() > (this.mOffsetHigh + this.mOffsetLow) / 2.0D) && (paramMotionEvent.getX() < this.mOffsetHigh - this.mThumbWidth / 2) || (paramMotionEvent.getX() > this.mOffsetHigh + this.mThumbWidth / 2) && (paramMotionEvent.getX() <= this.mScollBarWidth)))
      return 4;
    // Anything in the thumb row and inside 0..bar width that fell through returns 0; any other
    // point returns 5.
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
    // The track's top is the thumb row's top plus half the thumb height minus half the track
    // height, so both share a centre line.
    int i = this.mThumbMarginTop + this.mThumbHeight / 2 - this.mScollBarHeight / 2;
    int j = i + this.mScollBarHeight;
    this.notScrollBarBg.setBounds(this.mThumbWidth / 2, i, this.mScollBarWidth - this.mThumbWidth / 2, j);
    this.notScrollBarBg.draw(paramCanvas);
    // The filled segment is drawn between the two thumb centres, over the full track.
    this.hasScrollBarBg.setBounds((int)this.mOffsetLow, i, (int)this.mOffsetHigh, j);
    this.hasScrollBarBg.draw(paramCanvas);
    this.mThumbLow.setBounds((int)(this.mOffsetLow - this.mThumbWidth / 2), this.mThumbMarginTop, (int)(this.mOffsetLow + this.mThumbWidth / 2), this.mThumbMarginTop + this.mThumbHeight);
    this.mThumbLow.draw(paramCanvas);
    this.mThumbHigh.setBounds((int)(this.mOffsetHigh - this.mThumbWidth / 2), this.mThumbMarginTop, (int)(this.mOffsetHigh + this.mThumbWidth / 2), this.mThumbMarginTop + this.mThumbHeight);
    this.mThumbHigh.draw(paramCanvas);
    double d1;
    double d2;
    // Here the values are on a 0..10 scale: a centre at 270 with a half-width of 20 and mDistance
    // 500 gives 10*250/500 = 5.0, and the label shows (int)(33.8*5.0) = 169. The listener receives
    // the 0..10 value, not the labelled number.
    if (this.isFahrenheit)
    {
      d1 = formatDouble(10.0D * (this.mOffsetLow - this.mThumbWidth / 2) / this.mDistance);
      d2 = formatDouble(10.0D * (this.mOffsetHigh - this.mThumbWidth / 2) / this.mDistance);
      paramCanvas.drawText((int)(33.8D * d1) + "\u00b0", -4 + (int)this.mOffsetLow, 30.0F, localPaint);
      paramCanvas.drawText("Min", 6.5F + (int)this.mOffsetLow, 170.0F, localPaint);
      paramCanvas.drawText((int)(33.8D * d2) + "\u00b0", -10 + (int)this.mOffsetHigh, 30.0F, localPaint);
      paramCanvas.drawText("Max", -11 + (int)this.mOffsetHigh, 170.0F, localPaint);
    }
    else
    {
      // In this mode the value is the 0..100 position, cut to a whole number and shown with a
      // degree sign.
      d1 = formatDouble(100.0D * (this.mOffsetLow - this.mThumbWidth / 2) / this.mDistance);
      d2 = formatDouble(100.0D * (this.mOffsetHigh - this.mThumbWidth / 2) / this.mDistance);
      paramCanvas.drawText((int)d1 + "\u00b0", -4 + (int)this.mOffsetLow, 30.0F, localPaint);
      paramCanvas.drawText("Min", 6.5F + (int)this.mOffsetLow, 170.0F, localPaint);
      paramCanvas.drawText((int)d2 + "\u00b0", -10 + (int)this.mOffsetHigh, 30.0F, localPaint);
      paramCanvas.drawText("Max", -11 + (int)this.mOffsetHigh, 170.0F, localPaint);
    }
    // Fires on each redraw that passes the check, including redraws caused by unit switches.
    if ((this.mBarChangeListener != null) && (!this.isEdit))
      this.mBarChangeListener.onProgressChanged(this, d1, d2);
  }

  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }

  protected void onMeasure(int paramInt1, int paramInt2)
  {
    int i = measureWidth(paramInt1);
    // The height is fixed rather than taken from the spec: the thumb row plus 130 pixels, with the
    // width widened by 40.
    measureHeight(paramInt2);
    this.mScollBarWidth = i;
    this.mOffsetLow = this.mThumbWidth;
    this.mOffsetHigh = (i - this.mThumbWidth);
    // Must precede the two conversions below; width 540 with thumb width 40 yields 500.
    this.mDistance = (i - this.mThumbWidth);
    this.mOffsetLow = (this.mThumbWidth / 2 + formatDouble(this.defaultScreenLow / 100.0D * this.mDistance));
    // Uses mThumbWidth/2 as the base, the same as setProgressHigh, so
    // identical values place the thumb identically.
    this.mOffsetHigh = (this.mThumbWidth / 2 + formatDouble(this.defaultScreenHigh / 100.0D * this.mDistance));
    setMeasuredDimension(i + 40, 130 + (this.mThumbMarginTop + this.mThumbHeight));
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Handles ACTION_DOWN (0), ACTION_MOVE (2) and ACTION_UP (1); other actions are ignored but
    // still consumed.
    if (paramMotionEvent.getAction() == 0)
    {
      if (this.mBarChangeListener != null)
      {
        this.mBarChangeListener.onProgressBefore();
        this.isEdit = false;
      }
      // Moves act only on codes 1 and 2. After a tap in area 3 or 4, the thumb jumps once and
      // later moves in that gesture leave it still.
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
        // Keeps the jumped low thumb within the track ends, snapping to 0% or 100% outside them.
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
        // Area 4 lies right of the midpoint, so only the right end needs clamping here.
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
          // Reaching the right end puts both thumbs at 100%.
          this.mOffsetLow = (this.mThumbWidth / 2 + this.mDistance);
          this.mOffsetHigh = this.mOffsetLow;
        }
        else
        {
          this.mOffsetLow = formatDouble(paramMotionEvent.getX());
          // Keeps high at or above low by pushing it along, never past the 100% centre.
          if (this.mOffsetHigh - this.mOffsetLow <= 0.0D)
            this.mOffsetHigh = (this.mOffsetLow <= this.mDistance + this.mThumbWidth / 2 ? this.mOffsetLow : this.mDistance + this.mThumbWidth / 2);
        }
      }
      else if (this.mFlag == 2)
      {
        // Moving the high thumb left of the track collapses both to 0%.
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
          // Keeps low at or below high by pulling it along, never below the 0% centre.
          if (this.mOffsetHigh - this.mOffsetLow <= 0.0D)
            this.mOffsetLow = (this.mOffsetHigh >= this.mThumbWidth / 2 ? this.mOffsetHigh : this.mThumbWidth / 2);
        }
      }
      refresh();
    }
    else if (paramMotionEvent.getAction() == 1)
    {
      // ACTION_UP clears both pressed looks; mFlag stays until the next touch-down.
      this.mThumbLow.setState(STATE_NORMAL);
      this.mThumbHigh.setState(STATE_NORMAL);
      if (this.mBarChangeListener != null)
        this.mBarChangeListener.onProgressAfter();
    }
    return true;
  }

  public void setOnSeekBarChangeListener(tempSeekBarPressure.OnSeekBarChangeListener paramOnSeekBarChangeListener)
  {
    this.mBarChangeListener = paramOnSeekBarChangeListener;
  }

  public void setProgressHigh(double paramDouble)
  {
    this.defaultScreenHigh = paramDouble;
    // Percent to centre, whatever the unit mode: 50 with mDistance 500 and a half-width of 20
    // gives 270. Before measuring, the thumb sits at the left end until onMeasure applies the
    // stored value again.
    this.mOffsetHigh = (this.mThumbWidth / 2 + formatDouble(paramDouble / 100.0D * this.mDistance));
    this.isEdit = true;
    refresh();
  }

  public void setProgressLow(double paramDouble)
  {
    this.defaultScreenLow = paramDouble;
    // Same conversion for the low thumb; the value is not checked against the high one.
    this.mOffsetLow = (this.mThumbWidth / 2 + formatDouble(paramDouble / 100.0D * this.mDistance));
    this.isEdit = true;
    refresh();
  }

  public void setdegreeCentigrade()
  {
    // Changes only the scale and labels on the next draw; the thumb centres stay where they are.
    this.isFahrenheit = false;
    refresh();
  }

  public void setFahrenheit()
  {
    this.isFahrenheit = true;
    refresh();
  }

  /**
   * Touch-down calls onProgressBefore and touch-up calls onProgressAfter; onProgressChanged
   * carries the low and high values in the current unit's scale.
   */
  public abstract interface OnSeekBarChangeListener
  {
    public abstract void onProgressAfter();

    public abstract void onProgressBefore();

    public abstract void onProgressChanged(tempSeekBarPressure paramSeekBarPressure, double paramDouble1, double paramDouble2);
  }
}
