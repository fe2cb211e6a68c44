/*
 * Draws a horizontal track with one circle and label per state, and highlights the state whose
 * value equals the current one; touches pick among three states. Callers must set the count,
 * labels and state values before the first draw, with at least two states and both arrays at least
 * that long. Touch handling reads mStates[0] to mStates[2], so it needs three entries. onDraw also
 * stores the width that the touch code splits into thirds.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StateImageView extends View
{
	private Paint paint = null;
	Resources res = getResources();
	private float density = res.getDisplayMetrics().density;
	private int gray = Color.parseColor("#B8BDCC");
	private int chooseColor = Color.parseColor("#F9B44A");
	/**
	 * Pixel sizes scale with screen density; the track ends 25 dp in from each side.
	 */
	private float margin2side = 25*density;
	private float textSize = 11*density;
	private float chooseCirWidth = 2.5f*density;
	
	int  width;
	int  height;
	private int  state = 0;
	private String mStateStrs[];
	private int [] mStates;
	private int mStateNum;
	

	public StateImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public StateImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StateImageView(Context context)
	{
		super(context);
	}
	public int getSensitivityState()
	{
		return state;
	}
	public String getSensitivityStateStr()
	{
		return String.valueOf(state);
	}
	public void setSensitivityState(int state) {
		this.state = state;
	}
	public void setSensitivityState(String state) {
		if(state==null||state.equals("")){
			return ;
			}
		// Text that is not a number throws NumberFormatException; null or empty leaves the state
		// unchanged.
		this.state = Integer.valueOf(state);
	}

	public void setStateNum(int n) {
		mStateNum = n;
	}

	public void setStateStrs(String[] s) {
		mStateStrs = s;
	}

	public void setStates(int[] n) {
		mStates = n;
	}
	public void onDraw(Canvas canvas)//绘制
	{
		width = getWidth();
		height = getHeight();
		
		float mLineWidth = 3*density;
		float mCenter = height / 2;
		float mRadius = 50*density / 6;
		// Labels sit 8 dp above the top of each circle, whose radius is about 8.3 dp.
		float mTextYOffset = mRadius + 8*density;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);///消除锯齿
		paint.setStrokeWidth(mLineWidth);
		float[] mOffset = new float[mStateNum];
		// Distance between circle centers; for example, a width of 350 px at density 2 gives 50 px
		// margins, and three states sit 125 px apart.
		float width_per_state = (width - 2*margin2side) / (mStateNum - 1);
		
		paint.setColor(gray);
		canvas.drawLine(margin2side, mCenter, width-margin2side, mCenter, paint);///绘制直线
		
		paint.setColor(gray);
		paint.setTextSize(textSize);
		canvas.save();
		// Each circle is drawn at x 0 after translating, and each label is centered by shifting it
		// left by half its measured width, which is cached in mOffset for the highlight pass.
		canvas.translate(margin2side, 0);
		for (int i = 0; i < mStateNum; i++){////循环绘制文字和圆
			mOffset[i] = paint.measureText(mStateStrs[i]);//文字宽度
			canvas.drawText(mStateStrs[i], -mOffset[i] / 2,mCenter - mTextYOffset, paint);//绘制文字
			canvas.drawCircle(0, mCenter, mRadius, paint);//绘制圆
			canvas.translate(width_per_state, 0);//坐标系移动
		}
		canvas.restore();
		
		canvas.save();//保存画布状态入栈
		canvas.translate(margin2side, 0);
		for (int i = 0; i < mStateNum; i++)
		{
			// The matching circle is filled white (-1), its label is redrawn in chooseColor, and a
			// chooseColor ring is stroked around it. Drawing stops at the first match, and no
			// circle is highlighted if state matches none.
			if (mStates[i] == state)
			{
				paint.setColor(-1);
				canvas.drawCircle(0, mCenter, mRadius, paint);
				
				paint.setColor(chooseColor);
				paint.setTextSize(textSize);
				canvas.drawText(mStateStrs[i], -mOffset[i] / 2,
						mCenter - mTextYOffset, paint);
				
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(chooseCirWidth);
				canvas.drawCircle(0, mCenter, mRadius, paint);
				return;
			}
			else
				canvas.translate(width_per_state, 0);
		}
		canvas.restore();//回复上一个画布状态（坐标系）出栈
	}
	public void drawCir(Canvas canvas,int x) {
		paint.setStyle(Paint.Style.STROKE);   // 绘制空心圆
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(5);
	    canvas.drawCircle(x, 50, 25, paint);
	}
	/**
	 * Down, move, up and cancel all reselect, so dragging updates the choice live; returning true
	 * keeps the whole gesture coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event)//触摸屏幕响应
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN://按下
			invalidateState(event);
			break;
		case MotionEvent.ACTION_MOVE://移动
			invalidateState(event);
			break;
		case MotionEvent.ACTION_UP://释放
		case MotionEvent.ACTION_CANCEL://取消
			invalidateState(event);
			break;
		}
		return true;
	}

	private void invalidateState(MotionEvent event) {
		// Uses the width stored by the last onDraw; with width 300, x below 100 picks mStates[0],
		// x above 200 picks mStates[2], and anything between picks mStates[1].
		if (event.getX() < width / 3) {////按触摸位置选择状态
			state = mStates[0];
		} else if(event.getX() > (width * 2 / 3)){
			state = mStates[2];
		} else{
			state = mStates[1];
		}
		invalidate();////刷新
	}
}
