package com.selnevik.p70;

/**
 * Told when a picture or video of the album was deleted or changed elsewhere.
 */
public interface IPictureChangeListener {

	/**
	 * Carries no detail of what changed, so a listener has to re-read what it shows.
	 */
	void onPictureChange();
}
