/*
 * Holds a context, email and password that are set once in the constructor and read through
 * getters.
 */
package com.selnevik.event;

import android.content.Context;

/**
 * Asks the push service to fetch the account's device list.
 */
public class GetDeviceList {

	private final Context context;
	private final String email;
	private final String password;

	public GetDeviceList(Context context, String email, String password) {
		this.context = context;
		this.email = email;
		this.password = password;
	}

	public Context getContext() {
		return context;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}
}
