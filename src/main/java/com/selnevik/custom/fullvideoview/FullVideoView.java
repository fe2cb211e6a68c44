package com.selnevik.custom.fullvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that fills the space its parent gives it, whatever the clip's aspect. */
public class FullVideoView extends VideoView {

	public FullVideoView(Context context) {
		super(context);
	}

	public FullVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The clip's size never counts. AT_MOST and EXACTLY specs give the parent's size, and
		// UNSPECIFIED gives 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
