/*
 * Stand-in for the HiFlying SmartLink SDK (the vendor jar is not served by any registry).
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
