/*
 * Holds one boolean set at construction and read back through getDeviceDeleteInfo.
 */
package com.selnevik.event;

public class DeviceDeletedEvent {
	private boolean alreadyDeleted;
	
	public DeviceDeletedEvent(boolean falg) {
		alreadyDeleted = falg;
	}
	
	public boolean getDeviceDeleteInfo() {
		return alreadyDeleted;
	}
}
