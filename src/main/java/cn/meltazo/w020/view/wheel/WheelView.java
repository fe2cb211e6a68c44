/*
 * Draws the adapter's items as rows twice the text size high, the current one centered and all
 * shifted by scrollingOffset while turning. Drags reach scrollBy through the GestureDetector;
 * flings run the Scroller, whose positions computeScroll feeds to scrollBy as deltas. scrollBy
 * moves currentItem one row for each whole row height of offset, through setCurrentItem, which
 * tells change listeners. startScrolling and finishScrolling bracket a turn for scroll listeners,
 * and finishScrolling zeroes the offset so the rows snap onto currentItem.
 */
package cn.meltazo.w020.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items of its adapter, the current one in the middle between two lines.
 * Dragging or flinging turns it; when it stops it settles on the nearest item.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	/** How far the items are moved from the current one while turning, in pixels. */
	private int scrollingOffset;
	/**
	 * Set from the first drag or fling step until finishScrolling, so scroll listeners hear one
	 * start and one finish per turn.
	 */
	private boolean scrolling;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollY;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old minus the new finger position, so the sign is flipped:
				// dragging down gives a positive dy.
				scrollBy((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				int max = getItemHeight() * (adapter == null ? 0 : adapter.getItemsCount());
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				postInvalidate();
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into range: with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int getItemHeight() {
		// With density 2 the text is 40 px, so rows are 80 px.
		return (int) (textPaint.getTextSize() * 2);
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		scrollingOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the items by dy pixels; each whole item height turns the current item by one.
	 */
	private void scrollBy(int dy) {
		scrollingOffset += dy;
		int itemHeight = getItemHeight();
		// Integer division truncates toward zero, so a partial row leaves currentItem alone. With
		// 80 px rows and currentItem 5, offset 170 gives 2 steps, target 3 and 10 px left; offset
		// -170 gives target 7 and -10 px left.
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// At either end the move is cut to the rows that exist, and the offset is set so the
		// subtraction below leaves 0. From currentItem 1, offset 170 gives target -1, so steps
		// becomes 1 and target 0.
		if (target < 0) {
			steps = currentItem;
			target = 0;
			scrollingOffset = steps * itemHeight;
		} else if (target >= count) {
			steps = currentItem - count + 1;
			target = count - 1;
			scrollingOffset = steps * itemHeight;
		}
		scrollingOffset -= steps * itemHeight;
		// Skipped for an empty adapter, where the branch above would give target -1.
		if (count > 0) {
			setCurrentItem(target);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// A plain drag ends here; after a fling the scroller is still running, so the snap waits
		// for computeScroll.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			finishScrolling();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each step passes only the change since the last position, so scrollBy sees deltas just
		// as in a drag.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			startScrolling();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				finishScrolling();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		int width = resolveSize((int) textPaint.measureText("0000000000"), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		float x = getWidth() / 2f;
		// One extra row on each side fills the edges while half scrolled: 5 visible items draw i
		// from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			int itemCenter = center + i * itemHeight + scrollingOffset;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// ascent is negative, so subtracting half of descent plus ascent centers the text on
			// itemCenter.
			canvas.drawText(text, x, itemCenter - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
	}
}
