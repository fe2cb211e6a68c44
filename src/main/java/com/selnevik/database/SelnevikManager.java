/*
 * Lazily creates one AlarmManager and one AccountManager and returns the same instances on every
 * later call, keeping the Context from the first caller.
 */
package com.selnevik.database;

import android.content.Context;

public class SelnevikManager {
	private static AlarmManager mDreamcatcher;
	private static AccountManager accountManager;

	public static AlarmManager getAlarmManager(Context context) {
		if(mDreamcatcher == null){
			mDreamcatcher = new AlarmManager(context);
		}
		return mDreamcatcher;
	}
	
	public static AccountManager getAccountManager(Context context){
		if(accountManager == null){
			accountManager = new AccountManager(context);
		}
		return accountManager;
	}
}
