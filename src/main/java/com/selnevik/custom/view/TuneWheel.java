/*
 * A View whose value is a float minute drawn under the centre line, with each minute mMinuteWidth
 * pixels wide. A drag shifts the value opposite the finger, clamped to 0..MAX, and reports
 * whole-minute changes; lifting or cancelling reports the final minute. onDraw shades recorded
 * minutes in the lower half, draws ticks every ten minutes with hour labels, and then draws the
 * centre line. setPosition and setRecordIndex only store and redraw.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The SD playback's 24-hour ruler: the value is the minute of the day (0 to 1439) under the centre
 * line. Dragging moves it and reports each change, and the final value when the finger lifts;
 * minutes marked "1" or "2" in the record index are shaded.
 */
public class TuneWheel extends View {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	public interface OnValueFinishChangeListener {
		void onValueFinishChange(float value);
	}

	private static final int MAX = 1439;
	private final float mMinuteWidth;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnValueChangeListener mChangeListener;
	private OnValueFinishChangeListener mFinishListener;
	private ArrayList<String> mRecordIndex;
	private float mValue;
	private float mLastX;

	public TuneWheel(Context context) {
		this(context, null);
	}

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One minute is one density-independent pixel, so the whole day spans 1440 dp; at density
		// 2 a minute is 2 px.
		mMinuteWidth = context.getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * mMinuteWidth);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mChangeListener = listener;
	}

	public void setValueFinishChangeListener(OnValueFinishChangeListener listener) {
		mFinishListener = listener;
	}

	/** Moves the ruler to this minute of the day without telling the listeners. */
	public void setPosition(int minute) {
		mValue = Math.max(0, Math.min(MAX, minute));
		invalidate();
	}

	/** One entry a minute: "0" nothing, "1" and "2" the two kinds of recording. */
	public void setRecordIndex(ArrayList<String> recordIndex) {
		mRecordIndex = recordIndex;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging right lowers the value. At 2 px a minute, a 20 px move right subtracts 10
			// minutes, and the clamp holds the result in 0..1439.
			float value = Math.max(0, Math.min(MAX, mValue - (event.getX() - mLastX) / mMinuteWidth));
			mLastX = event.getX();
			// The listener is told only when the whole minute changes, and this is checked before
			// mValue is overwritten so the old minute is compared.
			if ((int) value != (int) mValue && mChangeListener != null) {
				mChangeListener.onValueChange((int) value);
			}
			mValue = value;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mFinishListener != null) {
				mFinishListener.onValueFinishChange((int) mValue);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centre = getWidth() / 2f;
		int height = getHeight();
		if (mRecordIndex != null) {
			// Entry m is minute m, and entries past MAX are ignored. Each minute is placed by its
			// distance from the value, so the current minute starts at the centre.
			for (int m = 0; m < mRecordIndex.size() && m <= MAX; m++) {
				String kind = mRecordIndex.get(m);
				if ("0".equals(kind)) {
					continue;
				}
				mPaint.setColor("2".equals(kind) ? Color.rgb(229, 57, 53) : Color.rgb(30, 111, 217));
				float x = centre + (m - mValue) * mMinuteWidth;
				canvas.drawRect(x, height / 2f, x + mMinuteWidth, height, mPaint);
			}
		}
		mPaint.setColor(Color.DKGRAY);
		// Ticks run through MAX + 1 = 1440 so a closing 24:00 mark is drawn. Hour ticks are half
		// the height and labelled, the others a fifth, and ticks off screen are skipped.
		for (int m = 0; m <= MAX + 1; m += 10) {
			float x = centre + (m - mValue) * mMinuteWidth;
			if (x < 0 || x > getWidth()) {
				continue;
			}
			boolean hour = m % 60 == 0;
			canvas.drawLine(x, height, x, height - (hour ? height / 2f : height / 5f), mPaint);
			if (hour) {
				canvas.drawText(String.format("%02d:00", m / 60), x + 2, mPaint.getTextSize(), mPaint);
			}
		}
		// The centre line is drawn last so it lies over the shading and the ticks.
		mPaint.setColor(Color.rgb(248, 194, 28));
		canvas.drawRect(centre - 1, 0, centre + 1, height, mPaint);
	}
}
