package com.renvavan;

/**
 * Shared push settings. MESSAGE_KEY names the Bundle extra that carries the hex-encoded message
 * text.
 */
public interface Config {
	// App server URL used to send push messages
	public static final String TUTK_APP_SERVER_URL = "http://push.iotcplatform.com/apns/apns.php";
	// Google project id
	static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID"; 

	// GCM APP Key
	public static final String APIKEY = "YOUR_GCM_API_KEY";

	// app id
	static final String APPID = "YOUR_APP_ID";

	// Message Key
	static final String MESSAGE_KEY = "message";
}
