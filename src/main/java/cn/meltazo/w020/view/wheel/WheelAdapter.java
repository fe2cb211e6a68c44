package cn.meltazo.w020.view.wheel;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {

	/**
	 * This may be 0. WheelView then ignores setCurrentItem.
	 */
	int getItemsCount();

	String getItem(int index);

	/**
	 * The widest item in characters, or -1 when unknown.
	 */
	int getMaximumLength();
}
