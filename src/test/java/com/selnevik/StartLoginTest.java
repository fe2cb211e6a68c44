/*
 * Checks that StartLogin posts a LoginMessage carrying the account's gid and model. The message is
 * addressed to the command IP when the account has one, and to the command domain otherwise.
 */
package com.selnevik;

import static org.junit.Assert.assertEquals;

import com.selnevik.database.Account;
import com.selnevik.event.LoginMessage;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.StartLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

	private final List<LoginMessage> logins = new ArrayList<LoginMessage>();

	public void onEvent(LoginMessage message) {
		logins.add(message);
	}

	@Test
	public void loginGoesToTheCommandIpElseTheDomain() {
		EventBusFactory.getInstance().register(this);
		Account account = new Account();
		account.setGid("P70A000001");
		account.setModel("300");
		account.setCmdDomain("mqtt.example");
		// Only the domain is set here, so the first message takes it, and after cmdIP is set the
		// second message takes the IP. The asserts run after unregister, so both messages must
		// already have been delivered during these calls.
		StartLogin.getInstance().onStartLogin(account);
		account.setCmdIP("127.0.0.1");
		StartLogin.getInstance().onStartLogin(account);
		EventBusFactory.getInstance().unregister(this);

		assertEquals("P70A000001", logins.get(0).getDeviceId());
		assertEquals("300", logins.get(0).getMode());
		assertEquals("mqtt.example", logins.get(0).getIP());
		assertEquals("127.0.0.1", logins.get(1).getIP());
	}
}
