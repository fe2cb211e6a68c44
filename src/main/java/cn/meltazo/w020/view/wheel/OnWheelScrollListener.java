/*
 * WheelView calls each method once per turn, when it starts and when it settles.
 */
package cn.meltazo.w020.view.wheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
