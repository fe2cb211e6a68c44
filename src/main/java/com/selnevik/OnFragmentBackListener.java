package com.selnevik;

/**
 * A fragment that handles the Back key before its activity does.
 */
public interface OnFragmentBackListener {

	/**
	 * @return true when the fragment took the Back key
	 */
	boolean onBack();
}
