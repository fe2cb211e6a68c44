/*
 * Builds a login message from an account and posts it on the shared event bus for whichever
 * subscriber handles it.
 */
package com.selnevik.utils;

import com.selnevik.database.Account;
import com.selnevik.event.LoginMessage;

/**
 * Asks the push service to connect a device's MQTT channel.
 */
public class StartLogin {

	private static final StartLogin instance = new StartLogin();

	public static StartLogin getInstance() {
		return instance;
	}

	public void onStartLogin(Account account) {
		String ip = account.getCmdIP();
		// A null or empty command IP falls back to the command domain.
		if (ip == null || ip.length() == 0) {
			ip = account.getCmdDomain();
		}
		EventBusFactory.postEvent(new LoginMessage(account.getGid(), account.getModel(), ip));
	}
}
