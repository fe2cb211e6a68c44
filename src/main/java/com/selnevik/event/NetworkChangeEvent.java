/*
 * Carries whether the network is connected, in a public field.
 */
package com.selnevik.event;

public class NetworkChangeEvent {

	public boolean isConnected;

	public NetworkChangeEvent(boolean isConnected) {
		this.isConnected = isConnected;
	}
}
