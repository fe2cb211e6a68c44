/*
 * Declares a message carrying an integer action and an untyped data object.
 */
package com.selnevik.utils;

public interface Message {

	void setAction(int action);

	int getAction();

	void setData(Object data);

	Object getData();
}
