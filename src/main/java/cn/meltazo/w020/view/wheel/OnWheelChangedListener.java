/*
 * WheelView's setCurrentItem calls onChanged with the old and new index when they differ.
 */
package cn.meltazo.w020.view.wheel;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
