/*
 * Mutable record of one device's identity and command endpoint: an auth string, alias, id, model
 * id, product id, an order value, and a command domain and IP. Every field is a String behind a
 * plain getter/setter pair with no checks, so values stay null until set and any setter accepts
 * null.
 */
package com.selnevik;

public class AMDevice {

	private String auth = null;
	private String deviceAlias = null;
	private String deviceId = null;
	private String modelId = null;
	/**
	 * Has no initializer but still starts as null by Java's field default, the same as the fields
	 * above.
	 */
	private String deviceOrder;

	private String productID = null;

	private String cmdDomain;

	private String cmdIP;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuth() {
		return this.auth;
	}

	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}

	public String getDeviceAlias() {
		return this.deviceAlias;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelId() {
		return this.modelId;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductID() {
		return this.productID;
	}

	public String getDeviceOrder() {
		return deviceOrder;
	}

	public void setDeviceOrder(String deviceOrder) {
		this.deviceOrder = deviceOrder;
	}

	public void setCmdDomain(String cmdDomain) {
		this.cmdDomain = cmdDomain;

	}

	public String getCmdDomain() {
		return this.cmdDomain;
	}

	public void setCmdIP(String cmdIP) {
		this.cmdIP = cmdIP;
	}

	public String getCmdIP() {
		return this.cmdIP;
	}

}
